/*
 * Response wrapper that carries a list of BrandSubData in Data beside the inherited Ret and Msg.
 */
package com.car.app.data;

import java.util.List;

public class BrandSubListResData extends BaseCarResData {
	private List<BrandSubData> Data;

	public List<BrandSubData> getData() {
		return Data;
	}

	public void setData(List<BrandSubData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "BrandSubListResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
				+ Msg + "]";
	}

}
