/*
 * Adapter that turns comments into item_talkinglist rows, each showing the author's icon, nick
 * name, date and content. getView reuses the row the list hands back when there is one, and reads
 * its four child views from the ViewHolder kept in the view's tag. Only a fresh inflate does the
 * findViewById lookups. Each bind writes all four children, so nothing from a recycled row's
 * earlier comment stays visible. getItem returns the Comment itself, which callers can cast back
 * to read its fields.
 */
package com.vellania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.base.MyApplication;
import com.vellania.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds comments to rows of item_talkinglist: icon, nick name, date and content.
 */
public class TalkingAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, so getCount and getView see the caller's current list.
	 */
	public List<Comment> list;
	public Context mContext;

	public TalkingAdapter(List<Comment> list, Context context) {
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
			// Inflated without a parent. The ListView gives the row its layout params when it adds
			// it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_talkinglist, null);
			viewHolder.talk_item_icon = (ImageView) convertView.findViewById(R.id.talk_item_icon);
			viewHolder.talk_item_nick_name = (TextView) convertView.findViewById(R.id.talk_item_nick_name);
			viewHolder.talk_item_date = (TextView) convertView.findViewById(R.id.talk_item_date);
			viewHolder.talk_item_content = (TextView) convertView.findViewById(R.id.talk_item_content);
			// The holder is stored on the tag so later binds of this recycled row can skip the
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// The icon loads asynchronously through the shared cache options and replaces whatever
		// image the recycled row held.
		ImageLoader.getInstance().displayImage(comment.getIcon(), viewHolder.talk_item_icon, MyApplication.commOptionsCache);
		viewHolder.talk_item_nick_name.setText(comment.getNick_name());
		viewHolder.talk_item_date.setText(comment.getDate());
		viewHolder.talk_item_content.setText(comment.getContent());
		return convertView;
	}

	class ViewHolder {
		public ImageView talk_item_icon;
		public TextView talk_item_nick_name;
		public TextView talk_item_date;
		public TextView talk_item_content;
	}
}
