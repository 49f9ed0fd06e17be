/*
 * Lets the user photograph or pick two document images, uploads each as a base64 JPEG, and keeps
 * the id the server returns before moving to the next screen. Each Pic_Card_View reports taps
 * through mPicCardListener, which records the card as 0 or 1 in mCurrentSelectId and opens the
 * action sheet. The chosen camera or gallery intent goes through the crop library, and
 * onPhotoCropped encodes the result and uploads it. mUploadImageListener then uses
 * mCurrentSelectId to store the returned id and show the bitmap in the matching card, and
 * submitAction needs both ids before handing them to BaoDanCreateDataManager and starting
 * BMNextActivity.
 */
package com.talvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import com.talvano.app.base.Constants;

public class BMPickImageActivity extends BaseActivity implements ActionSheet.ActionSheetListener, CropHandler{
	
	/**
	 * Read from the "is_reg" extra in initData, false when the extra is absent.
	 */
	private boolean isRegUpdate=false;
	private DJQView djqview=null;
	private Pic_Card_View pcv_xsz_view=null;
	private Pic_Card_View pcv_jz_view=null;

	/**
	 * Server ids of the uploaded images; an empty string means that card has no upload, and
	 * onDelete resets it to empty.
	 */
	private String pcv_xsz_id="";
	private String pcv_jz_id="";
	
	private CropParams mCropParams;
	private final int CHOOSE_SMALL_PICTURE = 100;
	private final int PIC_CAMERA_PIC = 101;
	
	/**
	 * Shared by the pick and upload callbacks: 0 means the pcv_xsz card and 1 the pcv_jz card. It
	 * is read when the upload answers, so it must still name the card that started that upload.
	 */
	private int mCurrentSelectId=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_other_info);
		
		initData();
		initView();
	}
	
	private void initData(){
		isRegUpdate = getIntent().getBooleanExtra("is_reg",false);
		mCropParams = new CropParams(this);
	}
	
	private void initView(){
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("资料拍照");
		
		djqview = (DJQView) findViewById(R.id.djqview);
		pcv_xsz_view = (Pic_Card_View) findViewById(R.id.pcv_xsz_view);
		pcv_jz_view = (Pic_Card_View) findViewById(R.id.pcv_jz_view);
		
		pcv_xsz_view.getTv_note_view().setText("上传行驶证");
		pcv_jz_view.getTv_note_view().setText("上传身份证");
		pcv_xsz_view.setmPicCardListener(mPicCardListener);
		pcv_jz_view.setmPicCardListener(mPicCardListener);
		
		pcv_xsz_view.setTag(pcv_xsz_view);
		pcv_jz_view.setTag(pcv_jz_view);
		
		if (!TextUtils.isEmpty(pcv_jz_id)) {
			// Builds the URL from base, "/image/", id and ".png"; an id of abc gives BASE_HTTP +
			// "/image/abc.png".
			String imagePath = Constants.BASE_HTTP + "/image/" + pcv_jz_id + ".png";
			pcv_jz_view.setPicImage(imagePath);
		}
		
		if (!TextUtils.isEmpty(pcv_xsz_id)) {
			String imagePath = Constants.BASE_HTTP + "/image/" + pcv_xsz_id + ".png";
			pcv_xsz_view.setPicImage(imagePath);
		}
		
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						submitAction();
					}
					
				});
	}
	
	private void submitAction(){
		// The pcv_xsz card is checked first, so with both empty only its toast appears.
		if (TextUtils.isEmpty(pcv_xsz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传行驶证");
			return;
		}
		if (TextUtils.isEmpty(pcv_jz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传身份证");
			return;
		}
		
		// Both ids are stored in the shared manager before the next screen starts, so it can read
		// them from there.
		BaoDanCreateDataManager.shareBaoDanCreateDataManager().setPcv_jz_id(pcv_jz_id);
		BaoDanCreateDataManager.shareBaoDanCreateDataManager().setPcv_xsz_id(pcv_xsz_id);
		
		runToNextActivity();
	}

	private PicCardListener mPicCardListener = new PicCardListener() {
		
		@Override
		public void onPickPic(View view) {
			// The card passes its own view, so its layout id selects the card.
			switch (view.getId()) {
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
		public void onDelete(View view) {
			switch (view.getId()) {
			case R.id.pcv_xsz_view:
				// Clearing the id makes submitAction refuse until a new upload; the image and
				// delete icon are hidden and the hint shown again.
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
    
	private HttpRequestListener mUploadImageListener = new HttpRequestListener() {

        @Override
        public void onSuccess(String data) {
        	hiddenLoadingDialog();
        	BaseApplication.getInstance().showToastMsg("上传成功");
        	switch (mCurrentSelectId) {
            case 0:
            	// The raw response body is stored as the id without parsing, and mTempBitmap is
            	// the bitmap set in onPhotoCropped before this upload.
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
    
    private void showPickImage() {
    	setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "手机相册").setCancelableOnTouchOutside(true)
				.setListener(BMPickImageActivity.this).show();
	}
    
    private Bitmap mTempBitmap;
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}
    
	@Override
	public void onPhotoCropped(Uri uri) {
		mTempBitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
		// A failed decode leaves mTempBitmap null, so nothing is uploaded and no dialog opens.
		if (mTempBitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// JPEG at quality 100, written into memory; the byte array is taken before the stream
			// is closed.
			mTempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapByte = bos.toByteArray();
			try {
				bos.flush();
				bos.close();
				// Base64.DEFAULT wraps the output with line breaks, so the sent string contains
				// newlines.
				String base64Image = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
				showLoadingDialog(null, "上传中...", false);
				// This call takes the user id before the token.
				HttpManager.getInstance().uploadImage(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), base64Image, mUploadImageListener);
			} catch (Exception e) {
				// Any exception from closing, encoding or starting the upload is only printed; the
				// dialog may already be showing by then.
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
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds an explicit intent carrying the is_reg flag that initData reads back.
	 */
	public static void startThisActivity(Context context,boolean isReg){
		final Intent intent = new Intent();
		intent.setClass(context, BMPickImageActivity.class);
		intent.putExtra("is_reg", isReg);
		context.startActivity(intent);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// Both capture paths refresh the output Uri before building their intents.
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			startActivityForResult(intent, 128);
			break;
		case 1:
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent1 = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent1, 127);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts BMMainActivity with an explicit intent and no extras.
	 */
	private void runMainActivity(){
		Intent intent = new Intent();
		intent.setClass(this, BMMainActivity.class);
		startActivity(intent);
	}
	
	private void runToNextActivity(){
		Intent intent = new Intent();
		intent.setClass(this, BMNextActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Starts BMCompanyListActivity with an explicit intent and no extras.
	 */
	private void runToCompanyListActivity(){
		Intent intent = new Intent();
		intent.setClass(this, BMCompanyListActivity.class);
		startActivity(intent);
	}
}
