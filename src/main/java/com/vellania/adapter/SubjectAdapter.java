/*
 * Binds a list of Subject beans to rows inflated from item_subject, showing each subject's image,
 * title and praise count. Rows are recycled through a ViewHolder kept as the view's tag. Tapping a
 * row's ding area marks it at once and sends a praise request for that subject through the shared
 * ApiClient.
 */
package com.vellania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.R;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.api.URLConstent;
import com.vellania.base.MyApplication;
import com.vellania.bean.Subject;
import com.vellania.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class SubjectAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list object, so changes to it show up only after
	 * notifyDataSetChanged.
	 */
	public List<Subject> list;
	public Context mContext;

	public SubjectAdapter(List<Subject> list,Context context) {
		this.list=list;
		this.mContext=context;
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
		ViewHolder viewHolder ;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once; otherwise the holder saved by setTag is reused.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_subject, null);
			viewHolder.itme_subject_img=(RoundAngleImageView) convertView.findViewById(R.id.itme_subject_img);
			viewHolder.item_subject_title=(TextView)convertView.findViewById(R.id.item_subject_title);
			viewHolder.ding_img=(ImageView) convertView.findViewById(R.id.ding_img);
			viewHolder.praise_num=(TextView)convertView.findViewById(R.id.praise_num);
			viewHolder.ding_layout=(LinearLayout) convertView.findViewById(R.id.ding_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Subject subject=list.get(position);
		ImageLoader.getInstance().displayImage(subject.getImg(), viewHolder.itme_subject_img,MyApplication.commOptionsCache);
		viewHolder.item_subject_title.setText(subject.getTitle());
		// A new listener is attached on every bind and replaces the one from the row's previous
		// subject, so a click always refers to the subject at this position.
		viewHolder.ding_layout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final ImageView ding=(ImageView) v.findViewById(R.id.ding_img);
				ding.setImageResource(R.drawable.haved_ding);
				final TextView praise_num=(TextView)v.findViewById(R.id.praise_num);
				// The count shown is the bound praise plus one, set before the server replies. For
				// example, a praise of 4 shows 5.
				praise_num.setText(subject.getPraise()+1+"");
				ApiClient.getInstance().get(URLConstent.ADDPRAISE+"?subject_id="+subject.getId(), new ApiCallBack() {				
					@Override
					public void onResulst(JSONObject json) {
						Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();					
					}
				});
			}
		});
		// Each bind resets the text to the model's praise value, so the +1 from a click lasts only
		// until the row is bound again.
		viewHolder.praise_num.setText(subject.getPraise()+"");
		return convertView;
	}
	
	class ViewHolder{
		public RoundAngleImageView itme_subject_img;
		public TextView item_subject_title;
		public LinearLayout ding_layout;
		public ImageView ding_img;
		public TextView praise_num;
	}

}
