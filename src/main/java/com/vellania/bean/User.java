/*
 * Holds a user's profile fields, mirrors nick name, icon and uid into SharedPreferences through
 * SharedPreferUtil, and sends itself to a remote save endpoint. setLocal writes only when both
 * nick name and icon are non-empty. getLocal rebuilds a User from those same three keys with
 * empty-string defaults, and logout blanks them. toString serializes the whole object with Gson,
 * and saveOnline passes that JSON to ApiClient.getParams to build the query string.
 */
package com.vellania.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.util.SharedPreferUtil;

public class User {
	private String uid;
    private int id;
    private String nick_name;
    private String icon;
    private String phone;
    
    public void setLocal(Context context){
    	if(!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(icon)){
    		SharedPreferUtil.putString(context, "user_nick_name", nick_name);
            SharedPreferUtil.putString(context, "user_icon", icon);
            SharedPreferUtil.putString(context, "user_uid", uid);
    	}
    }
    
    public void saveOnline(ApiCallBack callBack){
    	ApiClient.getInstance().get("http://api.example:9111/api/user/save?"+ApiClient.getInstance().getParams(this.toString()),callBack);
    }
    
    public static User getLocal(Context context){
    	// id and phone are not stored locally, so they stay 0 and null on the returned object.
    	User user = new User();
    	
    	user.setUid(SharedPreferUtil.getStr(context, "user_uid", ""));
    	user.setNick_name(SharedPreferUtil.getStr(context, "user_nick_name", ""));
    	user.setIcon(SharedPreferUtil.getStr(context, "user_icon", ""));
    	return user;
    }
    
    /**
     * Keys are set to empty strings rather than removed, which matches the empty defaults that
     * getLocal reads.
     */
    public static void logout(Context context){
    	SharedPreferUtil.putString(context, "user_nick_name", "");
        SharedPreferUtil.putString(context, "user_icon", "");
        SharedPreferUtil.putString(context, "user_uid", "");
    }
    
    public String getUid() {
		return uid;
	}
    public void setUid(String uid) {
		this.uid = uid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	@Override
	public String toString(){
		Gson g = new Gson();
		return g.toJson(this);
	}
	
}
