/*
 * Groups a list of BrandData under a key k, with an int type that defaults to 0. The two-argument
 * constructors differ: (String, int) sets k and type but leaves bs null, while (String, List) sets
 * k and bs and keeps type at 0.
 */
package com.car.app.data;

import java.util.List;

public class SortBrandBean {
	private String k;
	private List<BrandData> bs;
	private int type = 0;

	public SortBrandBean() {

	}

	public SortBrandBean(String separator, int type) {
		k = separator;
		this.type = type;
	}

	public SortBrandBean(String title, List<BrandData> detail) {
		this.k = title;
		this.bs = detail;
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public List<BrandData> getBs() {
		return bs;
	}

	public void setBs(List<BrandData> bs) {
		this.bs = bs;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SortBrandBean [k=" + k + ", bs=" + bs + ", type=" + type + "]";
	}

}
