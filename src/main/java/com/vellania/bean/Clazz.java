/*
 * A category read from JSON by BeanUtil, which fills these fields from its keys; there are no
 * setters.
 */
package com.vellania.bean;

public class Clazz {
	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
}
