/*
 * Lets the user replace the two document photos attached to an order and then submit them. Tapping
 * either picture card records which card is active and opens a camera-or-gallery action sheet. The
 * chosen image returns through onActivityResult to CropHelper, which calls onPhotoCropped on this
 * activity as its CropHandler. There the bitmap is JPEG-encoded, Base64-encoded and uploaded, and
 * the upload listener stores the returned id and shows the bitmap on whichever card
 * mCurrentSelectId names at that moment. Submitting sends both ids with the order id and closes
 * the screen on success.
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

public class BMUpdateOrderImg extends BaseActivity implements
		ActionSheet.ActionSheetListener, CropHandler {

	private boolean isRegUpdate = false;

	private CropParams mCropParams;
	/**
	 * Carries the last decoded image from onPhotoCropped to the upload callback, which puts it
	 * into the card's image view; a second crop before the first upload answers replaces it.
	 */
	private Bitmap mTempBitmap;

	private DJQView djqview = null;
	private Pic_Card_View pcv_xsz_view = null;
	private Pic_Card_View pcv_jz_view = null;

	/**
	 * Server ids of the uploaded images; an empty string means that card has nothing uploaded,
	 * which submitAction refuses and onDelete restores.
	 */
	private String pcv_xsz_id = "";
	private String pcv_jz_id = "";

	/**
	 * Read from the "update_orderid" extra in initData and sent unchanged by submitAction.
	 */
	private String mOrderId = "";

	private final int CHOOSE_SMALL_PICTURE = 100;
	private final int PIC_CAMERA_PIC = 101;

	/**
	 * 0 means the pcv_xsz_view card and 1 the pcv_jz_view card; onPickPic sets it and
	 * mUploadImageListener reads it only when the server answers.
	 */
	private int mCurrentSelectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_other_info);

		initData();
		initView();
	}

	private void initData() {
		mOrderId = getIntent().getStringExtra("update_orderid");
		mCropParams = new CropParams(this);
	}

	private void initView() {
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("重新上传证件照");

		djqview = (DJQView) findViewById(R.id.djqview);

		pcv_xsz_view = (Pic_Card_View) findViewById(R.id.pcv_xsz_view);
		pcv_jz_view = (Pic_Card_View) findViewById(R.id.pcv_jz_view);
		pcv_xsz_view.getTv_note_view().setText("上传行驶证");
		pcv_jz_view.getTv_note_view().setText("上传身份证");

		// 代理
		pcv_xsz_view.setmPicCardListener(mPicCardListener);
		pcv_jz_view.setmPicCardListener(mPicCardListener);

		pcv_xsz_view.setTag(pcv_xsz_view);
		pcv_jz_view.setTag(pcv_jz_view);

		// A card loads a server image only when its id is already set, with a URL built from
		// BASE_HTTP, "/image/", the id and ".png".
		if (!TextUtils.isEmpty(pcv_jz_id)) {
			String imagePath = Constants.BASE_HTTP + "/image/" + pcv_jz_id
					+ ".png";
			pcv_jz_view.setPicImage(imagePath);
		}

		if (!TextUtils.isEmpty(pcv_xsz_id)) {
			String imagePath = Constants.BASE_HTTP + "/image/"
					+ pcv_xsz_id + ".png";
			pcv_xsz_view.setPicImage(imagePath);
		}

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setText("更新");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitAction();
			}
		});
	}

	private void submitAction() {
		// The driving-licence card is checked before the ID card, so with both empty only the
		// first prompt shows; nothing is sent until both ids are non-empty.
		if (TextUtils.isEmpty(pcv_xsz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传行驶证");
			return;
		}

		if (TextUtils.isEmpty(pcv_jz_id)) {
			BaseApplication.getInstance().showToastMsg("请上传身份证");
			return;
		}

		// The dialog is hidden again in both callbacks below, and on failure the screen stays open
		// so the user can retry.
		showLoadingDialog(null, "上传中...", false);
		HttpManager.getInstance().getUpdateImgs(
				UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(),
				mOrderId,
				pcv_jz_id,
				pcv_xsz_id,

				new HttpRequestListener() {

					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();

						BaseApplication.getInstance().showToastMsg("更新成功");
						finish();
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}

	private void showPickImage() {
		// The theme is switched before the sheet is built so the sheet takes that style.
		setTheme(R.style.ActionSheetStyleiOS7);

		// Button index 0 is the camera and 1 the gallery, matching the cases in
		// onOtherButtonClick.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "手机相册")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result, whatever its request code, is handed to CropHelper together with this
		// activity, which reports back through the CropHandler methods such as onPhotoCropped.
		CropHelper.handleResult(this, requestCode, resultCode, data);

	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// If decoding yields null, nothing is uploaded and the card keeps its previous state.
		mTempBitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
		if (mTempBitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 100 keeps the JPEG at full quality; the bytes are then Base64-encoded with
			// DEFAULT flags, which break the text into lines, and sent as a string.
			mTempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapByte = bos.toByteArray();

			try {
				bos.flush();
				bos.close();

				String base64Image = Base64.encodeToString(bitmapByte,
						Base64.DEFAULT);

				showLoadingDialog(null, "上传中...", false);
				HttpManager.getInstance().uploadImage(
						UserDataManager.shareUserData().getmId(),
						UserDataManager.shareUserData().getmToken(),
						base64Image, mUploadImageListener);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * These CropHandler callbacks do nothing, so a compressed, cancelled or failed result leaves
	 * the screen unchanged.
	 */
	@Override
	public void onCompressed(Uri uri) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onFailed(String message) {

	}

	/**
	 * CropHelper launches its own intents from this activity, so their results come back to
	 * onActivityResult.
	 */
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
	 * Opens this screen for the user's current order, as the quote wait screen does.
	 */
	public static void startThisActivity(Context context,boolean isReg) {
		Intent intent = new Intent();
		intent.setClass(context, BMUpdateOrderImg.class);
		intent.putExtra("is_reg", isReg);
		// The order id is taken from the stored user data at launch time rather than from the
		// caller.
		intent.putExtra("update_orderid", UserDataManager.shareUserData().getmOrderId());
		context.startActivity(intent);
	}

	private PicCardListener mPicCardListener = new PicCardListener() {

		@Override
		public void onPickPic(View view) {
			// Cards are told apart by view id; a view with any other id is ignored.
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
				// Clearing the id makes submitAction refuse until a new image is uploaded; the
				// picture and delete icon are hidden and the remark area is shown again.
				pcv_xsz_id = "";
				pcv_xsz_view.getIv_del_view().setVisibility(View.INVISIBLE);
				pcv_xsz_view.getIv_camera_pic_view().setVisibility(
						View.INVISIBLE);
				pcv_xsz_view.getLl_remark_view().setVisibility(View.VISIBLE);
				break;
			case R.id.pcv_jz_view:
				pcv_jz_id = "";
				pcv_jz_view.getIv_del_view().setVisibility(View.INVISIBLE);
				pcv_jz_view.getIv_camera_pic_view().setVisibility(
						View.INVISIBLE);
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

			// The card that receives the id is the one picked most recently, read when the
			// response arrives rather than when the upload began.
			switch (mCurrentSelectId) {
			case 0:
				// The response body string is stored as the image id without parsing.
				pcv_xsz_id = data;
				pcv_xsz_view.getIv_camera_pic_view()
						.setImageBitmap(mTempBitmap);
				pcv_xsz_view.getIv_camera_pic_view().setVisibility(
						View.VISIBLE);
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
			// On failure the card and its stored id stay as they were.
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg(msg);
		}
	};

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// 拍摄照片
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent getImageByCamera = CropHelper.buildCameraIntent(mCropParams);
			startActivityForResult(getImageByCamera, 128);
			break;

		case 1:
			// 使用手机相册
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent getImageByGallery = CropHelper
					.buildGalleryIntent(mCropParams);
			startActivityForResult(getImageByGallery, 127);
			break;
		default:
			break;
		}
	}
}
