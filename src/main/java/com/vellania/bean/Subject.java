/*
 * A subject read from the list endpoint. Its id opens the detail screen, and it also holds a
 * title, an image URL, text content and a praise count; all fields are read-only.
 */
package com.vellania.bean;

public class Subject {
	private int id;
	private String title;
	private String img;
	private String content_text;
	private int praise;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getImg() {
		return img;
	}
	public String getContent_text() {
		return content_text;
	}
	public int getPraise() {
		return praise;
	}
}
