/*
 * Volley request that POSTs a multipart/form-data body built in memory. getBody writes one field
 * part for each param, then one file part for each image, then the closing boundary.
 * getBodyContentType announces the same boundary. The reply bytes are decoded with the charset
 * from the response headers, defaulting to UTF-8. The resulting string goes to the listener passed
 * in.
 */
package com.vellania.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: each param as a field, each image as a file part.
 */
public class PostUploadRequest extends Request<String> {
	/**
	 * Marks where each part begins and, with a trailing "--", where the body ends. It must not
	 * occur inside any part's content.
	 */
	private static final String BOUNDARY = "----VellaniaFormBoundary7MA4YWxkTrZu0gW";
	private static final Charset UTF8 = Charset.forName("utf-8");
	private List<FormImage> mImages;
	private Map<String, String> mParams;
	private Response.Listener<String> mListener;

	public PostUploadRequest(String url, List<FormImage> images, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// A null params map makes getBody skip the field parts and send only the images.
		this(url, images, null, listener, errorListener);
	}

	public PostUploadRequest(String url, List<FormImage> images, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mImages = images;
		mParams = params;
		mListener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> param : mParams.entrySet()) {
					// For key uid and value u1 this writes "--" + BOUNDARY, a CRLF, then
					// Content-Disposition: form-data; name="uid", a blank line, u1 and a CRLF.
					bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(UTF8));
				}
			}
			for (FormImage image : mImages) {
				// Every file part is labelled image/png, matching the PNG that FormImage.getValue
				// produces.
				bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + image.getName()
						+ "\"; filename=\"" + image.getFileName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(UTF8));
				// getValue compresses the bitmap to PNG at quality 100 on each call, so the whole
				// image is held in memory twice while the body is built.
				bos.write(image.getValue());
				bos.write("\r\n".getBytes(UTF8));
			}
			// The closing delimiter is the boundary with "--" appended, which tells the server no
			// parts follow.
			bos.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The charset comes from the response's Content-Type header, and UTF-8 is used when the
		// header names none.
		String parsed = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")));
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
