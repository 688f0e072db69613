/*
 * Lists the comments for one subject in pages, and lets a logged-in user post new ones. A
 * pull-to-refresh resets the page counter to 1 and reloads. Scrolling to the last item increments
 * it and appends the next page. One response handler decides between replacing and appending from
 * the shared page counter, and skips a response whose text equals the previous one. Posting a
 * comment replaces the list with the list returned by the server and resets the counter. The
 * subject id comes from saved state or the intent and is written back on save.
 */
package com.vellania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.R;
import com.vellania.adapter.TalkingAdapter;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.base.BaseActivity;
import com.vellania.bean.Comment;
import com.vellania.bean.User;
import com.vellania.util.BeanUtil;
import com.vellania.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TalkingListActivity extends BaseActivity {

	public static final String SUB_ID = "sub_id";
	private ListView talking_listview;
	private List<Comment> comments;
	private EditText tk_content;
	private TextView tk_send;
	private TalkingAdapter adapter;
	public int sub_id;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Page number for the next request; it starts at 1 and is changed by refresh, scroll-to-end, a
	 * failed or empty next page, and a successful post.
	 */
	private int page = 1;
	/**
	 * Text of the last response that was applied, used to ignore an identical response.
	 */
	private String temp;

	public static void active(Context context, int sub_id) {
		Intent intent = new Intent(context, TalkingListActivity.class);
		intent.putExtra(SUB_ID, sub_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_talkinglist);
		// Saved state wins over the intent extra; with neither, the id is 0.
		if (savedInstanceState != null) {
			sub_id = savedInstanceState.getInt(SUB_ID);
		} else
			sub_id = getIntent().getIntExtra(SUB_ID, 0);
		initView();
		initData(true);
	}

	private void initView() {
		this.setContentView(R.layout.act_talkinglist);
		setGoback(this);
		setTitle("评论",this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorScheme(R.color.green, R.color.gray, R.color.blue_50, android.R.color.white);// 设置进度动画的颜色
		ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
		// Runs after the first layout, when the parent's height is known, and then removes itself
		// so it runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// The trigger distance is the smaller of 60% of the parent height and 150 dp. For
				// example, parent 1000 px at density 2 gives min(600, 300) = 300 px.
				float mDistanceToTriggerSync = Math.min(((View) mSwipeLayout.getParent()).getHeight() * 0.6f,
						150 * dm.density);
				try {
					// shorten the pull distance needed to trigger a refresh
					Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(mSwipeLayout, mDistanceToTriggerSync);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always starts over from the first page.
				page = 1;
				initData(false);
			}
		});
		talking_listview = (ListView) findViewById(R.id.talking_listview);
		talking_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			private int lastItemIndex;

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
				// Index of the last visible row, e.g. first 10 with 6 visible gives 15.
				this.lastItemIndex = firstVisibleItem + visibleItemCount - 1;
				boolean enable = true;
				// Refresh is enabled only when the list is scrolled fully to the top, so a
				// downward pull in mid-list scrolls the list instead; with no rows shown it stays
				// enabled.
				if (talking_listview != null && talking_listview.getChildCount() > 0) {
					// check if the first item of the list is visible
					boolean firstItemVisible = talking_listview.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = talking_listview.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				mSwipeLayout.setEnabled(enable);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads the next page only once scrolling stops with the last adapter row
					// visible.
					if (lastItemIndex == adapter.getCount() - 1) {
						page++;
						initData(false);
					}
				}
			}
		});

		tk_content = (EditText) findViewById(R.id.tk_content);
		tk_send = (TextView) findViewById(R.id.tk_send);
		tk_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user with no stored uid is sent to log in instead of posting.
				if(TextUtils.isEmpty(User.getLocal(TalkingListActivity.this).getUid())){
					LoginActivity.active(TalkingListActivity.this);
				}else{
					if(TextUtils.isEmpty(tk_content.getText().toString())){
						Toast.makeText(TalkingListActivity.this, "评论不能为空哒", Toast.LENGTH_SHORT).show();
					}else{
						sendComment();
					}
				}
			}
		});
	}

	/**
	 * showLoading is true only for the first load in onCreate; refresh and paging use the swipe
	 * indicator or nothing.
	 */
	private void initData(final boolean showLoading) {
		if (showLoading) {
			ViewUtil.loading(this);
		}
		ApiClient.getInstance().get("http://app.example:9111/api/comment/getlist?sub_id=" + sub_id + "&page=" + page, new ApiCallBack() {
			@Override
			public void onResulst(JSONObject json) {
				if (showLoading) {
					ViewUtil.loading(TalkingListActivity.this);
				}
				// Stops the pull-to-refresh spinner whether or not the request succeeded.
				if (mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(false);
				}
				// A failed or empty next page is asked for again at the next scroll to the end.
				if (page > 1 && (json == null || json.optJSONArray("msg") == null || json.optJSONArray("msg").length() == 0)) {
					page--;
				}
				if (json != null) {
					// Skips a response identical to the last one applied, so the same page text is
					// not appended twice.
					if (!json.toString().equals(temp)) {
						temp=json.toString();
						List<Comment> cs = BeanUtil.jsonToList(Comment.class, json.optJSONArray("msg"));
						// Pages after the first are appended to the existing list; page 1 builds a
						// new list and adapter.
						if (page > 1) {
							comments.addAll(cs);
							adapter.notifyDataSetChanged();
						} else {
							comments = BeanUtil.jsonToList(Comment.class, json.optJSONArray("msg"));
							adapter = new TalkingAdapter(comments, TalkingListActivity.this);
							talking_listview.setAdapter(adapter);
						}
					}
				}
			}
		});
	}

	private void sendComment() {
		Map<String, String> map = new HashMap<String, String>();
		// The post sends the stored user id, the subject id and the typed text as form fields.
		map.put("uid", User.getLocal(TalkingListActivity.this).getUid());
		map.put("sub_id", sub_id+"");
		map.put("content", tk_content.getEditableText().toString());
		ApiClient.getInstance().post("http://app.example:9111/api/comment/add", map, new ApiCallBack() {

			@Override
			public void onResulst(JSONObject json) {
				// The input is cleared and the keyboard hidden for every callback, including a
				// null response.
				tk_content.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            if (imm != null) {  
	                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
	            }
				if (json != null) {
					// A successful post treats the returned msg array as the new first page,
					// resetting paging and replacing the adapter.
					page=1;
					comments = BeanUtil.jsonToList(Comment.class, json.optJSONArray("msg"));
					adapter = new TalkingAdapter(comments, TalkingListActivity.this);
					talking_listview.setAdapter(adapter);
					Toast.makeText(TalkingListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(SUB_ID, this.sub_id);
		super.onSaveInstanceState(outState);
	}
}
