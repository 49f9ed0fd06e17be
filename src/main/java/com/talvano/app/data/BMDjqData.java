/*
 * Plain holder for one record of the fields documented below, all kept as strings, with getters,
 * setters and a toString that prints all eleven.
 */
package com.talvano.app.data;

public class BMDjqData {
	/**
	 * id<string>
		优惠券ID
CusId<string>
用户ID
ExtDate<string>
开始时间
ExtEndDate<string>
结束时间
ExtFee<string>
优惠券金额
ExtIsUse<string>
是否可用
ExtKind<string>
种类
ExtRemark<string>
备注
ExtReson<string>
使用条件
IsCan<string>
是否可以使用（0是1否）
OrderId<string>
订单ID
	 */
	private String id;
	/**
	 * Every value, including ExtFee and the dates, is a String, so callers that compare dates or
	 * add amounts must parse them first.
	 */
	private String CusId;
	private String ExtDate;
	private String ExtEndDate;
	private String ExtFee;
	private String ExtIsUse;
	private String ExtKind;
	private String ExtRemark;
	private String ExtReson;
	/**
	 * IsCan is a string, so a check must compare text, as in "0".equals(getIsCan()), which also
	 * handles a null value without throwing.
	 */
	private String IsCan;
	private String OrderId;

	/**
	 * id is the only field starting with a lower-case letter; every other field name is
	 * capitalised.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCusId() {
		return CusId;
	}

	public void setCusId(String cusId) {
		CusId = cusId;
	}

	public String getExtDate() {
		return ExtDate;
	}

	public void setExtDate(String extDate) {
		ExtDate = extDate;
	}

	public String getExtEndDate() {
		return ExtEndDate;
	}

	public void setExtEndDate(String extEndDate) {
		ExtEndDate = extEndDate;
	}

	public String getExtFee() {
		return ExtFee;
	}

	public void setExtFee(String extFee) {
		ExtFee = extFee;
	}

	public String getExtIsUse() {
		return ExtIsUse;
	}

	public void setExtIsUse(String extIsUse) {
		ExtIsUse = extIsUse;
	}

	public String getExtKind() {
		return ExtKind;
	}

	public void setExtKind(String extKind) {
		ExtKind = extKind;
	}

	public String getExtRemark() {
		return ExtRemark;
	}

	public void setExtRemark(String extRemark) {
		ExtRemark = extRemark;
	}

	public String getExtReson() {
		return ExtReson;
	}

	public void setExtReson(String extReson) {
		ExtReson = extReson;
	}

	public String getIsCan() {
		return IsCan;
	}

	public void setIsCan(String isCan) {
		IsCan = isCan;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	@Override
	public String toString() {
		// Prints null for any field never set, since it concatenates the raw references.
		return "BMDjqData [id=" + id + ", CusId=" + CusId + ", ExtDate="
				+ ExtDate + ", ExtEndDate=" + ExtEndDate + ", ExtFee=" + ExtFee
				+ ", ExtIsUse=" + ExtIsUse + ", ExtKind=" + ExtKind
				+ ", ExtRemark=" + ExtRemark + ", ExtReson=" + ExtReson + ", IsCan="
				+ IsCan + ", OrderId=" + OrderId + "]";
	}

}
