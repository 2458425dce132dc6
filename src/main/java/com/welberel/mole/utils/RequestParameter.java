/*
 * Each constructor sets exactly one value and the others keep their defaults, so an int parameter
 * has a null text value.
 */
package com.welberel.mole.utils;

/**
 * 请求参数：文本值、整数值或数组值三选一
 */
public class RequestParameter {
	private String name;
	private String value;
	/**
	 * Zero unless the parameter was built with the int constructor.
	 */
	private int intger;
	private String[] list;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public RequestParameter(String name, int value) {
		this.name = name;
		this.intger = value;
	}

	public RequestParameter(String name, String[] list) {
		this.name = name;
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getIntger() {
		return intger;
	}

	public String[] getList() {
		return list;
	}
}
