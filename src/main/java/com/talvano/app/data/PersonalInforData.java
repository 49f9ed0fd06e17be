/*
 * Holds a user's profile and account figures, with every value but one kept as a String, including
 * the balance and the counts, so any arithmetic needs parsing by the caller. There is no
 * constructor, so each String field starts as null and HaveNewMsg starts as 0 until its setter
 * runs. toString prints every instance field in declaration order.
 */
package com.talvano.app.data;

import java.io.Serializable;

public class PersonalInforData implements Serializable {

	/**
	 * Fixed version id checked during Java deserialization. If it changes, instances serialized
	 * with the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -3122044328531020261L;

	private String _type;
	
	private String id;
	
	/**
	 * 余额
	 */
	private String Balance;
	

	
	/**
	 * 总共
	 */
	private String countall;
	/**
	 * 可用
	 */
    private String countcan;
    /**
     * 已使用
     */
    private String countused;
    /**
     * 有效
     */
    private String countvalid;
    
    /**
     * cusc, cusd, cusp and cusx are plain strings, stored and printed as received; nothing here
     * checks them or combines them.
     */
    private String cusc;
    
    private String cuscardid;
    
    private String cusd;
    
    /**
     * 邮箱
     */
    private String cusemail;
    
    /**
     * Kept as text like the balance, so whoever parses a fee must handle "" or null.
     */
    private String cusfee;
    
    /**
     * The four cusgetfee fields are set separately and never checked against each other, so a
     * reader should not assume they are filled together.
     */
    private String cusgetfeecardname;
    
    private String cusgetfeecardno;
    
    private String cusgetfeecardreamrk;
    
    private String cusgetfeetype;
    
    /**
     * 昵称
     */
    private String cusname;
    
    private String cusp;
    
    /**
     * Stored as a String, so leading zeros and a plus sign survive, and no format is checked.
     */
    private String cusphone;
    
    private String cusqq;
    
    private String cusrecid;
    
    private String cusrecphone;
    
    private String cusregdate;
    
    /**
     * VIP 分
     */
    private String cusscore;
    /**
     * 性别 男1女0中2
     */
    private String cussex;
    
    private String cusx;
    
    /**
     * A different field from HaveNewMsg below: the names differ only in case, each has its own
     * getter and setter, and setting one leaves the other unchanged.
     */
    private String havenewmsg;
    
    /**
     * isorder and isordered are Strings, not booleans, so callers compare text values rather than
     * test truth.
     */
    private String isorder;
    
    private String isordered;
    
    private String vipid;
    
    /**
     * Primitive int, so it reads 0 when never set, while havenewmsg reads null in the same case.
     */
    private int HaveNewMsg;
    
    /**
     * 当前提现id
     */
    private String CashId;
    
    public String get_type() {
		return _type;
	}
	public void set_type(String _type) {
		this._type = _type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the balance text unparsed. For example, "12.50" must be parsed before it can be used
	 * in any sum, and the value is null before setBalance is called.
	 */
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
	
	/**
	 * The four count getters return raw text. None is derived from the others, so countall is not
	 * recomputed from countcan and countused here.
	 */
	public String getCountall() {
		return countall;
	}
	public void setCountall(String countall) {
		this.countall = countall;
	}
	public String getCountcan() {
		return countcan;
	}
	public void setCountcan(String countcan) {
		this.countcan = countcan;
	}
	public String getCountused() {
		return countused;
	}
	public void setCountused(String countused) {
		this.countused = countused;
	}
	public String getCountvalid() {
		return countvalid;
	}
	public void setCountvalid(String countvalid) {
		this.countvalid = countvalid;
	}
	public String getCusc() {
		return cusc;
	}
	public void setCusc(String cusc) {
		this.cusc = cusc;
	}
	public String getCuscardid() {
		return cuscardid;
	}
	public void setCuscardid(String cuscardid) {
		this.cuscardid = cuscardid;
	}
	public String getCusd() {
		return cusd;
	}
	public void setCusd(String cusd) {
		this.cusd = cusd;
	}
	public String getCusemail() {
		return cusemail;
	}
	public void setCusemail(String cusemail) {
		this.cusemail = cusemail;
	}
	public String getCusfee() {
		return cusfee;
	}
	public void setCusfee(String cusfee) {
		this.cusfee = cusfee;
	}
	public String getCusgetfeecardname() {
		return cusgetfeecardname;
	}
	public void setCusgetfeecardname(String cusgetfeecardname) {
		this.cusgetfeecardname = cusgetfeecardname;
	}
	public String getCusgetfeecardno() {
		return cusgetfeecardno;
	}
	public void setCusgetfeecardno(String cusgetfeecardno) {
		this.cusgetfeecardno = cusgetfeecardno;
	}
	public String getCusgetfeecardreamrk() {
		return cusgetfeecardreamrk;
	}
	public void setCusgetfeecardreamrk(String cusgetfeecardreamrk) {
		this.cusgetfeecardreamrk = cusgetfeecardreamrk;
	}
	public String getCusgetfeetype() {
		return cusgetfeetype;
	}
	public void setCusgetfeetype(String cusgetfeetype) {
		this.cusgetfeetype = cusgetfeetype;
	}
	public String getCusname() {
		return cusname;
	}
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
	public String getCusp() {
		return cusp;
	}
	public void setCusp(String cusp) {
		this.cusp = cusp;
	}
	public String getCusphone() {
		return cusphone;
	}
	public void setCusphone(String cusphone) {
		this.cusphone = cusphone;
	}
	public String getCusqq() {
		return cusqq;
	}
	public void setCusqq(String cusqq) {
		this.cusqq = cusqq;
	}
	public String getCusrecid() {
		return cusrecid;
	}
	public void setCusrecid(String cusrecid) {
		this.cusrecid = cusrecid;
	}
	public String getCusrecphone() {
		return cusrecphone;
	}
	public void setCusrecphone(String cusrecphone) {
		this.cusrecphone = cusrecphone;
	}
	public String getCusregdate() {
		return cusregdate;
	}
	public void setCusregdate(String cusregdate) {
		this.cusregdate = cusregdate;
	}
	public String getCusscore() {
		return cusscore;
	}
	public void setCusscore(String cusscore) {
		this.cusscore = cusscore;
	}
	public String getCussex() {
		return cussex;
	}
	public void setCussex(String cussex) {
		this.cussex = cussex;
	}
	public String getCusx() {
		return cusx;
	}
	public void setCusx(String cusx) {
		this.cusx = cusx;
	}
	public String getHavenewmsg() {
		return havenewmsg;
	}
	public void setHavenewmsg(String havenewmsg) {
		this.havenewmsg = havenewmsg;
	}
	public String getIsorder() {
		return isorder;
	}
	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}
	public String getIsordered() {
		return isordered;
	}
	public void setIsordered(String isordered) {
		this.isordered = isordered;
	}
	public String getVipid() {
		return vipid;
	}
	public void setVipid(String vipid) {
		this.vipid = vipid;
	}
	
	/**
	 * Int counterpart of havenewmsg; no setter keeps the two in step.
	 */
	public int getHaveNewMsg() {
		return HaveNewMsg;
	}
	public void setHaveNewMsg(int haveNewMsg) {
		HaveNewMsg = haveNewMsg;
	}
	
	public String getCashId() {
		return CashId;
	}
	public void setCashId(String cashId) {
		CashId = cashId;
	}
	
	@Override
	public String toString() {
		// Builds one line naming every field. For example, a fresh object starts with "_type=null"
		// and ends with "HaveNewMsg=0, CashId=null]".
		return "PersonalInforData [_type=" + _type + ", id=" + id
				+ ", Balance=" + Balance + ", countall=" + countall
				+ ", countcan=" + countcan + ", countused=" + countused
				+ ", countvalid=" + countvalid + ", cusc=" + cusc
				+ ", cuscardid=" + cuscardid + ", cusd=" + cusd + ", cusemail="
				+ cusemail + ", cusfee=" + cusfee + ", cusgetfeecardname="
				+ cusgetfeecardname + ", cusgetfeecardno=" + cusgetfeecardno
				+ ", cusgetfeecardreamrk=" + cusgetfeecardreamrk
				+ ", cusgetfeetype=" + cusgetfeetype + ", cusname=" + cusname
				+ ", cusp=" + cusp + ", cusphone=" + cusphone + ", cusqq="
				+ cusqq + ", cusrecid=" + cusrecid + ", cusrecphone="
				+ cusrecphone + ", cusregdate=" + cusregdate + ", cusscore="
				+ cusscore + ", cussex=" + cussex + ", cusx=" + cusx
				+ ", havenewmsg=" + havenewmsg + ", isorder=" + isorder
				+ ", isordered=" + isordered + ", vipid=" + vipid
				+ ", HaveNewMsg=" + HaveNewMsg + ", CashId=" + CashId + "]";
	}


	
	
}
