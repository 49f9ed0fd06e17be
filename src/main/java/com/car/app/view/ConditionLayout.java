/*
 * Grid of selectable filter options backed by a PriceSortAdapter of CarFilterConditionData. The
 * column count and whether one or many cells can be chosen come either from constructor arguments
 * or from XML attributes. The grid's checked positions are the only selection state; the getters
 * turn them into a result list, a comma-joined text or a short summary, and checkItem restores a
 * selection from a stored string.
 */
package com.car.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.talvano.app.R;
import com.car.app.adapter.PriceSortAdapter;
import com.car.app.data.CarFilterConditionData;

import java.util.ArrayList;
import java.util.List;

public class ConditionLayout extends FrameLayout {
	
	private View mParent;
	private int mColunm;
	private boolean singleChoice = true;
	
	private AtMostGridView contentGridView;
	private PriceSortAdapter mAdapter;

	/**
	 * Sets the column count, choice mode and adapter in one step, so the layout is ready to use
	 * straight away.
	 */
	public ConditionLayout(Context context, int cols, boolean single, PriceSortAdapter datas) {
		super(context);
		this.mColunm = cols;
		this.singleChoice = single;
		mParent = LayoutInflater.from(context).inflate(R.layout.layout_content_grid, this);
		contentGridView = (AtMostGridView) mParent.findViewById(R.id.detail_gridview);
		contentGridView.setNumColumns(mColunm);
		if(singleChoice){
			contentGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}else{
			contentGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		}
		mAdapter = datas;
		contentGridView.setAdapter(mAdapter);
	}

	
	/**
	 * The XML path sets no adapter, so setAdapter must be called before any method that reads
	 * mAdapter.
	 */
	public ConditionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParent = LayoutInflater.from(context).inflate(R.layout.layout_content_grid, this);
		contentGridView = (AtMostGridView) mParent.findViewById(R.id.detail_gridview);
		
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.ConditionLayout);
		// -1 marks a missing numColumns attribute, and in that case the grid keeps its own column
		// setting.
		mColunm = a.getInt(R.styleable.ConditionLayout_android_numColumns, -1);
		singleChoice = a.getBoolean(R.styleable.ConditionLayout_singleChoice, true);
		
		a.recycle();
		if(mColunm != -1){
			contentGridView.setNumColumns(mColunm);
		}
		
		if(singleChoice){
			contentGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}else{
			contentGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		}
	}
	
	public void resetChoice(){
		contentGridView.clearChoices();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The first entry holds only the key of item 0 with empty labels, and the checked items follow
	 * it; the adapter must therefore hold at least one item even when nothing is checked.
	 */
	public List<CarFilterConditionData> getResult(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData(mAdapter.getItem(0).getKey(), "", "", null));
		SparseBooleanArray checkeds = contentGridView.getCheckedItemPositions();
		for(int i = 0; i < checkeds.size(); i++){
			int key = checkeds.keyAt(i);
			// The sparse array can also hold positions whose value is false, such as unchecked
			// cells, so only true entries are added.
			if(checkeds.get(key)){
				result.add(mAdapter.getItem(key));
			}
		}
		return result;
	}
	
	/**
	 * Joins the tags of the checked items: with tags A and B the text builds up as ",A,B," and the
	 * ends are trimmed to "A,B"; with nothing checked it stays "," and the substring gives "".
	 */
	public String getResultText(){
		String result = ",";
		SparseBooleanArray checkeds = contentGridView.getCheckedItemPositions();
		for(int i = 0; i < checkeds.size(); i++){
			int key = checkeds.keyAt(i);
			if(checkeds.get(key)){
				result += mAdapter.getItem(key).getTag() + ",";
			}
		}
		
		if(result.lastIndexOf(",") == 0) result = result.substring(1, result.length());
		else  result = result.substring(1, result.length()-1);
		
		return result;
	}
	
	/**
	 * Finds the lowest checked position, using the item count as the "none" marker, and returns
	 * that item's tag, adding "等" when more than one item is checked; it returns "" when nothing
	 * is checked.
	 */
	public String getSimpleCheckText(){
		SparseBooleanArray checkeds = contentGridView.getCheckedItemPositions();
		int pos = mAdapter.getCount();
		for(int i = 0; i < checkeds.size(); i++){
			int key = checkeds.keyAt(i);
			if(checkeds.get(key)){
				if(key < pos){
					pos = key;
				}
			}
		}
		
		String result = "";
		
		if(pos != mAdapter.getCount()){
			result = mAdapter.getItem(pos).getTag();
			if(contentGridView.getCheckedItemCount() > 1){
				result = result.concat("等");
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the single checked position that the grid reports, so it is meant for single-choice
	 * mode.
	 */
	public CarFilterConditionData getSingleSelected(){
		return mAdapter.getItem(contentGridView.getCheckedItemPosition());
	}
	
	/**
	 * A null listener is ignored, so any listener already set stays in place.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		if(listener != null){
			contentGridView.setOnItemClickListener(listener);
		}
	}
	
	public PriceSortAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(PriceSortAdapter mAdapter) {
		this.mAdapter = mAdapter;
		contentGridView.setAdapter(mAdapter);
	}

	/**
	 * Checks or unchecks one cell without firing the item click listener.
	 */
	public void checkItem(int pos, boolean value){
		contentGridView.setItemChecked(pos, value);
	}
	
	/**
	 * Checks every item whose tag occurs anywhere in checkString and unchecks the rest, so a
	 * string like "国产,合资" checks both of those options.
	 */
	public void checkItem(String checkString){
		for(int i = 0; i < mAdapter.getCount(); i++){
			CarFilterConditionData data = mAdapter.getItem(i);
			contentGridView.setItemChecked(i, checkString.contains(data.getTag()));
		}
	}
}
