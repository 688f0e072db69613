package com.vellania.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * One image of a multipart upload: the form field's name, the file name and the bitmap.
 */
public class FormImage {
	private Bitmap mBitmap;
	private String mName;
	private String mFileName;

	public FormImage(Bitmap bitmap, String name, String fileName) {
		mBitmap = bitmap;
		mName = name;
		mFileName = fileName;
	}

	public String getName() {
		return mName;
	}

	public String getFileName() {
		return mFileName;
	}

	public byte[] getValue() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}
}
