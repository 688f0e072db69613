package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.vellania.activity.SubjectDetailActivity;
import com.vellania.activity.TalkingListActivity;
import com.vellania.base.MyApplication;
import com.vellania.view.Loading;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * A subject's detail page, started as SubjectDetailActivity.active starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailTest {
	private Activity detail;

	@Before
	public void openDetail() throws Exception {
		BackendServer.start();
		SubjectDetailActivity.activeNoFormActivity(RuntimeEnvironment.getApplication(), 3);
		detail = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		final TextView title = (TextView) detail.findViewById(R.id.sub_title);
		assertTrue(Screens.waitFor(() -> title.getText().length() > 0));
	}

	@Test
	public void detailShowsTitleContentPageAndSizedHeaderImage() throws Exception {
		assertTrue(ShadowDialog.getLatestDialog() instanceof Loading);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("降噪耳机", ((TextView) detail.findViewById(R.id.sub_title)).getText().toString());
		assertEquals("通勤路上的安静。", ((TextView) detail.findViewById(R.id.sub_context)).getText().toString());
		assertEquals("http://app.example:9111/index.html?id=3",
				shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		final ImageView zoom = (ImageView) detail.findViewById(R.id.iv_zoom);
		assertTrue(Screens.waitFor(() -> zoom.getDrawable() != null));
		View header = (View) zoom.getParent();
		assertEquals(120, header.getLayoutParams().width);
		assertEquals(80, header.getLayoutParams().height);
	}

	@Test
	public void dingSendsThePraise() throws Exception {
		detail.findViewById(R.id.sub_ding).performClick();
		assertTrue(Screens.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(31, BackendServer.subject(3).praise);
	}

	@Test
	public void talkingOpensTheSubjectsComments() {
		detail.findViewById(R.id.sub_talking).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(TalkingListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra(TalkingListActivity.SUB_ID, 0));
	}

	@Test
	public void aGoodOnThePageOpensTheTradeItemWhichAnswersUnpaid() throws Exception {
		String page = Screens.http(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl(), null);
		Matcher call = Pattern.compile("js\\.startGoodDetail\\((\\d+), (\\d+)\\)").matcher(page);
		assertTrue(call.find());
		Object js = shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("js");
		((SubjectDetailActivity.IAndroidGoodDetailTojs) js).startGoodDetail(Long.parseLong(call.group(1)),
				Integer.parseInt(call.group(2)));
		assertEquals(50004L, AlibabaSDK.ITEM_SERVICE.itemId);
		assertEquals(1, AlibabaSDK.ITEM_SERVICE.itemType);
		assertSame(MyApplication.taokeParams, AlibabaSDK.ITEM_SERVICE.taokeParams);
	}
}
