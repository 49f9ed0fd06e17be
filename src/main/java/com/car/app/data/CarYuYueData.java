/*
 * Holds thirteen private string fields with no constructor or accessors; code in this class never
 * reads or writes them.
 */
package com.car.app.data;

public class CarYuYueData {
	private String newprice;
	private String bedate;
	private String beplace;
	private String ct;
	private String status;
	private String detailid;
	private String imgs;
	private String id;
	private String ds;
	private String cp;
	private String cf;
	private String cw;
	private String na;
}
