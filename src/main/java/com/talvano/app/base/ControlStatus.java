/*
 * Defines the camera control commands as an enum and a lookup table from each command to its text
 * form. Each motion has a matching Stop constant, and the table maps every constant except NULL to
 * a string equal to its own name.
 */
package com.talvano.app.base;

import java.util.HashMap;
import java.util.Map;

public class ControlStatus {
	public static enum Status {
		NULL, TOP, LEFT, DOWN, RIGHT, // 8个方向
		LEFTTOP, RIGHTDOWN, RIGHTTOP, LEFTDOWN, ZoomP, ZoomD, FocusP,
		FocusD, TOPStop, LEFTStop, DOWNStop, RIGHTStop, LEFTTOPStop,
		RIGHTDOWNStop, RIGHTTOPStop, LEFTDOWNStop, ZoomPStop, ZoomDStop,
		FocusPStop, FocusDStop
	}

	/**
	 * Public and mutable, so any code can change entries; get(Status.NULL) returns null because
	 * NULL is never put.
	 */
	public static Map<Status, String> mControlMap = new HashMap<Status, String>();

	static {
		mControlMap.put(Status.TOP, "TOP");
		mControlMap.put(Status.LEFT, "LEFT");
		mControlMap.put(Status.DOWN, "DOWN");
		mControlMap.put(Status.RIGHT, "RIGHT");
		mControlMap.put(Status.LEFTTOP, "LEFTTOP");
		mControlMap.put(Status.RIGHTDOWN, "RIGHTDOWN");
		mControlMap.put(Status.RIGHTTOP, "RIGHTTOP");
		mControlMap.put(Status.LEFTDOWN, "LEFTDOWN");
		mControlMap.put(Status.ZoomP, "ZoomP");
		mControlMap.put(Status.ZoomD, "ZoomD");
		mControlMap.put(Status.FocusP, "FocusP");
		mControlMap.put(Status.FocusD, "FocusD");
		mControlMap.put(Status.TOPStop, "TOPStop");
		mControlMap.put(Status.LEFTStop, "LEFTStop");
		mControlMap.put(Status.DOWNStop, "DOWNStop");
		mControlMap.put(Status.RIGHTStop, "RIGHTStop");
		mControlMap.put(Status.LEFTTOPStop, "LEFTTOPStop");
		mControlMap.put(Status.RIGHTDOWNStop, "RIGHTDOWNStop");
		mControlMap.put(Status.RIGHTTOPStop, "RIGHTTOPStop");
		mControlMap.put(Status.LEFTDOWNStop, "LEFTDOWNStop");
		mControlMap.put(Status.ZoomPStop, "ZoomPStop");
		mControlMap.put(Status.ZoomDStop, "ZoomDStop");
		mControlMap.put(Status.FocusPStop, "FocusPStop");
		mControlMap.put(Status.FocusDStop, "FocusDStop");
	}

}
