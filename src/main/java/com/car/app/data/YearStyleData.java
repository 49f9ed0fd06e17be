package com.car.app.data;

/**
 * One row of the year/style list. A style (an entry of BrandYearStyleData.spec) has id and name;
 * a year title row made by CarYearStyleActivity has year and a non-empty maxlen.
 */
public class YearStyleData {

	private String id;
	private String name;
	private String year;
	private String maxlen;

	public YearStyleData() {
	}

	public YearStyleData(String year, String maxlen) {
		this.year = year;
		this.maxlen = maxlen;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	@Override
	public String toString() {
		return "YearStyleData [id=" + id + ", name=" + name + ", year=" + year
				+ ", maxlen=" + maxlen + "]";
	}
}
