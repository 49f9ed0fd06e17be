/*
 * Response whose Data is one BMOrderFeedbackData object, not a list. That object carries an
 * order's identifiers and several fee amounts as strings, and a com_detail list of
 * InsuranceCompanyData entries, each an Id, a name and a remark. The types nest two levels deep as
 * inner classes, so each inner instance belongs to an enclosing one.
 */
package com.talvano.app.data;

import java.util.List;

public class BMOrderFeedbackResData extends BMRequestBaseData {
	private BMOrderFeedbackData Data;

	public class BMOrderFeedbackData {
		private String Id;
		private String OrderComFee;
		/**
		 * All fee fields are strings; summing OrderFee and the voucher fees requires parsing each,
		 * and any one may be null if it was never set.
		 */
		private String OrderFee;
		private String OrderNo;

		private String OrderOrgFee;
		private String OrderPrea;
		/**
		 * Three separate voucher fee fields with their own getters; none is derived from the
		 * others.
		 */
		private String OrderVoucherFee;
		private String OrderVoucherFee1;
		private String OrderVoucherFee2;
		/**
		 * Stays null until setCom_detail runs.
		 */
		private List<InsuranceCompanyData> com_detail;

		/**
		 * Nested inside BMOrderFeedbackData, so creating one in code needs an existing
		 * BMOrderFeedbackData, as feedback.new InsuranceCompanyData().
		 */
		public class InsuranceCompanyData {
			private String Id;
			private String ComName;
			private String CommRemark;

			public String getId() {
				return Id;
			}

			public void setId(String id) {
				Id = id;
			}

			public String getComName() {
				return ComName;
			}

			public void setComName(String comName) {
				ComName = comName;
			}

			public String getCommRemark() {
				return CommRemark;
			}

			public void setCommRemark(String commRemark) {
				CommRemark = commRemark;
			}

			@Override
			public String toString() {
				return "InsuranceCompanyData [Id=" + Id + ", ComName="
						+ ComName + ", CommRemark=" + CommRemark + "]";
			}

		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getOrderComFee() {
			return OrderComFee;
		}

		public void setOrderComFee(String orderComFee) {
			OrderComFee = orderComFee;
		}

		public String getOrderFee() {
			return OrderFee;
		}

		public void setOrderFee(String orderFee) {
			OrderFee = orderFee;
		}

		public String getOrderVoucherFee() {
			return OrderVoucherFee;
		}

		public void setOrderVoucherFee(String orderVoucherFee) {
			OrderVoucherFee = orderVoucherFee;
		}

		public String getOrderVoucherFee1() {
			return OrderVoucherFee1;
		}

		public void setOrderVoucherFee1(String orderVoucherFee1) {
			OrderVoucherFee1 = orderVoucherFee1;
		}

		public String getOrderVoucherFee2() {
			return OrderVoucherFee2;
		}

		public void setOrderVoucherFee2(String orderVoucherFee2) {
			OrderVoucherFee2 = orderVoucherFee2;
		}

		public String getOrderOrgFee() {
			return OrderOrgFee;
		}

		public void setOrderOrgFee(String orderOrgFee) {
			OrderOrgFee = orderOrgFee;
		}

		public String getOrderPrea() {
			return OrderPrea;
		}

		public void setOrderPrea(String orderPrea) {
			OrderPrea = orderPrea;
		}

		public String getOrderNo() {
			return OrderNo;
		}

		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}

		/**
		 * Returns the list itself, so changes made through it show in this object.
		 */
		public List<InsuranceCompanyData> getCom_detail() {
			return com_detail;
		}

		public void setCom_detail(List<InsuranceCompanyData> com_detail) {
			this.com_detail = com_detail;
		}

		/**
		 * Field order here differs from declaration order: OrderNo is printed near the end, after
		 * OrderPrea.
		 */
		@Override
		public String toString() {
			return "BMOrderFeedbackData [Id=" + Id + ", OrderComFee="
					+ OrderComFee + ", OrderFee=" + OrderFee
					+ ", OrderVoucherFee=" + OrderVoucherFee
					+ ", OrderVoucherFee1=" + OrderVoucherFee1
					+ ", OrderVoucherFee2=" + OrderVoucherFee2
					+ ", OrderOrgFee=" + OrderOrgFee + ", OrderPrea="
					+ OrderPrea + ", OrderNo=" + OrderNo + ", com_detail="
					+ com_detail + "]";
		}

	}

	public BMOrderFeedbackData getData() {
		return Data;
	}

	public void setData(BMOrderFeedbackData data) {
		Data = data;
	}

	/**
	 * Includes the inherited Msg and Ret after the nested Data text.
	 */
	@Override
	public String toString() {
		return "BMOrderFeedbackResData [Data=" + Data + ", Msg=" + Msg
				+ ", Ret=" + Ret + "]";
	}

}
