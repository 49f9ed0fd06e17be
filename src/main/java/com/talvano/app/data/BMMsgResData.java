package com.talvano.app.data;

import java.util.List;

/**
 * Message list response. The JSON sketch below shows Data as an array of BMMsgData, with Msg and
 * Ret beside it.
 */
public class BMMsgResData extends BMRequestBaseData {
	// {
	// "Data": [
	// {
	// "Id": "<string>",
	// "CusId": "<string>",
	// "OrderId": "<string>",
	// "OrderPrea": "<string>",
	// "PushContent": "<string>",
	// "PushDate": "<dateTime>",
	// "PushTitle": "<string>",
	// "PushType": "<integer>",
	// "PushViewDate": "<datetime>",
	// "Pushalias": "<string>",
	// "Pushtag": "<string>"
	// },
	// {
	// "Id": "<string>",
	// "CusId": "<string>",
	// "OrderId": "<string>",
	// "OrderPrea": "<string>",
	// "PushContent": "<string>",
	// "PushDate": "<dateTime>",
	// "PushTitle": "<string>",
	// "PushType": "<integer>",
	// "PushViewDate": "<datetime>",
	// "Pushalias": "<string>",
	// "Pushtag": "<string>"
	// }
	// ],
	// "Msg": "<string>",
	// "Ret": "<integer>"
	// }
	private List<BMMsgData> Data;

	/**
	 * A non-static inner class. Creating one outside parsing needs an enclosing BMMsgResData
	 * instance.
	 */
	public class BMMsgData {
		/**
		 * Field names keep the JSON's spelling, including the lower-case Pushalias and Pushtag.
		 * Renaming a field breaks the match with its key.
		 */
		private String Id;
		private String CusId;
		private String OrderId;
		private String OrderPrea;
		private String PushContent;
		/**
		 * PushDate and PushViewDate are typed dateTime in the sketch, but they are held as plain
		 * strings here.
		 */
		private String PushDate;
		private String PushTitle;
		/**
		 * PushType is an int, so an absent value reads as 0.
		 */
		private int PushType;
		private String PushViewDate;
		private String Pushalias;
		private String Pushtag;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getCusId() {
			return CusId;
		}

		public void setCusId(String cusId) {
			CusId = cusId;
		}

		public String getOrderId() {
			return OrderId;
		}

		public void setOrderId(String orderId) {
			OrderId = orderId;
		}

		public String getOrderPrea() {
			return OrderPrea;
		}

		public void setOrderPrea(String orderPrea) {
			OrderPrea = orderPrea;
		}

		public String getPushContent() {
			return PushContent;
		}

		public void setPushContent(String pushContent) {
			PushContent = pushContent;
		}

		public String getPushDate() {
			return PushDate;
		}

		public void setPushDate(String pushDate) {
			PushDate = pushDate;
		}

		public String getPushTitle() {
			return PushTitle;
		}

		public void setPushTitle(String pushTitle) {
			PushTitle = pushTitle;
		}

		public int getPushType() {
			return PushType;
		}

		public void setPushType(int pushType) {
			PushType = pushType;
		}

		public String getPushViewDate() {
			return PushViewDate;
		}

		public void setPushViewDate(String pushViewDate) {
			PushViewDate = pushViewDate;
		}

		public String getPushalias() {
			return Pushalias;
		}

		public void setPushalias(String pushalias) {
			Pushalias = pushalias;
		}

		public String getPushtag() {
			return Pushtag;
		}

		public void setPushtag(String pushtag) {
			Pushtag = pushtag;
		}

		@Override
		public String toString() {
			return "BMMsgData [Id=" + Id + ", CusId=" + CusId + ", OrderId="
					+ OrderId + ", OrderPrea=" + OrderPrea + ", PushContent="
					+ PushContent + ", PushDate=" + PushDate + ", PushTitle="
					+ PushTitle + ", PushType=" + PushType + ", PushViewDate="
					+ PushViewDate + ", Pushalias=" + Pushalias + ", Pushtag="
					+ Pushtag + "]";
		}

	}

	public List<BMMsgData> getData() {
		return Data;
	}

	public void setData(List<BMMsgData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "BMMsgResData [Data=" + Data + ", Msg=" + Msg + ", Ret=" + Ret
				+ "]";
	}

}
