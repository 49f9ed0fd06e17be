/*
 * Groups a list of MkcData entries under a title, and can clear their selection flags in one call.
 */
package com.car.app.data;

import java.util.List;

public class SortCityBean {
	private String title;
	private List<MkcData> detail;

	public SortCityBean() {

	}

	public SortCityBean(String title, List<MkcData> detail) {
		this.title = title;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MkcData> getDetail() {
		return detail;
	}

	public void setDetail(List<MkcData> detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		return "SortCityBean [title=" + title + ", detail=" + detail + "]";
	}

	/**
	 * Calls reset on each non-null MkcData, clearing its own flag and its children's; detail must
	 * be set first, since the loop reads it directly.
	 */
	public void reset() {
		for (MkcData mkc : detail) {
			if (mkc != null) {
				mkc.reset();
			}
		}
	}

}
