/*
 * Shows a recommend tab whose one button opens a share panel with a fixed title, message and link.
 * onCreateView wires the button to this fragment, and onClick passes that id to startShare.
 * startShare builds a new OnekeyShare on each click.
 */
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;

@SuppressLint("NewApi")
public class BMMainTabRecomment extends Fragment implements View.OnClickListener{

	private boolean isFragmentEnd=false;
	private Context mContext=null;
	private BaseActivity mParentActivity=null;
	
	
	
	/**
	 * onAttach overwrites both fields with the attached activity.
	 */
	public BMMainTabRecomment(Context context,BaseActivity parentActivity) {
		this.mContext=context;
		this.mParentActivity=parentActivity;
	}
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; onAttach
	 * then sets mContext and mParentActivity.
	 */
	public BMMainTabRecomment() {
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
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.fragment_recomment, container, false);
		Button share_btn=(Button) view.findViewById(R.id.btnRecommentStart);
		share_btn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override  
	public void onClick(View v) {
		switch(v.getId()){ 
		 case R.id.btnRecommentStart:
			 startShare();
			 break;
		} 
	} 
	
	private void startShare(){ 
		 // A new share panel is built on every click. It is shown on the activity this fragment is
		 // attached to, so it needs the fragment to be attached.
		 OnekeyShare oks = new OnekeyShare(); 
		 oks.disableSSOWhenAuthorize(); 
		 oks.setTitle("保盟"); 
		 oks.setText("我向您分享 http://share.example/app");
		 oks.setUrl("http://share.example/app");
		 oks.setTitleUrl("http://share.example/app");
		 oks.show(getActivity());
	}
	 
}
