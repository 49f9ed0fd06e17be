/*
 * Response wrapper that carries a list of SortBrandBean in Data beside the inherited Ret and Msg.
 */
package com.car.app.data;

import java.util.List;

public class BrandListResData extends BaseCarResData{

	private List<SortBrandBean> Data;

	public List<SortBrandBean> getData() {
		return Data;
	}

	public void setData(List<SortBrandBean> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "BrandListResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
				+ Msg + "]";
	}

}
