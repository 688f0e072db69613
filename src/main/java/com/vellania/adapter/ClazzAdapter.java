/*
 * Adapter that turns a list of categories into item_clazz cells, each showing the icon and the
 * name. getView inflates a cell only when the list offers no recycled view. It keeps the looked-up
 * child views in a ViewHolder stored as the view's tag, and on every bind it overwrites both
 * children with the data of the category at that position. Item ids are simply positions.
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
import com.vellania.bean.Clazz;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds categories to the cells of item_clazz: icon and name.
 */
public class ClazzAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so the adapter reads the caller's list at each call.
	 */
	public List<Clazz> list;
	public Context mContext;

	public ClazzAdapter(List<Clazz> list, Context context) {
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
			// The cell is inflated without a parent. The list then gives it its own layout params
			// when it adds the cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clazz, null);
			viewHolder.clazz_icon = (ImageView) convertView.findViewById(R.id.clazz_icon);
			viewHolder.clazz_name = (TextView) convertView.findViewById(R.id.clazz_name);
			// The holder rides on the view's tag so a recycled cell skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Clazz clazz = list.get(position);
		// The image loads asynchronously with the shared memory and disk cache options. Binding
		// every time replaces any image left from the cell's previous category.
		ImageLoader.getInstance().displayImage(clazz.getIcon(), viewHolder.clazz_icon, MyApplication.commOptionsCache);
		viewHolder.clazz_name.setText(clazz.getName());
		return convertView;
	}

	class ViewHolder {
		public ImageView clazz_icon;
		public TextView clazz_name;
	}
}
