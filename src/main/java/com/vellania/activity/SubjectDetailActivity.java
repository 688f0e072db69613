/*
 * Shows one subject's detail screen: a pull-to-zoom cover image, the title and text, and a web
 * page for the same subject id. The id comes from saved state or the launching intent and drives
 * every request: the subject fetch, the praise call, the web page URL and the comment list. When
 * the subject JSON arrives, the cover image, text fields and web page are filled, and the header
 * is resized to the image's aspect ratio once it has loaded. Script in the web page can call back
 * through a bridge object to open an item's detail through the Alibaba trade ItemService.
 */
package com.vellania.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.vellania.R;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.base.BaseActivity;
import com.vellania.base.MyApplication;
import com.vellania.bean.Subject;
import com.vellania.util.BeanUtil;
import com.vellania.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

public class SubjectDetailActivity extends BaseActivity {

	/**
	 * Key used both for the launching intent extra and for the saved instance state, so both paths
	 * read the id the same way.
	 */
	public static final String SUB_ID = "sub_id";
	private TextView sub_talking;
	private int sub_id;
	private ItemService service;
	private TextView sub_title;
	private TextView sub_context;
	private PullToZoomScrollViewEx scroll_view;
	private ImageView iv_zoom;
	private View zoomView;
	private View contentView;
	private View headView;
	private TextView sub_ding;
	private WebView webView;

	/**
	 * Starts this screen for a subject from a caller that is already an activity context.
	 */
	public static void active(Context activity,int sub_id){
		Intent intent = new Intent(activity, SubjectDetailActivity.class);
		intent.putExtra(SUB_ID, sub_id);
		activity.startActivity(intent);
		
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a Context that is not an activity,
	 * such as an application or service context.
	 */
	public static void activeNoFormActivity(Context activity,int sub_id){
		Intent intent = new Intent(activity, SubjectDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(SUB_ID, sub_id);
		activity.startActivity(intent);
		
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is checked first so a recreated activity keeps its subject; with neither
		// saved state nor the extra, the id defaults to 0.
		if (savedInstanceState != null) {
			sub_id = savedInstanceState.getInt(SUB_ID);
		} else
			sub_id = getIntent().getIntExtra(SUB_ID, 0);
		
		this.setContentView(R.layout.act_subjectdetail);
		setGoback(this);
		setTitle("专题",this);
		scroll_view = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		// The head, zoom and content views are inflated without a parent and then given to the
		// scroll view below, which places them itself.
		headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
		zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		iv_zoom = (ImageView) zoomView.findViewById(R.id.iv_zoom);
		contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);
		sub_title = (TextView) contentView.findViewById(R.id.sub_title);
		sub_context = (TextView) contentView.findViewById(R.id.sub_context);
		webView = (WebView) contentView.findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		// JavaScript must be enabled for the page to call the bridge registered on the next
		// line-but-one.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The page's script reaches the bridge as the global name "js", for example
		// js.startGoodDetail(id, type).
		webView.addJavascriptInterface(new IAndroidGoodDetailTojs(this), "js");
		scroll_view.setHeaderView(headView);
		scroll_view.setZoomView(zoomView);
		scroll_view.setScrollContentView(contentView);
		// Kept in a field because the JavaScript bridge uses it later to open item details.
		service = AlibabaSDK.getService(ItemService.class);
		sub_talking = (TextView) findViewById(R.id.sub_talking);
		sub_talking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkingListActivity.active(SubjectDetailActivity.this, sub_id);
			}
		});
		
		sub_ding = (TextView) findViewById(R.id.sub_ding);
		sub_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise request sends the same subject id; the response body is not read, so
				// every callback shows the confirmation toast.
				ApiClient.getInstance().get("http://app.example:9111/api/front/praise?subject_id="+sub_id, new ApiCallBack() {
					@Override
					public void onResulst(JSONObject json) {
						Toast.makeText(SubjectDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		initData();
			
	}
	
	/**
	 * Fetches the subject and fills the screen; the web page is only loaded once this response
	 * arrives.
	 */
	private void initData() {
		ViewUtil.loading(this);
		ApiClient.getInstance().get("http://app.example:9111/api/front/subject?id=" + sub_id,
				new ApiCallBack() {
					@Override
					public void onResulst(JSONObject json) {
						ViewUtil.loading(SubjectDetailActivity.this);
						if (json != null) {
							// The subject object sits under msg.subject in the response.
							Subject sub = BeanUtil.jsonToBean(Subject.class, json.optJSONObject("msg").optJSONObject("subject"));
							webView.loadUrl("http://app.example:9111/index.html?id="+sub_id);
							System.out.println("http://app.example:9111/index.html?id="+sub_id);
							ImageLoader.getInstance().displayImage(sub.getImg(), iv_zoom, MyApplication.commOptionsCache,
									new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap bitmap) {
											// Runs only after the cover bitmap has loaded, because
											// the header height is derived from its real size and
											// the zoom view's current width.
											scroll_view.setHeaderLayoutParams(getLayoutParams(bitmap, iv_zoom.getWidth()));
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											
										}
									});
							
							sub_title.setText(sub.getTitle());
							sub_context.setText(sub.getContent_text());
						}
					}
				});
	}
	
   /**
    * Scales only when the bitmap is wider than the target width, keeping the aspect ratio. For
    * example, a 1080x720 bitmap and width 540 give height (720/1080)*540 = 360, so 540x360. A
    * 400x300 bitmap with width 540 stays 400x300.
    */
   public static LinearLayout.LayoutParams getLayoutParams(Bitmap bitmap, int screenWidth) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        Log.i("hello", "原始图片高度：" + bitmapHeight+"原始图片宽度："+bitmapWidth);
        Log.i("hello", "原始高宽比：" + bitmapHeight / bitmapWidth);
        // scale down to the given width, keeping the aspect ratio
        if (bitmapWidth > screenWidth) {
            bitmapHeight = (bitmapHeight/bitmapWidth)*screenWidth;
            bitmapWidth = screenWidth;
        }
        Log.i("hello", "处理后图片高度：" + bitmapHeight+"处理后图片宽度："+bitmapWidth);
        return new LinearLayout.LayoutParams((int)bitmapWidth,(int) bitmapHeight);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the id so onCreate can restore it when the activity is recreated.
		outState.putInt(SUB_ID, this.sub_id);
		super.onSaveInstanceState(outState);
	}
	
	public class IAndroidGoodDetailTojs {
		private Context mContext;

		public IAndroidGoodDetailTojs(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public void startGoodDetail(long id,int itemtype) {
			System.out.println(id+"-"+itemtype);
			// Opens the item detail through the trade service with the app's shared taoke
			// parameters; both callbacks are empty, so the outcome of the trade is not handled
			// here.
			service.showTaokeItemDetailByItemId(SubjectDetailActivity.this,new TradeProcessCallback() {
						@Override
						public void onPaySuccess(TradeResult tradeResult) {
						}
						@Override
						public void onFailure(int code, String msg) {
						}
					}, null, id, itemtype, null, MyApplication.taokeParams);
		}
	}
	
	 
}
