/*
 * Holds string constants under CONDITION_ names. They are compile-time constants, so Java copies
 * their values into the code that uses them, and changing one needs a rebuild of every user.
 */
package com.car.app.base;

public class Fields {

	public static final String CONDITION_SA = "salearea";
	public static final String CONDITION_AG = "ag";
	public static final String CONDITION_TA = "ta";
	public static final String CONDITION_EN = "en";
	public static final String CONDITION_MA = "ma";
	public static final String CONDITION_MO = "mo";
	public static final String CONDITION_OR = "or";
	public static final String CONDITION_PL = "pl";
	public static final String CONDITION_DI = "di";
	public static final String CONDITION_BR = "br";
	public static final String CONDITION_NO = "no";
	public static final String CONDITION_CO = "co";
	public static final String CONDITION_LO = "lo";
	public static final String CONDITION_SEA = "sea";
	public static final String CONDITION_SE = "se";
	public static final String CONDITION_CI = "ci";
	public static final String CONDITION_KE = "ke";
	public static final String CONDITION_PL_MAR = "pl_mar";
	public static final String CONDITION_OI = "oi";
	/**
	 * The constant name and its value differ here, as they do for CONDITION_SA and
	 * CONDITION_LIGHT, so search by value as well as by name.
	 */
	public static final String CONDITION_YEARSTYLE = "configid";
	public static final String CONDITION_PA = "pa";
	public static final String CONDITION_CON = "con";
	public static final String CONDITION_PR = "pr";
	public static final String CONDITION_LIGHT = "lightset";
}
