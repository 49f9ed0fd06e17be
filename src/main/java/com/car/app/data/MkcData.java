/*
 * A parent market entry with a name mkc, a total count num and a list of MksData children, each
 * with its own selection flag. check sets the flags from a text of chosen names, reset clears
 * them, and countAll adds up the counts of selected children, or falls back to num when none is
 * selected.
 */
package com.car.app.data;

import java.util.List;

public class MkcData {

	private String mkc;
	private int num;
	private List<MksData> mks;
	
	// 是否被选中
	private boolean isSelected = false;

	public String getMkc() {
		return mkc;
	}

	public void setMkc(String mkc) {
		this.mkc = mkc;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<MksData> getMks() {
		return mks;
	}

	public void setMks(List<MksData> mks) {
		this.mks = mks;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "MkcData [mkc=" + mkc + ", num=" + num + ", mks=" + mks + "]/"
				+ super.toString();
	}
	/**
	 * 重置
	 */
	public void reset() {
		setSelected(false);
		for (MksData mks : mks) {
			if (mks != null) {
				mks.setSelected(false);
			}
		}
	}

	/**
	 * Matching is by substring, and checked, mkc and mks must be non-null. Example: with checked
	 * "Xa,Yb", parent "Xa" and child "Yb" become selected while child "Zc" is cleared; the return
	 * value reflects only the parent flag.
	 */
	public boolean check(String checked) {
		if (checked.contains(mkc)) {
			setSelected(true);
		} else {
			setSelected(false);
		}
		for (MksData mks : mks) {
			if (mks == null) {
				continue;
			}
			if (checked.contains(mks.getMkname())) {
				mks.setSelected(true);
			} else {
				mks.setSelected(false);
			}
		}
		return isSelected;
	}

	public int countAll() {
		int countAll = 0;
		// 判断是否选择了一些子项的商圈
		boolean isSomeOneChoosed = false;
		// 一些子项被选择 ，则累加选择的子项商圈数目
		for (MksData mks : mks) {
			// Null entries are skipped, as in reset and check.
			if (mks != null && mks.isSelected()) {
				countAll += mks.getNum();
				isSomeOneChoosed = true;
			}
		}
		// Example: children with num 3 and 5 and only the first selected give 3; with none
		// selected the parent's num, say 10, is returned.
		if (!isSomeOneChoosed) {// 没有子项商圈被选择时 总数等于商圈总数
			return num;
		}
		return countAll;
	}

}
