/*
 * Holds the backend endpoint URLs, each built by appending a path to one base address, so changing
 * BASE_URL moves every endpoint together.
 */
package com.vellania.api;

public class URLConstent {
	public static final String BASE_URL = "http://backend.example:9111";
	public static final String INDEX = BASE_URL + "/api/front/index";
	public static final String SUB_LIST= BASE_URL + "/api/front/subjects";
	public static final String SUB_DETAIL= BASE_URL + "/api/front/subject";
	/**
	 * SubjectAdapter calls this with a GET request carrying a subject_id query parameter.
	 */
	public static final String ADDPRAISE=BASE_URL+"/api/front/praise";
	public static final String USER_SAVE=BASE_URL+"/api/user/save";
	public static final String SEND_SUB_COMMENT =BASE_URL+"/api/comment/add";
	public static final String SUB_COMMENTS =BASE_URL+"/api/comment/getlist";
}
