/*
 * Adapter for the home list, where each row is one date with all of that date's subjects in a
 * nested ListView. Every bind builds a fresh SubjectAdapter and click listener from that date's
 * subjects, so a recycled row shows only the new date. It then measures each nested row and sets
 * the nested list's height to their sum. This lets the outer list show every subject without the
 * inner list scrolling on its own. A tap on a nested row opens SubjectDetailActivity with that
 * subject's id.
 */
package com.vellania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.activity.SubjectDetailActivity;
import com.vellania.bean.IndexSubject;
import com.vellania.bean.Subject;

import java.util.List;

/**
 * Binds each date of the home list to item_indexsubject: the date, then all that date's
 * subjects in a nested list that is as tall as its rows.
 */
public class IndexSubjectAdapter extends BaseAdapter {
	public List<IndexSubject> list;
	public Context mContext;

	public IndexSubjectAdapter(List<IndexSubject> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_indexsubject, null);
			viewHolder.subject_date = (TextView) convertView.findViewById(R.id.subject_date);
			viewHolder.indext_subject_item_listivew = (ListView) convertView.findViewById(R.id.indext_subject_item_listivew);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below reads this date's subjects, not those of a later bind.
		final List<Subject> subjects = list.get(position).getSubjects();
		viewHolder.subject_date.setText(list.get(position).getDate());
		SubjectAdapter adapter = new SubjectAdapter(subjects, mContext);
		ListView listView = viewHolder.indext_subject_item_listivew;
		listView.setAdapter(adapter);
		// Setting the listener on each bind replaces the one left by the row's previous date.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position here is the nested row's index and shadows the outer getView parameter.
				SubjectDetailActivity.active(mContext, subjects.get(position).getId());
			}
		});
		// Each nested row is measured with unspecified size (0, 0) to get its natural height, and
		// each adds one divider. For example, three rows of 80px with a 1px divider give 3 × 81 =
		// 243px.
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		// The params object is changed in place, and the new height takes effect when the nested
		// list is next laid out.
		listView.getLayoutParams().height = height;
		return convertView;
	}

	class ViewHolder {
		public TextView subject_date;
		public ListView indext_subject_item_listivew;
	}
}
