/*
 * Keeps one shared set of values gathered while building a policy: two ids, a company id and the
 * list of BaoXianBox entries taken from BaoXianDataManager. The constructor is private, so
 * shareBaoDanCreateDataManager is the only way in; it creates the instance on the first call and
 * returns that same one afterwards.
 */
package com.talvano.app.data;

import java.util.ArrayList;
import java.util.List;

public class BaoDanCreateDataManager {
	private static BaoDanCreateDataManager mBaoDanCreateDataManager;
	
	private String pcv_jz_id;
	
	private String pcv_xsz_id;
	
	private String mCompanyId;
	
	private List<BaoXianDataManager.BaoXianBox> mBaoXianList;

	public static BaoDanCreateDataManager shareBaoDanCreateDataManager()
	{
		if (mBaoDanCreateDataManager == null)
		{
			mBaoDanCreateDataManager = new BaoDanCreateDataManager();
		}
		return mBaoDanCreateDataManager;
	}
	private BaoDanCreateDataManager()
	{
		mBaoXianList = new ArrayList<BaoXianDataManager.BaoXianBox>();
		// Ids start as "" rather than null, so reads made before any setter give empty strings.
		pcv_jz_id = "";
		pcv_xsz_id = "";
		mCompanyId = "";
	}
	public List<BaoXianDataManager.BaoXianBox> getmBaoXianList() {
		// Returns the live list, so any change a caller makes to it is seen through the shared
		// instance.
		return mBaoXianList;
	}
	public void setmBaoXianList(List<BaoXianDataManager.BaoXianBox> mBaoXianList) {
		this.mBaoXianList = mBaoXianList;
	}
	public String getPcv_jz_id() {
		return pcv_jz_id;
	}
	public void setPcv_jz_id(String pcv_jz_id) {
		this.pcv_jz_id = pcv_jz_id;
	}
	public String getPcv_xsz_id() {
		return pcv_xsz_id;
	}
	public void setPcv_xsz_id(String pcv_xsz_id) {
		this.pcv_xsz_id = pcv_xsz_id;
	}
	public String getmCompanyId() {
		return mCompanyId;
	}
	public void setmCompanyId(String mCompanyId) {
		this.mCompanyId = mCompanyId;
	}
	
	
	
}
