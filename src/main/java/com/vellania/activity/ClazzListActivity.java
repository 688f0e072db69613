/*
 * Shows the subjects of one category, taking the category id from the extra that active() puts in
 * the Intent. onCreate shows the loading dialog, then asks the server for the subject list
 * filtered by clazz_id. In the callback a second ViewUtil.loading call stops the dialog. A
 * non-null answer's "msg" array becomes the subjects list and the adapter. A row tap opens
 * SubjectDetailActivity with the id of the subject at that position, read from the same subjects
 * list the adapter was built from.
 */
package com.vellania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.adapter.SubjectAdapter;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.api.URLConstent;
import com.vellania.base.BaseActivity;
import com.vellania.bean.Subject;
import com.vellania.util.BeanUtil;
import com.vellania.util.ViewUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The subjects of one category.
 */
public class ClazzListActivity extends BaseActivity {

	/**
	 * Extra key written by active() and read back in onCreate, so both sides must use this
	 * constant.
	 */
	public static final String CLAZZ_ID = "clazz_id";
	private ListView subject_listivew;
	private List<Subject> subjects;
	private int clazz_id;

	public static void active(Context context, int clazz_id) {
		Intent intent = new Intent(context, ClazzListActivity.class);
		intent.putExtra(CLAZZ_ID, clazz_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_clazzlist);
		setGoback(this);
		setTitle("分类", this);
		// A missing extra yields 0, which still goes to the server as clazz_id=0.
		clazz_id = getIntent().getIntExtra(CLAZZ_ID, 0);
		subject_listivew = (ListView) findViewById(R.id.subject_listivew);
		subject_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Taps can only land on rows once the adapter is set, and by then subjects holds
				// the parsed list.
				SubjectDetailActivity.active(ClazzListActivity.this, subjects.get(position).getId());
			}
		});
		// ViewUtil.loading toggles. This call starts the dialog, and the matching call in the
		// callback stops it.
		ViewUtil.loading(this);
		ApiClient.getInstance().get(URLConstent.SUB_LIST + "?clazz_id=" + clazz_id, new ApiCallBack() {
			@Override
			public void onResulst(JSONObject json) {
				// This runs before the null check, so the dialog stops whether or not the request
				// succeeded.
				ViewUtil.loading(ClazzListActivity.this);
				if (json != null) {
					subjects = BeanUtil.jsonToList(Subject.class, json.optJSONArray("msg"));
					subject_listivew.setAdapter(new SubjectAdapter(subjects, ClazzListActivity.this));
				}
			}
		});
	}
}
