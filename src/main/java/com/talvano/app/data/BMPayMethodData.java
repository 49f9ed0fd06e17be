/*
 * Plain name and content pair for one payment method. Unlike BMCompanyData, both fields stay null
 * until they are set.
 */
package com.talvano.app.data;

/**
 * 支付方式：名称和说明
 */
public class BMPayMethodData {

	/**
	 * 支付方式名称
	 */
	private String Name;

	/**
	 * 支付方式说明
	 */
	private String Content;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return "BMPayMethodData [Name=" + Name + ", Content=" + Content + "]";
	}

}
