/*
 * Paging state for messages: the current page index, which can change, and a fixed number of items
 * per page.
 */
package com.welberel.mole.db;

/**
 * 消息分页：index 当前页，viewCount 每页条数
 */
public class Model {
	private int index;
	private int viewCount;

	public Model(int index, int viewCount) {
		this.index = index;
		this.viewCount = viewCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getView_Count() {
		return viewCount;
	}
}
