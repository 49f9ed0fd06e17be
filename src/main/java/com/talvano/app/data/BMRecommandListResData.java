/*
 * Response carrying a list of BMRecommandData entries, each a customer name, a completion time and
 * an OrderForParent value, all strings, with the inherited Msg and Ret.
 */
package com.talvano.app.data;

import java.util.List;

public class BMRecommandListResData extends BMRequestBaseData{
	
	private List<BMRecommandData> Data;
	
	/**
	 * Inner class, so each instance holds a reference to its enclosing BMRecommandListResData.
	 */
	public class BMRecommandData{
		private String CusName;
		private String OrderDoneTime;
		private String OrderForParent;
		public String getCusName() {
			return CusName;
		}
		public void setCusName(String cusName) {
			CusName = cusName;
		}
		public String getOrderDoneTime() {
			return OrderDoneTime;
		}
		public void setOrderDoneTime(String orderDoneTime) {
			OrderDoneTime = orderDoneTime;
		}
		public String getOrderForParent() {
			return OrderForParent;
		}
		public void setOrderForParent(String orderForParent) {
			OrderForParent = orderForParent;
		}
		@Override
		public String toString() {
			return "BMRecommandData [CusName=" + CusName + ", OrderDoneTime="
					+ OrderDoneTime + ", OrderForParent=" + OrderForParent + "]";
		}
		
		
	}

	public List<BMRecommandData> getData() {
		return Data;
	}

	public void setData(List<BMRecommandData> data) {
		Data = data;
	}

	/**
	 * Leaves out Msg and Ret; read them through getMsg and getRet when logging failures.
	 */
	@Override
	public String toString() {
		return "BMRecommandListResData [Data=" + Data + "]";
	}
	
	
	
}
