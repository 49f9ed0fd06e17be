/*
 * Pairs a text with an int background resource; both fields are public and mutable.
 */
package com.car.app.data;

public class CarTip {
	public String content;
	public int bgResource;
	
	public CarTip(String content, int resource) {
		this.content = content;
		bgResource = resource;
	}
}
