package com.car.app.data;

import java.util.List;

/**
 * One model year of a series in BrandYearStyleResData (seriessubkind<id>.json): the year, a
 * non-empty maxlen (it marks the year's title row) and the year's styles.
 */
public class BrandYearStyleData {

	private String year;
	private String maxlen;
	private List<YearStyleData> spec;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMaxlen() {
		return maxlen;
	}

	public void setMaxlen(String maxlen) {
		this.maxlen = maxlen;
	}

	public List<YearStyleData> getSpec() {
		return spec;
	}

	public void setSpec(List<YearStyleData> spec) {
		this.spec = spec;
	}

	@Override
	public String toString() {
		return "BrandYearStyleData [year=" + year + ", maxlen=" + maxlen
				+ ", spec=" + spec + "]";
	}
}
