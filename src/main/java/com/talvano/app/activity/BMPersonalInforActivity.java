/*
 * Shows a personal-details form prefilled from a PersonalInforData passed in the launching intent,
 * and sends the edited values to the server. initData resets the three region parts and then calls
 * refreshUI, which copies name, sex, ID number, email, region and street into the views. The
 * region field takes no typing; the location dialog opened from onClick sets the province, city
 * and county parts and the field text together, and submitPersonalInfor sends those stored parts
 * rather than the field text. Tapping the avatar row opens an action sheet whose choices start
 * camera or gallery capture with cropping, and the crop library reports back through the
 * CropHandler callbacks, where onPhotoCropped shows the bitmap in the avatar view.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMCompletePersonalInforResData;
import com.talvano.app.data.PersonalInforData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.tool.Validator;
import com.talvano.app.view.ActionSheet;
import com.talvano.app.view.CircleImageView;
import com.zz.zlibrary.view.date.OnLocationDateSelectedListener;
import com.zz.zlibrary.view.date.TimeDialogUtil;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * Acts as its own click listener, action-sheet listener and crop handler, so every callback reads
 * and writes the fields below directly.
 */
public class BMPersonalInforActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener, CropHandler {

	private Button mEnsure_btn;
	private LinearLayout mIcon_choose_wrap;
	private CircleImageView mIconImg;

	private EditText mName_et;
	private RadioGroup mSexy_rp;
	private RadioButton mMale_cb;
	private RadioButton mFemale_cb;
	private EditText mIdnumber_et;
	private EditText mQq_et;
	private EditText mCounty_et;
	/**
	 * Region parts kept apart from the displayed text; refreshUI or the location dialog fills
	 * them, and submit sends them as three separate values.
	 */
	private String mProvceStr, mAreaStr, mCityStr;

	private EditText mStreet_et;
	private CropParams mCropParams;
	/**
	 * Last decoded cropped avatar, set in onPhotoCropped and read again by mUploadImageListener.
	 */
	private Bitmap mTempBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personalinfor_edit);

		// initView must run first because refreshUI, reached from initData, writes into the views
		// it looks up.
		initView();
		initData();

	}

	private void refreshUI(PersonalInforData mInforData) {

		setText(mName_et, mInforData.getCusname());

		// An empty or missing sex selects the male button; any value other than the two handled
		// ones leaves the group as the layout set it.
		if (TextUtils.isEmpty(mInforData.getCussex()) || mInforData.getCussex().equals("男")) {
			mSexy_rp.check(R.id.male_rb);
		} else if (mInforData.getCussex().equals("女")) {
			mSexy_rp.check(R.id.female_rb);
		}
		setText(mIdnumber_et, mInforData.getCuscardid());

		setText(mQq_et, mInforData.getCusemail());
		
		// An empty part keeps its previous value, which on first load is the "" set in initData.
		if (TextUtils.isEmpty(mInforData.getCusp())) {
			
		}else {
			mProvceStr = mInforData.getCusp();
		}
		if (TextUtils.isEmpty(mInforData.getCusc())) {
			
		}else {
			mCityStr = mInforData.getCusc();
		}
		if (TextUtils.isEmpty(mInforData.getCusx())) {
			
		}else {
			mAreaStr = mInforData.getCusx();
		}
		
		// The three parts start as "", so this is empty only when all three are empty. The shown
		// text is built from the stored parts, so a missing one shows as nothing.
		if (!TextUtils.isEmpty((mProvceStr + mCityStr + mAreaStr))) {
			setText(mCounty_et, mProvceStr + mCityStr + mAreaStr);
		}
		setText(mStreet_et, mInforData.getCusd());

	}

	private void initData() {

		mProvceStr = "";
		mCityStr = "";
		mAreaStr = "";

		// Created before the intent is read so that onOtherButtonClick and getCropParams always
		// have params to use.
		mCropParams = new CropParams(this);

		Intent intent = getIntent();
		// The launching intent must carry extras; only the "personalInfor" entry may be absent, in
		// which case the form stays empty.
		PersonalInforData mInforData = (PersonalInforData) intent.getExtras().getSerializable("personalInfor");
		if (mInforData != null) {
			refreshUI(mInforData);
		}

	}

	private void initView() {

		TextView title_tv = (TextView) findViewById(R.id.title_text);
		title_tv.setText("个人资料");

		mIcon_choose_wrap = (LinearLayout) findViewById(R.id.icon_choose_wrap);
		mIconImg = (CircleImageView) findViewById(R.id.civ_headview);

		mName_et = (EditText) findViewById(R.id.name_et);
		mSexy_rp = (RadioGroup) findViewById(R.id.sexy_rp);
		mMale_cb = (RadioButton) findViewById(R.id.male_rb);
		mFemale_cb = (RadioButton) findViewById(R.id.female_rb);

		mIdnumber_et = (EditText) findViewById(R.id.idnumber_et);
		mQq_et = (EditText) findViewById(R.id.qq_et);
		mCounty_et = (EditText) findViewById(R.id.county_et);
		// 地区只能通过选择框填写，不弹出键盘
		mCounty_et.setInputType(InputType.TYPE_NULL);
		mStreet_et = (EditText) findViewById(R.id.street_et);

		mEnsure_btn = (Button) findViewById(R.id.ensure_btn);

		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		mIcon_choose_wrap.setOnClickListener(this);
		mEnsure_btn.setOnClickListener(this);
		mCounty_et.setOnClickListener(this);

	}

	private void showPickImage() {
		setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "手机相册").setCancelableOnTouchOutside(true)
				.setListener(BMPersonalInforActivity.this).show();
	}

	public boolean emailValidation(String email) {
		// matches() needs the whole string to fit: word characters with optional -, + or .
		// separated parts, then @, then a domain holding at least one dot; "a.b@c-d.com" passes,
		// "a@b" fails.
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return email.matches(regex);
	}

	private void submitPersonalInfor() {

		String CusName = mName_et.getText().toString().trim();

		// Stays "" when neither button is checked, and is sent that way.
		String CusSex = "";
		if (mSexy_rp.getCheckedRadioButtonId() == R.id.male_rb) {
			CusSex = "男";
		} else if (mSexy_rp.getCheckedRadioButtonId() == R.id.female_rb) {
			CusSex = "女";
		}
		String CusCardid = mIdnumber_et.getText().toString().trim();

		// The ID number is optional; when given, a non-empty message from the validator is shown
		// and submission stops before the loading dialog appears.
		if (!TextUtils.isEmpty(CusCardid)) {
			String flag = Validator.IDCardValidate(CusCardid);

			if (!TextUtils.isEmpty(flag)) {
				BaseApplication.getInstance().showToastMsg(flag);
				return;
			}
		}

		String CusEmail = mQq_et.getText().toString().trim();

		// Email is also optional and is checked only when non-empty.
		if (!TextUtils.isEmpty(CusEmail) && !emailValidation(CusEmail)) {
			BaseApplication.getInstance().showToastMsg("邮箱不合法");
			return;
		}

		String CusP = mCounty_et.getText().toString().trim();
		String CusD = mStreet_et.getText().toString().trim();

		// The dialog is shown only after all checks pass, and each callback path below hides it
		// again.
		showLoadingDialog(null, false);
		HttpManager.getInstance().completePersonalInfor(UserDataManager.shareUserData().getmToken(),
				UserDataManager.shareUserData().getmId(), CusName, CusSex, CusCardid, "", "", CusEmail, mProvceStr,
				mCityStr, mAreaStr, CusD, new HttpRequestListener() {

					@Override
					public void onSuccess(String data) {
						BMCompletePersonalInforResData result = FastJsonUtils.toBeanResult(data,
								BMCompletePersonalInforResData.class);

						if (result != null) {
							// Success needs both a non-null nested result and a ret of 0; anything
							// else shows the failure toast.
							if (result.getFinishInfoResult() != null && result.getFinishInfoResult().getRet() == 0) {
								BaseApplication.getInstance().showToastMsg("修改成功");
							} else {
								BaseApplication.getInstance().showToastMsg("修改失败");

							}
							hiddenLoadingDialog();

						} else {
							// A response that parses to null is reported as a network error.
							BaseApplication.getInstance().showToastMsg("网络异常!");
							hiddenLoadingDialog();
						}

					}

					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		case R.id.icon_choose_wrap:
			showPickImage();
			break;
		case R.id.ensure_btn:
			submitPersonalInfor();
			break;
		case R.id.county_et:
			// The selection overwrites all three parts and the field text at once, so they stay in
			// step.
			TimeDialogUtil.showLocationDialog(this, "选择地区", new OnLocationDateSelectedListener() {

				@Override
				public void onSelected(String province, String city, String county, String option) {
					mProvceStr = province;
					mCityStr = city;
					mAreaStr = county;
					mCounty_et.setText(province + city + county);
				}
			});

			break;
		default:
			break;
		}

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// The camera path refreshes the output Uri before each capture; the gallery path here
			// keeps the current one.
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			// onActivityResult passes every result to CropHelper without checking these request
			// codes.
			startActivityForResult(intent, 128);
			break;
		case 1:
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent1 = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent1, 127);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		mTempBitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
		mIconImg.setImageBitmap(mTempBitmap);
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
		// Lets the crop library start its follow-up activities from this activity so their results
		// return to onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * On success hides the dialog, shows a toast and shows mTempBitmap in the avatar view again.
	 */
	private HttpRequestListener mUploadImageListener = new HttpRequestListener() {

		@Override
		public void onFail(String msg) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg(msg);
		}

		@Override
		public void onSuccess(String data) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg("上传成功");
			mIconImg.setImageBitmap(mTempBitmap);
		}

	};

}
