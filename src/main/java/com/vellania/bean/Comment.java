/*
 * One comment as read from the server: author icon URL, nick name, date text and content. It is
 * read-only and is displayed by TalkingAdapter.
 */
package com.vellania.bean;

public class Comment {
	private String icon;
	private String nick_name;
	private String date;
	private String content;

	public String getIcon() {
		return icon;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getDate() {
		return date;
	}
	public String getContent() {
		return content;
	}
}
