/*
 * Shows a bottom sheet of option buttons over a dimmed background, built in code rather than
 * inflated. Callers use Builder, which packs the titles and the outside-touch flag into the
 * fragment arguments, creates the fragment and adds it through the private show. onCreateView
 * builds the views and attaches them; every close path (an option, cancel, the background, the
 * back key) goes through dismiss, which removes the fragment, and onDestroyView then detaches the
 * views and reports to the listener with isCancel.
 */
package com.talvano.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvano.app.R;

/**
 * 仿 iOS 的底部菜单：半透明遮罩上，底部一列按钮，取消按钮在最下面。
 * 以无界面的 Fragment 加到 FragmentManager，视图直接加在 Activity 的 DecorView 上。
 * 颜色取自主题的 actionSheetStyle（界面先 setTheme(R.style.ActionSheetStyleiOS7)），没有时用默认值。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	/**
	 * View ids set in code; option button i gets CANCEL_BUTTON_ID + i + 1, so 101, 102 and so on,
	 * which onClick maps back to index i.
	 */
	private static final int BG_VIEW_ID = 10;
	private static final int CANCEL_BUTTON_ID = 100;

	private ActionSheetListener mListener;

	// 是否已关闭（或尚未显示）
	private boolean mDismissed = true;
	// 关闭时告诉监听者是否为取消
	private boolean isCancel = true;

	private FrameLayout mRootView;
	private ViewGroup mGroup;

	public ActionSheet() {
	}

	/**
	 * Ignored while the sheet is already up; running the add at once means onCreateView has built
	 * and attached the views before Builder.show returns.
	 */
	private void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
		// 立即显示
		manager.executePendingTransactions();
	}

	/**
	 * Setting mDismissed first makes repeated calls, such as a double tap, remove the fragment
	 * only once; with no FragmentManager the sheet is only marked closed.
	 */
	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		FragmentManager manager = getFragmentManager();
		if (manager == null) {
			return;
		}
		FragmentTransaction ft = manager.beginTransaction();
		ft.remove(this);
		ft.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The sheet goes on the decor view, so it covers the whole window; the fragment's own view
		// from super is null for a plain Fragment, so nothing is placed in a container.
		mDismissed = false;
		mRootView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mRootView);
		// 拿到焦点以接收返回键
		mRootView.requestFocus();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Removing the root from the decor view is what makes the sheet disappear, since the
		// fragment itself has no view in a container.
		if (mGroup != null && mRootView != null) {
			mGroup.removeView(mRootView);
		}
		mRootView = null;
		mGroup = null;
		mDismissed = true;
		super.onDestroyView();
		// The listener hears isCancel as last set: true after cancel, the background or the back
		// key, false after an option; it also fires when the activity destroys the fragment, with
		// whatever value isCancel holds then.
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	private FrameLayout createView() {
		Context context = getActivity();
		Attributes attrs = readAttribute(context);

		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		parent.setFocusableInTouchMode(true);
		// The back key is consumed on both down and up so the activity never sees it, and only the
		// up closes the sheet as a cancel.
		parent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						isCancel = true;
						dismiss();
					}
					return true;
				}
				return false;
			}
		});

		// 遮罩
		View bg = new View(context);
		bg.setId(BG_VIEW_ID);
		bg.setBackgroundColor(attrs.background);
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 底部按钮列
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(attrs.padding, attrs.padding, attrs.padding, attrs.padding);
		// 面板本身吃掉点击，点到按钮间隙不会关闭
		panel.setClickable(true);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);

		String[] titles = getOtherButtonTitles();
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button btn = createButton(context, attrs, titles[i], attrs.otherButtonBackground,
						attrs.otherButtonTextColor);
				btn.setId(CANCEL_BUTTON_ID + i + 1);
				btn.setOnClickListener(this);
				LinearLayout.LayoutParams params = createButtonParams(attrs);
				// Options after the first get a 1 px top margin, leaving a thin gap that shows the
				// dimmed background between buttons.
				if (i > 0) {
					// 按钮之间一条细缝
					params.topMargin = 1;
				}
				panel.addView(btn, params);
			}
		}

		Button cancel = createButton(context, attrs, getCancelButtonTitle(),
				attrs.cancelButtonBackground, attrs.cancelButtonTextColor);
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams cancelParams = createButtonParams(attrs);
		// The cancel button is set apart from the options by one padding.
		cancelParams.topMargin = attrs.padding;
		panel.addView(cancel, cancelParams);

		return parent;
	}

	private Button createButton(Context context, Attributes attrs, String title, int bgColor,
			int textColor) {
		Button btn = new Button(context);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(bgColor);
		// Corners are half the padding, so the default 10 dp padding gives 5 dp corners.
		shape.setCornerRadius(attrs.padding / 2f);
		btn.setBackgroundDrawable(shape);
		btn.setText(title);
		btn.setTextColor(textColor);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.textSize);
		btn.setGravity(Gravity.CENTER);
		return btn;
	}

	private LinearLayout.LayoutParams createButtonParams(Attributes attrs) {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				attrs.buttonHeight);
	}

	/**
	 * Colors and sizes come from the theme's actionSheetStyle, with defaults when it is absent: at
	 * density 2 the padding is 20 px and the button height 92 px, and text defaults to 17 sp
	 * through scaledDensity. The button height is fixed and not read from the theme.
	 */
	private Attributes readAttribute(Context context) {
		Attributes attrs = new Attributes();
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		attrs.background = a.getColor(R.styleable.ActionSheet_actionSheetBackground, 0x80000000);
		attrs.otherButtonBackground = a.getColor(R.styleable.ActionSheet_otherButtonBackground,
				0xF7FFFFFF);
		attrs.cancelButtonBackground = a.getColor(R.styleable.ActionSheet_cancelButtonBackground,
				0xFFFFFFFF);
		attrs.otherButtonTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor,
				0xFF007AFF);
		attrs.cancelButtonTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor,
				0xFF007AFF);
		attrs.padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding,
				10 * density);
		attrs.textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize,
				17 * context.getResources().getDisplayMetrics().scaledDensity);
		// recycle hands the TypedArray back to the framework; it must not be read after this.
		a.recycle();
		attrs.buttonHeight = (int) (46 * density);
		return attrs;
	}

	/**
	 * Arguments come from Builder.prepareArguments through Fragment.instantiate and are kept by
	 * the framework when it recreates the fragment.
	 */
	private String getCancelButtonTitle() {
		return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
	}

	private String[] getOtherButtonTitles() {
		return getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
	}

	private boolean getCancelableOnTouchOutside() {
		return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
	}

	@Override
	public void onClick(View v) {
		// A background tap does nothing unless cancel on touch outside was set; the Builder leaves
		// it false by default.
		if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
			return;
		}
		// Any id other than cancel and the background is an option, so id 103 gives index 2; the
		// listener gets onOtherButtonClick before dismiss leads to onDismiss with false.
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		} else {
			isCancel = true;
		}
		dismiss();
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	private static class Attributes {
		int background;
		int otherButtonBackground;
		int cancelButtonBackground;
		int otherButtonTextColor;
		int cancelButtonTextColor;
		int padding;
		int buttonHeight;
		float textSize;
	}

	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		/**
		 * Defaults: cancel titled 取消, no option buttons, tag "actionSheet", no cancel on touch
		 * outside.
		 */
		private String mCancelButtonTitle = "取消";
		private String[] mOtherButtonTitles;
		private String mTag = "actionSheet";
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		/**
		 * Without this call the titles array is null and only the cancel button is shown.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		private Bundle prepareArguments() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			return bundle;
		}

		/**
		 * Each call builds a new fragment from the current settings and adds it under mTag.
		 */
		public ActionSheet show() {
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
					ActionSheet.class.getName(), prepareArguments());
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}

	/**
	 * onOtherButtonClick gets the option's 0-based index; onDismiss follows every close.
	 */
	public static interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
