/*
 * Shows the home screen: a grid of classes and a paged list of index subjects, both filled from
 * the index endpoint. onCreateView wires the listeners in initView and then loads page 1 with the
 * loading overlay. Pull-to-refresh reloads page 1. Stopping a scroll on the last row asks nextData
 * for page + 1, which appends to the same datas list that the adapter reads. temp holds the text
 * of the last applied page-1 reply, so an identical reload changes nothing.
 */
package com.vellania.afragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.activity.ClazzListActivity;
import com.vellania.adapter.ClazzAdapter;
import com.vellania.adapter.IndexSubjectAdapter;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.api.URLConstent;
import com.vellania.base.BaseFragment;
import com.vellania.bean.Clazz;
import com.vellania.bean.IndexSubject;
import com.vellania.util.BeanUtil;
import com.vellania.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private ListView index_subject_listview;
	private IndexSubjectAdapter isa;
	private List<IndexSubject> datas;
	private GridView clazz_gridview;	
	private List<Clazz> clazzs;
	private View view;
	private SwipeRefreshLayout mSwipeLayout;
	private String temp;
	/**
	 * The last page shown. Starts at 1. Refresh sets it back to 1, and it moves up by one when
	 * the next page comes back with subjects.
	 */
	private int page=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		initData(true);
		return view ;

	}	

	private void initView(View view) {
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorScheme(R.color.green, R.color.gray, R.color.blue_50,
				android.R.color.white);
		ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
		// The parent's height is known only after layout, so the trigger distance is set in the
		// first global layout callback, which then removes itself.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// This takes the smaller of 60% of the parent's height and 150 dp. For example, a
				// 1000 px parent at density 2 gives min(600, 300) = 300 px.
				float mDistanceToTriggerSync = Math.min(((View) mSwipeLayout.getParent()).getHeight() * 0.6f, 150 * metrics.density);
				try {
					// The private field is written by reflection. If that fails, the exception is
					// printed and the default distance stays.
					Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(mSwipeLayout, mDistanceToTriggerSync);
				} catch (Exception e){
					e.printStackTrace();
				}

				mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads from page 1 without the loading overlay. Once more pages were
				// appended, even an unchanged page 1 replaces the list.
				if(page>1){
					temp=null;
				}
				page=1;
				initData(false);
			}
		});
		clazz_gridview=(GridView) view.findViewById(R.id.clazz_gridview);
		clazz_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {	
				System.out.println(position);
				// clazzs is null until the first index reply arrives, so taps before then do
				// nothing.
				if(clazzs!=null){
					int current_clazz_id=clazzs.get(position).getId();
					ClazzListActivity.active(getActivity(),current_clazz_id);
				}
			}
		});
		index_subject_listview=(ListView) view.findViewById(R.id.index_subject_listview);
		index_subject_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true){
			private int lastItemIndex;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// This is the index of the last visible row. For example, a first row of 10 with 5
				// visible gives 14.
				this.lastItemIndex = firstVisibleItem + visibleItemCount - 1;
				boolean enable = true;
				// Pull-to-refresh is enabled only while the list sits at its very top, or is empty.
				// Otherwise a downward drag scrolls the list.
				if(index_subject_listview != null && index_subject_listview.getChildCount() > 0){
					// check if the first item of the list is visible
					boolean firstItemVisible = index_subject_listview.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = index_subject_listview.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				mSwipeLayout.setEnabled(enable);
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				// Each time a scroll comes to rest with the last row visible, a request for page +
				// 1 is sent. Repeated requests are harmless because nextData drops replies for a
				// page that is no longer next.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == isa.getCount() - 1) {
					nextData(page + 1);
				}

			}
		});
	}

	/**
	 * Loads page 1 of classes and subjects. showLoading decides whether ViewUtil.loading runs
	 * before the request and again when the reply arrives.
	 */
	private void initData(final boolean showLoading) {
		if(showLoading) {
			ViewUtil.loading(view);
		}
		ApiClient.getInstance().get(URLConstent.INDEX, new ApiCallBack() {
			@Override
			public void onResulst(JSONObject json) {
				if(showLoading) {
					ViewUtil.loading(view);
				}
				// The refresh spinner is stopped on every reply, including a failed one where json
				// is null.
				if(mSwipeLayout.isRefreshing()){
					mSwipeLayout.setRefreshing(false);
				}
				// A null reply, or one identical to the last applied one, leaves both views as
				// they are. Otherwise the grid and list get new adapters built from msg.clazz and
				// msg.subjects.
				if(json!=null&&!json.toString().equals(temp)){
					temp=json.toString();
					clazzs=BeanUtil.jsonToList(Clazz.class,json.optJSONObject("msg").optJSONArray("clazz"));
					clazz_gridview.setAdapter(new ClazzAdapter(clazzs, getActivity()));
					ViewUtil.setgridViewHeightBasedOnChildren(getActivity(), clazz_gridview,5);
					datas=BeanUtil.jsonToList(IndexSubject.class,json.optJSONObject("msg").optJSONArray("subjects"));
					// datas is replaced here, and nextData later appends to this same list, so
					// this adapter sees appended pages.
					isa=new IndexSubjectAdapter(datas,getActivity());
					index_subject_listview.setAdapter(isa);
				}
			}
		});
	}
	
	/**
	 * Appends one page to the current list. An empty or failed page, or one that is no longer
	 * the next, leaves it unchanged.
	 */
	private void nextData(int current_page) {
		ApiClient.getInstance().get(URLConstent.INDEX + "?page=" + current_page, new ApiCallBack() {
			@Override
			public void onResulst(JSONObject json) {
				if(mSwipeLayout.isRefreshing()){
					mSwipeLayout.setRefreshing(false);
				}

				if (json != null) {
					List<IndexSubject> newDatas = BeanUtil.jsonToList(IndexSubject.class, json.optJSONObject("msg").optJSONArray("subjects"));
					// A reply is applied only if it has subjects and current_page is still page +
					// 1. For example, with page at 2, the first reply for page 3 is appended and
					// sets page to 3, and a second reply for page 3 is then dropped.
					if (newDatas.size() != 0 && current_page == page + 1) {
						page = current_page;
						ViewUtil.setgridViewHeightBasedOnChildren(getActivity(), clazz_gridview,5);
						datas.addAll(newDatas);
						isa.notifyDataSetChanged();
					}
				}
			}
		});
	}

}
