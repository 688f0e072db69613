package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellania.activity.ClazzListActivity;
import com.vellania.activity.SubjectDetailActivity;
import com.vellania.afragment.HomeFragment;
import com.vellania.view.Loading;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The home page, from the launcher, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Activity home;
	private ListView list;

	@Before
	public void openHome() throws Exception {
		BackendServer.start();
		home = Screens.launch();
		list = (ListView) home.findViewById(R.id.index_subject_listview);
	}

	private void waitForHome() throws Exception {
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
	}

	@Test
	public void launcherOpensHomeFragmentInFlContent() throws Exception {
		assertTrue(((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager()
				.findFragmentById(R.id.flContent) instanceof HomeFragment);
		waitForHome();
	}

	@Test
	public void firstLoadShowsCategoriesAndSubjectsByDateUnderLoadingDialog() throws Exception {
		waitForHome();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof Loading);
		assertFalse(loading.isShowing());
		GridView grid = (GridView) home.findViewById(R.id.clazz_gridview);
		assertEquals(Arrays.asList("美食", "旅行", "数码"), Screens.texts(grid));
		final ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.clazz_icon);
		assertTrue(Screens.waitFor(() -> icon.getDrawable() != null));
		assertEquals(Arrays.asList("2026-12-15", "12", "冬日火锅", "7", "海边小城", "2026-12-14", "30", "降噪耳机", "4", "手作面包"),
				Screens.texts(list));
		ImageView img = (ImageView) list.getChildAt(0).findViewById(R.id.itme_subject_img);
		assertTrue(Screens.waitFor(() -> img.getDrawable() != null));
	}

	@Test
	public void pullToRefreshKeepsAnUnchangedListAndReloadsPageOne() throws Exception {
		waitForHome();
		ListAdapter before = list.getAdapter();
		refresh();
		Screens.settle();
		assertSame(before, list.getAdapter());
		BackendServer.subject(1).praise = 99;
		refresh();
		assertTrue(Screens.waitFor(() -> list.getAdapter() != before));
		assertEquals("99", Screens.texts(list).get(1));
	}

	private void refresh() throws Exception {
		Screens.refresh((SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly));
	}

	@Test
	public void scrollingToTheLastRowAppendsTheNextPageUntilAPageIsEmpty() throws Exception {
		waitForHome();
		scrollToEnd();
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 4));
		scrollToEnd();
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("2026-12-12", "机械键盘")));
		Screens.settle();
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void refreshAfterMorePagesStartsAgainFromPageOne() throws Exception {
		waitForHome();
		scrollToEnd();
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 4));
		refresh();
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 2));
		scrollToEnd();
		Screens.settle();
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void aFailedFirstLoadLeavesPullToRefreshOnToRetry() throws Exception {
		BackendServer.stop();
		Activity offline = Screens.launch();
		Screens.settle();
		BackendServer.start();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) offline.findViewById(R.id.id_swipe_ly);
		assertTrue(swipe.isEnabled());
		Screens.refresh(swipe);
		ListView retried = (ListView) offline.findViewById(R.id.index_subject_listview);
		assertTrue(Screens.waitFor(() -> retried.getChildCount() > 0));
	}

	private void scrollToEnd() throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void tappingACategoryOpensItsSubjects() throws Exception {
		waitForHome();
		GridView grid = (GridView) home.findViewById(R.id.clazz_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity clazzList = Screens.next(home);
		assertTrue(clazzList instanceof ClazzListActivity);
		final ListView subjects = (ListView) clazzList.findViewById(R.id.subject_listivew);
		assertTrue(Screens.waitFor(() -> subjects.getChildCount() == 2));
		assertEquals(Arrays.asList("7", "海边小城", "9", "雪山徒步"), Screens.texts(subjects));
	}

	@Test
	public void tappingASubjectRowOpensItsDetail() throws Exception {
		waitForHome();
		ListView nested = (ListView) list.getChildAt(0).findViewById(R.id.indext_subject_item_listivew);
		nested.performItemClick(nested.getChildAt(1), 1, 1);
		assertDetailOf(2, home);
		Activity clazzList = Screens.start(new android.content.Intent(home, ClazzListActivity.class).putExtra(ClazzListActivity.CLAZZ_ID, 3));
		final ListView subjects = (ListView) clazzList.findViewById(R.id.subject_listivew);
		assertTrue(Screens.waitFor(() -> subjects.getChildCount() == 2));
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		assertDetailOf(6, clazzList);
	}

	private void assertDetailOf(int id, Activity from) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra(SubjectDetailActivity.SUB_ID, 0));
	}

	@Test
	public void tappingDingPraisesTheSubject() throws Exception {
		waitForHome();
		View row = ((ListView) list.getChildAt(0).findViewById(R.id.indext_subject_item_listivew)).getChildAt(0);
		row.findViewById(R.id.ding_layout).performClick();
		ImageView ding = (ImageView) row.findViewById(R.id.ding_img);
		assertEquals(R.drawable.haved_ding, shadowOf(ding.getDrawable()).getCreatedFromResId());
		assertEquals("13", Screens.texts(row.findViewById(R.id.praise_num)).get(0));
		assertTrue(Screens.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(13, BackendServer.subject(1).praise);
	}
}
