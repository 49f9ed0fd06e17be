/*
 * Response holding a list of OrderData entries, each an Id, a completion time and an order number
 * as strings, plus the inherited Msg and Ret.
 */
package com.talvano.app.data;

import java.util.List;

public class BMOrderData extends BMRequestBaseData {

	private List<OrderData> Data;

	public class OrderData{
		private String Id;
		private String OrderDoneTime;
		private String OrderNo;
		
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getOrderDoneTime() {
			return OrderDoneTime;
		}
		public void setOrderDoneTime(String orderDoneTime) {
			OrderDoneTime = orderDoneTime;
		}
		public String getOrderNo() {
			return OrderNo;
		}
		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}
		@Override
		public String toString() {
			return "OrderData [Id=" + Id + ", OrderDoneTime=" + OrderDoneTime
					+ ", OrderNo=" + OrderNo + "]";
		}
		
	}
	
	public List<OrderData> getData() {
		return Data;
	}

	public void setData(List<OrderData> data) {
		Data = data;
	}

	/**
	 * Prints only Data; Msg and Ret are left out, so a logged value will not show the status code.
	 */
	@Override
	public String toString() {
		return "BMOrderData [Data=" + Data + "]";
	}
	
	
	
}
