package com.vellania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

	/**
	 * Writes a temp copy of the image for upload and returns its path. An image that cannot be
	 * read leaves the temp file unwritten, so opening it fails.
	 */
	public static String saveTempBitmap(String path) {
		File temp = new File(System.getProperty("java.io.tmpdir"), "temp_" + new File(path).getName());
		temp.delete();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(temp);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp.getPath();
	}
}
