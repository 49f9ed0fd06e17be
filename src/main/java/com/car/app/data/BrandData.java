/*
 * Holds a name, an id and an optional list of BrandSubData, with plain getters and setters.
 */
package com.car.app.data;

import java.util.List;

public class BrandData {

	private String n;

	private String id;

	/**
	 * Stays null after the no-arg or one-arg constructor until setSubBrands is called.
	 */
	private List<BrandSubData> subBrands;

	public BrandData(){

	}

	public BrandData(String n){
		this.n = n;
	}

	/**
	 * No constructor sets id, so it can only be filled in through setId.
	 */
	public BrandData(String n, List<BrandSubData> subBrands) {
		this.n = n;
		this.subBrands = subBrands;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BrandSubData> getSubBrands() {
		return subBrands;
	}

	public void setSubBrands(List<BrandSubData> subBrands) {
		this.subBrands = subBrands;
	}

	@Override
	public String toString() {
		// Also prints each sub-brand through that element's own toString.
		return "BrandData [n=" + n + ", id=" + id + ", subBrands=" + subBrands
				+ "]";
	}

}
