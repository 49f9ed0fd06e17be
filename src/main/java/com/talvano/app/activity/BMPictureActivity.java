/*
 * Lets the user attach two document photos, a vehicle licence (行驶证) and an ID card (身份证), and
 * submit the server ids of both to the user profile. Tapping a Pic_Card_View records which card
 * was tapped in mCurrentSelectId and opens an ActionSheet for camera or gallery. CropHelper runs
 * the capture and crop, and its result comes back through onPhotoCropped. That method uploads the
 * image as Base64, and mUploadImageListener writes the returned id into the card's field.
 * Submitting sends both ids; on success they are cached in UserDataManager and the handle_status
 * extra picks the next screen. Unless the status is "2", a gift voucher is also fetched and shown.
 */
package com.talvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BaoDanCreateDataManager;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.listener.PicCardListener;
import com.talvano.app.view.ActionSheet;
import com.talvano.app.view.DJQView;
import com.talvano.app.view.Pic_Card_View;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.StringEntity;
import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

//完善信息
public class BMPictureActivity extends BaseActivity implements ActionSheet.ActionSheetListener ,CropHandler {
	
	// 处理状态 0 跳转到主页  1:下一步  其他 返回上一页
	private String handleStatus = "0";
	
	/**
	 * Crop settings shared with CropHelper through getCropParams. They are created once in
	 * initData and reconfigured before each pick.
	 */
	private CropParams mCropParams;
	
	private String mMoneyAll = "";
	
	/**
	 * Last decoded crop result. It is kept so that when the upload succeeds, the same bitmap can
	 * be shown in the selected card.
	 */
	private Bitmap mTempBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_update_info);
		
		initData();
		initView();
	}
	
	private void initData() { 
		
		Intent intent = getIntent();
		// The extra may be absent. Then handleStatus is null and fails every equals check below,
		// so it acts like an unlisted status: the back button shows, the voucher loads, and a
		// successful submit just finishes.
		handleStatus = intent.getStringExtra("handle_status");
		
		mCropParams = new CropParams(this);
		
		//默认值
		if (!TextUtils.isEmpty(UserDataManager.shareUserData().getmCusCardidImg1())) {
			pcv_jz_id = UserDataManager.shareUserData().getmCusCardidImg1();
		}
		
		if (!TextUtils.isEmpty(UserDataManager.shareUserData().getmCusDivingImg1())) {
			pcv_xsz_id = UserDataManager.shareUserData().getmCusDivingImg1();
		}
	} 
	
	private DJQView djqview = null;
	private Pic_Card_View pcv_xsz_view = null;
	private Pic_Card_View pcv_jz_view = null;
	
	// 行驶证
	private String pcv_xsz_id = "";
	// 身份证
	private String pcv_jz_id = "";
	
	private void initView() { 
		// Status "0" hides back, and Next opens the main screen without submitting. Any other
		// status makes back finish and hides Next.
		if (TextUtils.equals(handleStatus, "0")) { 
			FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
			back_frame_btn.setVisibility(View.INVISIBLE); 
			
			Button btnNext = (Button)findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					runMainActivity();
				}
			});
		} else {  
			FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
			back_frame_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			Button btnNext = (Button)findViewById(R.id.btnNext);
			btnNext.setVisibility(View.GONE);
		} 
		
		if (!TextUtils.equals(handleStatus, "2")) { 
			// 状态不为 2 时获取赠送的代金券信息
			getGetGiveExt();
		}
		
		TextView title_text =(TextView)findViewById(R.id.title_text);
		title_text.setText("完善信息");
		
		djqview = (DJQView)findViewById(R.id.djqview);
		
		pcv_xsz_view = (Pic_Card_View)findViewById(R.id.pcv_xsz_view);
		pcv_jz_view = (Pic_Card_View)findViewById(R.id.pcv_jz_view);
		
		pcv_xsz_view.getTv_note_view().setText("上传行驶证");
		pcv_jz_view.getTv_note_view().setText("上传身份证");
		
		pcv_xsz_view.setmPicCardListener(mPicCardListener);
		pcv_jz_view.setmPicCardListener(mPicCardListener);
		
		pcv_xsz_view.setTag(pcv_xsz_view);
		pcv_jz_view.setTag(pcv_jz_view);
		
		if (!TextUtils.isEmpty(pcv_jz_id)) {
			// The preview URL is built from the stored id, for example id "abc" gives BASE_HTTP +
			// "/image/abc.png".
			String imagePath = Constants.BASE_HTTP + "/image/"+pcv_jz_id+".png";
			pcv_jz_view.setPicImage(imagePath);
		}

		if (!TextUtils.isEmpty(pcv_xsz_id)) {
			String imagePath = Constants.BASE_HTTP + "/image/"+pcv_xsz_id+".png";
			pcv_xsz_view.setPicImage(imagePath);
		}
		
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateInfo();
			}
		});
	}  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is only called when the status is not "0". In every case the method returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.equals(handleStatus, "0")) { 
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Card the pending pick belongs to: 0 is the licence, 1 is the ID card. It is set in onPickPic
	 * and read only when an upload succeeds.
	 */
	private int mCurrentSelectId = 0;
	private final int CHOOSE_SMALL_PICTURE = 100;	//选择本地照片
    private final int PIC_CAMERA_PIC = 101;	//拍照照片
    
    private PicCardListener mPicCardListener = new PicCardListener(){
    	@Override
		public void onPickPic(View v) {
	       switch (v.getId()) {
		    case R.id.pcv_xsz_view:
		    	mCurrentSelectId = 0;
		    	showPickImage();
				break;
			case R.id.pcv_jz_view:
				mCurrentSelectId = 1;
				showPickImage();
				break;
			default:
				break;
			}
		}

		@Override
		public void onDelete(View v) {
			switch (v.getId()) {
			case R.id.pcv_xsz_view:
				// Clearing the id forces a new upload before submit. It also hides the preview and
				// delete icon and shows the prompt area again.
				pcv_xsz_id = "";
				pcv_xsz_view.getIv_del_view().setVisibility(View.INVISIBLE);
				pcv_xsz_view.getIv_camera_pic_view().setVisibility(View.INVISIBLE);
				pcv_xsz_view.getLl_remark_view().setVisibility(View.VISIBLE);
				break;
			case R.id.pcv_jz_view:
				pcv_jz_id = "";
				pcv_jz_view.getIv_del_view().setVisibility(View.INVISIBLE);
				pcv_jz_view.getIv_camera_pic_view().setVisibility(View.INVISIBLE);
				pcv_jz_view.getLl_remark_view().setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} 
    };
	
	private void getGetGiveExt() {
		showLoadingDialog(null,"加载中",false);
		HttpManager.getInstance().getGetGiveExt(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),"finish",new HttpRequestListener(){

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				// The raw response is posted to mHandler, which parses it and fills the voucher
				// views.
				Message msg = Message.obtain();
				msg.what = GET_DJQ_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg); 
			}

			@Override
			public void onFail(String msg) {
				// On failure only the dialog closes, and the voucher views keep their layout
				// defaults.
				hiddenLoadingDialog();
			}
		});
	}
	
	private final int GET_DJQ_SUCCESS = 1;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages are dropped once isActivityEnd is set, so views are not touched after the
			// screen has ended.
			if (isActivityEnd) {
				return;
			}
			switch (msg.what) { 
			 case GET_DJQ_SUCCESS:
					String data = (String)msg.obj;
					try {
						// The response must be JSON with ExtName, UseRule and Fee. A missing key
						// throws inside the try, and the fields after it stay unchanged; for
						// example, without Fee the name and rule are shown but the amount is not.
						JSONObject objectData = new JSONObject(data);
						
						djqview = (DJQView)findViewById(R.id.djqview);
						TextView tv_djq_name_view = (TextView)findViewById(R.id.tv_djq_name_view);
						tv_djq_name_view.setText(objectData.getString("ExtName"));
						
						TextView tv_djq_note_view = (TextView)findViewById(R.id.tv_djq_note_view);
						tv_djq_note_view.setText(objectData.getString("UseRule"));
						
						TextView tv_djq_number_view = (TextView)findViewById(R.id.tv_djq_number_view);
						// A Fee of "20" is shown as "¥ 20".
						tv_djq_number_view.setText("¥ "+objectData.getString("Fee"));
						mMoneyAll = objectData.getString("Fee");
					}catch(Exception e){ 
					}
					break;
				default:
					break;
			} 
		};
	};
 
	private HttpRequestListener  mUpdateInfoListener = new HttpRequestListener (){
		@Override
		public void onFail(String msg) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg(msg);
		}

		@Override
		public void onSuccess(String data) { 
			hiddenLoadingDialog();
			
			// 身份证图片尚未保存时提示返回结果
			if (TextUtils.isEmpty(UserDataManager.shareUserData().getmCusCardidImg1())) { 
				BaseApplication.getInstance().showToastMsg(data);
			}
			// 修改身份证图片值
			UserDataManager.shareUserData().setmCusCardidImg1(pcv_jz_id);
			// 修改行驶证值
			UserDataManager.shareUserData().setmCusDivingImg1(pcv_xsz_id);
			
			// "0" opens the main screen. "1" copies the ids into the policy-creation data and
			// moves on to BMNextActivity. Anything else just closes.
			if (TextUtils.equals(handleStatus, "0")) { 
				runMainActivity();
			} else if (TextUtils.equals(handleStatus, "1")) {
				// 保存到保单创建数据
				BaoDanCreateDataManager.shareBaoDanCreateDataManager().setPcv_jz_id(pcv_jz_id);
				BaoDanCreateDataManager.shareBaoDanCreateDataManager().setPcv_xsz_id(pcv_xsz_id);
				
				Intent intent = new Intent();
				intent.setClass(BMPictureActivity.this,BMNextActivity.class);
				startActivity(intent);
				finish();
			} else { 
				finish();
			}
		}
	};
	
	private void updateInfo() { 
		// The licence is checked first, so when both are missing only the licence prompt appears.
		if (TextUtils.isEmpty(pcv_xsz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传行驶证");
		} else if (TextUtils.isEmpty(pcv_jz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传身份证");
		} else {
			 
			showLoadingDialog(null,"完善信息中...",false);
			RequestParams params = new RequestParams(); 
			JSONObject obj = new JSONObject();
			JSONObject objAll = new JSONObject();
			try {
				obj.put("Id", UserDataManager.shareUserData().getmId());
				if (!TextUtils.isEmpty(pcv_jz_id)) {
					obj.put("CusCardidImg1", pcv_jz_id);
				}
				if (!TextUtils.isEmpty(pcv_xsz_id)) {
					obj.put("CusDivingImg1",pcv_xsz_id);
				}
				// The body is {"cus":{"Id":…,"CusCardidImg1":…,"CusDivingImg1":…}}, sent as UTF-8
				// JSON with the token passed separately.
				objAll.put("cus", obj);
				
				params.setBodyEntity(new StringEntity(objAll.toString(), "UTF-8"));
				params.setContentType("application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HttpManager.getInstance().updateImg(UserDataManager.shareUserData().getmToken(),params, mUpdateInfoListener);
		}
	}

	/**
	 * Entry point for other screens. The status string becomes handleStatus in initData.
	 */
	public static void startThisActivity(Context context,String status) {
		Intent intent = new Intent();
		intent.setClass(context, BMPictureActivity.class);
		intent.putExtra("handle_status", status);
		context.startActivity(intent);
	}
	
	private void showPickImage() {
		// The theme is set before the sheet is built, so the ActionSheet takes the iOS7 style.
		setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传","手机相册")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is camera and 1 is gallery. Both turn cropping on and compression off. Only the
		// camera branch refreshes the output uri, giving each capture a fresh target.
		switch (index) {
		case 0: { 
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			startActivityForResult(intent,128);
			break;
		}
		case 1: {
			 mCropParams.enable = true;
			 mCropParams.compress = false;
			 Intent intent = CropHelper.buildGalleryIntent(mCropParams);
			 startActivityForResult(intent,127);
			break;
		} 
		default:
			break;
		}
	}
	 
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to CropHelper, which reports back through this class's CropHandler
        // callbacks such as onPhotoCropped.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }
	
	private void runToCompanyListActivity() {
		Intent intent = new Intent();
		intent.setClass(this, BMCompanyListActivity.class);
		startActivity(intent);
	}
	
	private HttpRequestListener mUploadImageListener = new HttpRequestListener(){
		@Override
		public void onSuccess(String data) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg("上传成功");
			// The returned id goes into the slot chosen by mCurrentSelectId. The card then shows
			// mTempBitmap and its delete icon.
			switch (mCurrentSelectId) {
			 case 0:
				 pcv_xsz_id = data;
				 pcv_xsz_view.getIv_camera_pic_view().setImageBitmap(mTempBitmap);  
				 pcv_xsz_view.getIv_camera_pic_view().setVisibility(View.VISIBLE);
				 pcv_xsz_view.getIv_del_view().setVisibility(View.VISIBLE);
				 pcv_xsz_view.getLl_remark_view().setVisibility(View.INVISIBLE);
				 break;
			case 1:
				pcv_jz_id = data;
				pcv_jz_view.getIv_camera_pic_view().setImageBitmap(mTempBitmap);
				pcv_jz_view.getIv_camera_pic_view().setVisibility(View.VISIBLE);
				pcv_jz_view.getIv_del_view().setVisibility(View.VISIBLE);
				pcv_jz_view.getLl_remark_view().setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onFail(String msg) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg(msg);
		}
	};
	
	@Override
    public void onPhotoCropped(Uri uri) {
        // If decoding returns null, nothing is uploaded and no message is shown.
        mTempBitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
        if (mTempBitmap != null) {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();   
        	// Encoded as JPEG at quality 100. Base64.DEFAULT inserts line breaks in the string
        	// sent to the server.
        	mTempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);   
        	byte[] bitmapByte = bos.toByteArray();   
        	try {
				bos.flush();
				bos.close();
				
				String base64Image = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
				 showLoadingDialog(null,"上传中...",false);
				 HttpManager.getInstance().uploadImage(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),base64Image,mUploadImageListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
           
        }
    }

    @Override
    public void onCompressed(Uri uri) {

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    } 
    
    /**
     * Opens the main screen without finishing this one.
     */
    private void runMainActivity() { 
    	Intent intent = new Intent();
		intent.setClass(this,BMMainActivity.class);
		startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
