/*
 * Sorts friends by sortLetters: "#" goes after everything else and two "#" are equal. Other values
 * compare as strings, so "B" precedes "Z".
 */
package com.welberel.mole.widget.sortlistview;

import com.welberel.mole.bean.friendlistInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<friendlistInfo> {

	public int compare(friendlistInfo o1, friendlistInfo o2) {
		if ("#".equals(o1.getSortLetters())) {
			return "#".equals(o2.getSortLetters()) ? 0 : 1;
		} else if ("#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
