package com.vellania;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The app's start under Robolectric: `mvn -B test -Dtest=StartApp`. Starts the server stand-in,
 * opens the launcher activity, prints what the home screen shows and saves it as
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity home = Screens.launch();
		final ListView list = (ListView) home.findViewById(R.id.index_subject_listview);
		Screens.waitFor(() -> list.getAdapter() != null);
		Screens.settle();
		View screen = home.getWindow().getDecorView();
		System.out.println("Home screen: " + String.join(" | ", Screens.texts(screen)));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}
}
