package com.talvano.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvano.app.version.DialogCallBack;
import com.talvano.app.version.WCCustomDialog;
import com.talvano.app.tool.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: the loading dialog of BaseFrameActivity, the custom dialog of
 * BaseFragment, and isActivityEnd, which turns true once the activity is destroyed.
 */
public class BaseActivity extends BaseFrameActivity {

	public boolean isActivityEnd = false;
	public WCCustomDialog mCustomDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		isActivityEnd = true;
		hiddenLoadingDialog();
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Empty text, or text containing "null", is shown as "".
	 */
	public <T extends TextView> void setText(T view, String resource) {
		if (!TextUtils.isEmpty(resource) && !resource.contains("null")) {
			view.setText(resource);
		} else {
			view.setText("");
		}
	}

	/** requestCode -1 starts the activity, any other value starts it for a result. */
	public <T extends BaseActivity> void runToTargetActivity(Class<T> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (requestCode == -1) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	/** Every view of that class in the window, in layout order. */
	public List<View> getAllChildViews(Class<?> cls) {
		List<View> views = new ArrayList<View>();
		collectChildViews(getWindow().getDecorView(), cls, views);
		return views;
	}

	private void collectChildViews(View view, Class<?> cls, List<View> views) {
		if (cls.isInstance(view)) {
			views.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectChildViews(group.getChildAt(i), cls, views);
			}
		}
	}

	public void showCustomDialog(View content, CharSequence title, CharSequence mButtonOneText,
			CharSequence mButtonTwoText, CharSequence mButtonThreeText, boolean cancelable, DialogCallBack dcb) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		mCustomDialog = new WCCustomDialog(this);
		mCustomDialog.setCustomTitle(title);
		mCustomDialog.setCustomContent(content);
		mCustomDialog.setCancelable(cancelable);
		mCustomDialog.setButtonOne(mButtonOneText);
		mCustomDialog.setButtonTwo(mButtonTwoText);
		mCustomDialog.setButtonThree(mButtonThreeText);
		mCustomDialog.setDialogCallBack(dcb);
		mCustomDialog.show();
		android.view.WindowManager.LayoutParams lp = mCustomDialog.getWindow().getAttributes();
		lp.width = BaseApplication.getScreenWidth() - SystemUtils.dipToPixel(this, 38);
		mCustomDialog.getWindow().setAttributes(lp);
	}
}
