package com.talvano.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;

/**
 * Home tab: the start of the buy flow. "为自己的车投保" opens the document-photo screen with
 * status "1", which saves the photos to the user's profile and then goes on to BMNextActivity;
 * "为他人的车投保" opens BMPickImageActivity, whose photos go only into this order.
 */
@SuppressLint("NewApi")
public class BMMainTabHome extends Fragment implements View.OnClickListener {

	private Context mContext = null;
	private BaseActivity mParentActivity = null;

	/**
	 * Context and parent activity are stored for the fragment's lifetime.
	 */
	public BMMainTabHome(Context context, BaseActivity parentActivity) {
		this.mContext = context;
		this.mParentActivity = parentActivity;
	}
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; onAttach
	 * then sets mContext and mParentActivity.
	 */
	public BMMainTabHome() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mParentActivity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		Button btn_mine_dz = (Button) view.findViewById(R.id.btn_mine_dz);
		Button btn_other_dz = (Button) view.findViewById(R.id.btn_other_dz);
		btn_mine_dz.setOnClickListener(this);
		btn_other_dz.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mine_dz:
			// 1: 上传的证件存入个人资料，然后进入下一步（BMNextActivity）
			BMPictureActivity.startThisActivity(mContext, "1");
			break;
		case R.id.btn_other_dz:
			// 他人的车：证件只用于本次投保，不改个人资料
			BMPickImageActivity.startThisActivity(mContext, false);
			break;
		default:
			break;
		}
	}
}
