/*
 * Wraps an inflated layout in a frame that acts as a Checkable. The checked state is not stored in
 * a field. It is read from whether the marker image is VISIBLE, and setChecked and toggle change
 * that visibility together with an optional swap of the content background. The background pair
 * holds the unchecked resource at index 0 and the checked one at index 1, with -1 meaning the
 * background is left as it is.
 */
package com.talvano.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自定义Checkable View
 */
public class BMCheckableView extends FrameLayout implements Checkable
{

	/**
	 * 选中状态标识
	 */
	private ImageView mSelectedImg;
	
	/**
	 * 内容视图
	 */
	private View mContentView;
	
	/**
	 * 背景图片id数组
	 */
	private int[] mBackgroundResources = {-1, -1};

	/**
	 * 构造函数，不需要设置背景图以不设置参数方式重载
	 * @param context context
	 * @param layoutId 布局文件id
	 * @param selectedImgId 选中时的标识图片id
	 * @see BMCheckableView
	 */
	public BMCheckableView(Context context, int layoutId, int selectedImgId)
	{
		super(context);
		
		//加载布局
		mContentView = LayoutInflater.from(context).inflate(layoutId, null);
		// selectedImgId must name an ImageView inside the layout, because every later state call
		// uses it. Its visibility in the layout file decides the initial checked state.
		mSelectedImg = (ImageView) mContentView.findViewById(selectedImgId);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mContentView, params);
	}

	/**
	 * 构造函数，带背景图
	 * @param context context
	 * @param layoutId 布局文件id
	 * @param selectedImgId 选中时的标识图片id
	 * @param imgIds 背景图id集合 图片id, 背景图片id
	 * @param params 叠层 layoutparams
	 * @see BMCheckableView#BMCheckableView(Context, int, int)
	 */
	public BMCheckableView(Context context, int layoutId, int selectedImgId,
            int[] imgIds, LayoutParams params)
	{
	    super(context);
        
        // imgIds needs at least two entries, since setChecked and toggle read index 1. For
        // example, {bgNormal, -1} applies bgNormal now and keeps it when the view is checked.
        mBackgroundResources = imgIds;
	    //加载布局
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        
        //设置背景图
        if (mBackgroundResources[0] != -1)
        {
            mContentView.setBackgroundResource(mBackgroundResources[0]);
        }
        
        mSelectedImg = (ImageView) mContentView.findViewById(selectedImgId);
        
        addView(mContentView, params);
	}
	
    @Override
	public void setChecked(boolean checked)
	{

        if (checked)
        {
            mSelectedImg.setVisibility(View.VISIBLE);
            //设置背景
            if (mBackgroundResources[1] != -1)
            {
                mContentView.setBackgroundResource(mBackgroundResources[1]);
            }
        }
        else
        {
            mSelectedImg.setVisibility(View.GONE);
            //设置背景
            if (mBackgroundResources[0] != -1)
            {
                mContentView.setBackgroundResource(mBackgroundResources[0]);
            }
        }
	}

	@Override
	public boolean isChecked()
	{
	    
		return mSelectedImg.getVisibility() == View.VISIBLE;
	}

	@Override
	public void toggle()
	{
	    
		// Runs the same branches as setChecked(!isChecked()), written out inline.
		int visibility = mSelectedImg.getVisibility();
		if(visibility == View.VISIBLE)
		{
			mSelectedImg.setVisibility(View.GONE);
			//设置背景
            if (mBackgroundResources[0] != -1)
            {
                mContentView.setBackgroundResource(mBackgroundResources[0]);
            }
		}
		else
		{
			mSelectedImg.setVisibility(View.VISIBLE);
			//设置背景
            if (mBackgroundResources[1] != -1)
            {
                mContentView.setBackgroundResource(mBackgroundResources[1]);
            }
		}
	
	}

}
