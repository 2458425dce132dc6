/*
 * The list stays null until setList is called. getObjectType exposes the element class name.
 */
package com.welberel.mole.utils;

import java.util.List;

/**
 * JsonManager.jsonToList 的结果容器：记住元素类型，并保存填好的列表
 */
public class BaseList<T> {

	private Class<T> type;
	private List<T> list;

	public BaseList(Class<T> type) {
		// type must not be null, since getObjectType dereferences it.
		this.type = type;
	}

	/** 元素类的完整类名，供 Class.forName 使用 */
	public String getObjectType() {
		return type.getName();
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
