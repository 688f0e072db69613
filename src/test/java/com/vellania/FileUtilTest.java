package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.vellania.util.FileUtil;
import com.vellania.util.SharedPreferUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FileUtil's download, and the DOWNLOAD_COMPLETE broadcast that reaches it through the
 * manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void completedDownloadStoresItsFileUnderMainBg() {
		Context app = RuntimeEnvironment.getApplication();
		FileUtil.down(app, "http://backend.example:9111/img/teal.png", "bg.png");
		long id = FileUtil.myDownloadReference;
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://backend.example:9111/img/teal.png", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", SharedPreferUtil.getStr(app, "main_bg", ""));

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		cursor.moveToFirst();
		String expected = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		assertEquals(expected, SharedPreferUtil.getStr(app, "main_bg", ""));
	}

	@Test
	public void fileIsExistsTellsWhetherAPathExists() throws Exception {
		assertTrue(FileUtil.fileIsExists(File.createTempFile("exists", ".png").getPath()));
		assertFalse(FileUtil.fileIsExists("/no/such/file.png"));
		assertFalse(FileUtil.fileIsExists(null));
	}
}
