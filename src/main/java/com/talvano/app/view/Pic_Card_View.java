/*
 * Shows a picture slot that starts empty and lets the user ask for a picture by tapping it. Once
 * setPicImage loads an image path, the slot reveals the picture and a delete icon and hides the
 * remark area. The delete icon's visibility doubles as the filled/empty state. While it is
 * INVISIBLE a tap on the card reports onPickPic, and after a picture is set only the delete icon
 * reports onDelete. Both callbacks pass this view's tag, not the view itself, to the listener.
 */
package com.talvano.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.listener.PicCardListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Pic_Card_View extends FrameLayout{
	private PicCardListener mPicCardListener=null;
	private ImageView iv_camera_pic_view=null;
	private ImageView iv_del_view=null;
	private TextView tv_note_view=null;
	private LinearLayout ll_remark_view=null;
	/**
	 * Only read and written through its accessors; nothing in this class changes it.
	 */
	private boolean isGetPic=false;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public Pic_Card_View(Context context) {
		super(context);
		init(context);
	}

	public Pic_Card_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public Pic_Card_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout convertView = (FrameLayout)inflater.inflate(R.layout.view_camera_pic,null);
		iv_camera_pic_view=(ImageView)convertView.findViewById(R.id.iv_camera_pic_view);
		iv_del_view=(ImageView)convertView.findViewById(R.id.iv_del_view);
		tv_note_view=(TextView)convertView.findViewById(R.id.tv_note_view);
		ll_remark_view=(LinearLayout)convertView.findViewById(R.id.ll_remark_view);
		// INVISIBLE marks the empty state that the card click listener below checks for.
		iv_del_view.setVisibility(View.INVISIBLE);
		iv_del_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mPicCardListener!=null){
					// The tag must be a View or null, or the cast throws a ClassCastException on
					// click.
					mPicCardListener.onDelete((View)Pic_Card_View.this.getTag());
				}
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the iv_del_view field at click time, so replacing it through
				// setIv_del_view changes which view's visibility gates the pick callback.
				if(mPicCardListener!=null&&iv_del_view.getVisibility()==View.INVISIBLE){
					mPicCardListener.onPickPic((View)Pic_Card_View.this.getTag());
				}
			}
		});
		FrameLayout.LayoutParams id_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(convertView, id_params);
	}
	public LinearLayout getLl_remark_view() {
		return ll_remark_view;
	}

	public void setLl_remark_view(LinearLayout ll_remark_view) {
		this.ll_remark_view = ll_remark_view;
	}

	public PicCardListener getmPicCardListener() {
		return mPicCardListener;
	}

	public void setmPicCardListener(PicCardListener mPicCardListener) {
		this.mPicCardListener = mPicCardListener;
	}

	public ImageView getIv_camera_pic_view() {
		return iv_camera_pic_view;
	}

	public void setIv_camera_pic_view(ImageView iv_camera_pic_view) {
		this.iv_camera_pic_view = iv_camera_pic_view;
	}

	public ImageView getIv_del_view() {
		return iv_del_view;
	}

	public void setIv_del_view(ImageView iv_del_view) {
		this.iv_del_view = iv_del_view;
	}

	public TextView getTv_note_view() {
		return tv_note_view;
	}

	public void setTv_note_view(TextView tv_note_view) {
		this.tv_note_view = tv_note_view;
	}

	public boolean isGetPic() {
		return isGetPic;
	}

	public void setGetPic(boolean isGetPic) {
		this.isGetPic = isGetPic;
	}
	public void setPicImage(String path){
		// The loader fetches the path asynchronously into the picture view. The visibility changes
		// below take effect at once, before loading finishes.
		imageLoader.displayImage(path, iv_camera_pic_view, options, animateFirstListener);
		iv_camera_pic_view.setVisibility(View.VISIBLE);
		// Making the delete icon VISIBLE switches the card to the filled state, so taps on the
		// card stop reporting onPickPic.
		iv_del_view.setVisibility(View.VISIBLE);
		ll_remark_view.setVisibility(View.INVISIBLE);
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of loaded URIs is shared by every card and outlives any single
		 * instance. It only grows, and each URI is added at most once.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so the URI is not recorded.
			if (loadedImage != null) {
				if (!displayedImages.contains(imageUri)) {
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
