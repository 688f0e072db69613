/*
 * Drives the comment screen and the sign-in screen against the local backend started before each
 * test. Tests reach the server through Screens.http, through the screens' buttons and through the
 * stored local user. openComments starts TalkingListActivity for a subject and waits until its
 * list has an adapter. signIn stores a user locally without any server call. Between them, the
 * tests cover paging newest first, refresh, loading more on scroll, sending a comment, the send
 * checks, and a sign-in that is stored only when the server accepts it.
 */
package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.signin.SignInService;
import com.vellania.activity.LoginActivity;
import com.vellania.activity.TalkingListActivity;
import com.vellania.bean.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The comment list, sending a comment, sign-in and the local user.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentAndSignInTest {
	private Context app;

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// No account is set, so a sign-in attempted before a test supplies one fails, as
		// aFailedSignIn relies on.
		SignInService.setAccount(null, null, null);
	}

	private Activity openComments(int subId) throws Exception {
		Activity talking = Screens.start(new Intent(app, TalkingListActivity.class).putExtra(TalkingListActivity.SUB_ID, subId));
		ListView list = (ListView) talking.findViewById(R.id.talking_listview);
		// The adapter is set only once the first page has come back, so this waits for that
		// answer.
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null));
		return talking;
	}

	private void signIn() {
		User user = new User();
		user.setUid("u1");
		user.setNick_name("小林");
		// signIn stores nick and icon as well, which localUserIsStored shows is required for the
		// user to be kept.
		user.setIcon("http://backend.example:9111/img/teal.png");
		user.setLocal(app);
	}

	@Test
	public void commentListShowsPageOneRefreshesAndAppendsPageTwo() throws Exception {
		// Saving user u1 with nick A first makes the comments below show A as the author.
		Screens.http("http://api.example:9111/api/user/save?uid=u1&nick_name=A&icon=http://backend.example:9111/img/teal.png", null);
		// Comments c1 to c12 are added in that order, so c12 is the newest.
		for (int i = 1; i <= 12; i++) {
			Screens.http("http://app.example:9111/api/comment/add", "uid=u1&sub_id=2&content=c" + i);
		}
		Activity talking = openComments(2);
		final ListView list = (ListView) talking.findViewById(R.id.talking_listview);
		// The first page holds 10 of the 12 comments.
		assertEquals(10, list.getAdapter().getCount());
		List<String> first = Screens.texts(list.getChildAt(0));
		// A row's texts come in the order nick, date, content, and the newest comment is on top.
		assertEquals(Arrays.asList("A", "c12"), Arrays.asList(first.get(0), first.get(2)));
		assertTrue(first.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		final ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.talk_item_icon);
		assertTrue(Screens.waitFor(() -> icon.getDrawable() != null));

		// The old adapter is kept so the test can detect that the refresh replaced it.
		ListAdapter before = list.getAdapter();
		Screens.http("http://app.example:9111/api/comment/add", "uid=u1&sub_id=2&content=c13");
		Screens.refresh((SwipeRefreshLayout) talking.findViewById(R.id.id_swipe_ly));
		assertTrue(Screens.waitFor(() -> list.getAdapter() != before));
		assertEquals("c13", Screens.texts(list.getChildAt(0)).get(2));

		// Showing row 9, the last of the page, then reporting an idle scroll triggers loading the
		// next page.
		list.setSelection(9);
		Screens.waitFor(() -> list.getLastVisiblePosition() == 9);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After the refresh there are 13 comments: 10 on page one plus c3, c2 and c1 appended,
		// with c1 last.
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 13));
		assertEquals("c1", ((com.vellania.bean.Comment) list.getAdapter().getItem(12)).getContent());
	}

	@Test
	public void sendingPostsTheCommentAndShowsTheServersList() throws Exception {
		signIn();
		Activity talking = openComments(4);
		EditText content = (EditText) talking.findViewById(R.id.tk_content);
		content.setText("好吃");
		talking.findViewById(R.id.tk_send).performClick();
		assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		// A successful send empties the input field.
		assertEquals("", content.getText().toString());
		ListView list = (ListView) talking.findViewById(R.id.talking_listview);
		// After sending, the list shows the server's list for the subject, which holds just this
		// comment.
		assertEquals(1, list.getAdapter().getCount());
		// A fresh screen reads the same comment back from the server.
		Activity again = openComments(4);
		ListView shown = (ListView) again.findViewById(R.id.talking_listview);
		assertTrue(Screens.waitFor(() -> shown.getChildCount() == 1));
		assertEquals("好吃", Screens.texts(shown.getChildAt(0)).get(2));
	}

	@Test
	public void sendNeedsASignedInUserAndSomeText() throws Exception {
		Activity talking = openComments(4);
		((EditText) talking.findViewById(R.id.tk_content)).setText("hello");
		talking.findViewById(R.id.tk_send).performClick();
		// Without a signed-in user, sending opens LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(talking).getNextStartedActivity().getComponent().getClassName());

		signIn();
		((EditText) talking.findViewById(R.id.tk_content)).setText("");
		talking.findViewById(R.id.tk_send).performClick();
		// Empty text is refused with a toast before anything is posted.
		assertEquals("评论不能为空哒", ShadowToast.getTextOfLatestToast());
		Screens.settle();
		// The regex pulls out the msg array, and "[]" confirms nothing was stored for subject 4.
		assertEquals("[]", Screens.http("http://app.example:9111/api/comment/getlist?sub_id=4&page=1", null)
				.replaceAll(".*\"msg\":(\\[.*\\]).*", "$1"));
	}

	@Test
	public void signingInSavesTheAccountOnlineAndLocallyThenSendingPosts() throws Exception {
		Activity talking = openComments(5);
		((EditText) talking.findViewById(R.id.tk_content)).setText("去过");
		talking.findViewById(R.id.tk_send).performClick();
		// Screens.next returns the LoginActivity that the send started.
		Activity login = Screens.next(talking);
		SignInService.setAccount("qq-7", "阿青", "http://backend.example:9111/img/purple.png");
		login.findViewById(R.id.qq_login).performClick();
		// The login screen finishes only after the server accepts the user and the local copy is
		// written.
		assertTrue(Screens.waitFor(login::isFinishing));
		assertEquals("阿青", BackendServer.users.get("qq-7").nick_name);
		User local = User.getLocal(app);
		assertEquals(Arrays.asList("qq-7", "阿青", "http://backend.example:9111/img/purple.png"),
				Arrays.asList(local.getUid(), local.getNick_name(), local.getIcon()));

		// Sending again on the same comment screen now posts as the newly stored user.
		talking.findViewById(R.id.tk_send).performClick();
		assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		ListView list = (ListView) talking.findViewById(R.id.talking_listview);
		assertEquals("阿青", ((com.vellania.bean.Comment) list.getAdapter().getItem(0)).getNick_name());
	}

	@Test
	public void aFailedSignInOrARefusedSaveStoresNothing() throws Exception {
		Activity login = Screens.start(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.weibo_login).performClick();
		// With no account set, the failure toast appears at once, without waiting.
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// An empty uid lets the sign-in succeed but gets the save refused, so the toast only
		// follows the server's answer.
		SignInService.setAccount("", "阿青", "http://backend.example:9111/img/purple.png");
		login.findViewById(R.id.weixin_login).performClick();
		assertTrue(Screens.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
		// The refused save leaves nothing on the server, nothing stored locally, and the login
		// screen open.
		assertTrue(BackendServer.users.isEmpty());
		assertEquals("", User.getLocal(app).getNick_name());
		assertFalse(login.isFinishing());
	}

	@Test
	public void localUserIsStoredOnlyWithNickAndIconAndLogoutClearsIt() {
		User partial = new User();
		partial.setUid("u2");
		partial.setNick_name("无图");
		partial.setLocal(app);
		// A user without an icon is not stored, so the local uid stays empty.
		assertEquals("", User.getLocal(app).getUid());
		signIn();
		assertEquals("u1", User.getLocal(app).getUid());
		// logout clears uid, nick name and icon to empty strings.
		User.logout(app);
		User cleared = User.getLocal(app);
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(cleared.getUid(), cleared.getNick_name(), cleared.getIcon()));
	}
}
