package com.vellania.bean;

import java.util.List;

/**
 * One date of the home list and the subjects of that date.
 */
public class IndexSubject {
	private String date;
	private List<Subject> subjects;

	public String getDate() {
		return date;
	}
	public List<Subject> getSubjects() {
		return subjects;
	}
}
