/*
 * Response carrying a list of BMDjqData in Data beside the inherited Msg and Ret; Data stays null
 * until set.
 */
package com.talvano.app.data;

import java.util.List;

public class BMDjqListResData extends BMRequestBaseData {

	private List<BMDjqData> Data;

	public List<BMDjqData> getData() {
		return Data;
	}

	public void setData(List<BMDjqData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "BMDjqListResData [Data=" + Data + ", Msg=" + Msg + ", Ret="
				+ Ret + "]";
	}

}
