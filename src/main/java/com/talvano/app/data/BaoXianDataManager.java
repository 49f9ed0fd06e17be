/*
 * Holds the insurance groups offered for selection and a flag saying whether a third level is
 * shown. shareBaoXianData creates a shared instance on the first call. The constructor is public,
 * though, so new BaoXianDataManager() gives a separate instance that does not see the shared list.
 */
package com.talvano.app.data;

import java.util.ArrayList;
import java.util.List;

public class BaoXianDataManager {
	
	private static BaoXianDataManager mBaoXianDataManager;
	
	private boolean isShowLevel3;
	
	private List<BaoXianBox> mBaoXianBoxList;
	
	public BaoXianDataManager()
	{
		isShowLevel3 = false;
		mBaoXianBoxList = new ArrayList<BaoXianDataManager.BaoXianBox>();
	}
	
	public static BaoXianDataManager shareBaoXianData()
	{
		if (mBaoXianDataManager == null)
			mBaoXianDataManager = new BaoXianDataManager();
		
		return mBaoXianDataManager;
	}
	
	public int getBaoXianNum()
	{
		// Counts the current list; after setmBaoXianBoxList(null) this throws
		// NullPointerException.
		return mBaoXianBoxList.size();
	}
	
	public boolean isShowLevel3() {
		return isShowLevel3;
	}

	public void setShowLevel3(boolean isShowLevel3) {
		this.isShowLevel3 = isShowLevel3;
	}
	
	public List<BaoXianBox> getmBaoXianBoxList() {
		return mBaoXianBoxList;
	}

	public void setmBaoXianBoxList(List<BaoXianBox> mBaoXianBoxList) {
		this.mBaoXianBoxList = mBaoXianBoxList;
	}

	/**
	 * Static nested class, so boxes can exist without a manager. mInsSpecial starts as "0", and
	 * selectChildBox stays null until a child is chosen.
	 */
	public static class BaoXianBox 
	{
		public String mId;
		public String mInsGroupName;
		public String mInsSpecial;
		public String mInsType;
		public boolean isSelect;
		public List<BaoXianChildBox>mChildBaoXian;
		public BaoXianChildBox selectChildBox = null;
		
		public BaoXianBox() {
			mChildBaoXian = new ArrayList<BaoXianChildBox>();
			mId="";
			mInsGroupName="";
			mInsSpecial="0";
			mInsType = "";
			isSelect = false;
		}
	}
	
	public static class BaoXianChildBox 
	{
		public String mId;
		public String mInsTypeName;
		
		public BaoXianChildBox() {
			mId = "";
			mInsTypeName = "";
		}
	}
}
