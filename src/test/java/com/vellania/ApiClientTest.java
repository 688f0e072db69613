package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;
import com.vellania.api.ApiCallBack;
import com.vellania.api.ApiClient;
import com.vellania.bean.Clazz;
import com.vellania.util.BeanUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * ApiClient's calls and uploads, checked on the receiving side by a small
 * server on 127.0.0.1 that answers what each test sets, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiClientTest {
	private HttpServer server;
	private String base;
	/**
	 * JUnit creates a new instance for each test, so every test starts from status 200 and a
	 * code-0 reply.
	 */
	private int status = 200;
	private String reply = "{\"code\":0,\"msg\":\"ok\"}";
	private String contentType;
	private byte[] received;
	/**
	 * The callback appends even a null result, which is what lets tests assertNull on an answer.
	 */
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	private final ApiCallBack callback = new ApiCallBack() {
		@Override
		public void onResulst(JSONObject json) {
			results.add(json);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			// The whole body is read before the response goes out, so it is recorded by the time
			// the client's callback fires.
			received = exchange.getRequestBody().readAllBytes();
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private JSONObject answer() throws Exception {
		// The test fails if no result ever arrives. Removing index 0 pairs each answer() with the
		// calls in the order they were made.
		assertTrue(Screens.waitFor(() -> !results.isEmpty()));
		return results.remove(0);
	}

	@Test
	public void getHandsOnOnlyACodeZeroBody() throws Exception {
		ApiClient.getInstance().get(base + "ok", callback);
		assertEquals("ok", answer().getString("msg"));
		reply = "{\"code\":2,\"msg\":\"no\"}";
		ApiClient.getInstance().get(base + "refused", callback);
		// A body whose code is not 0 reaches the callback as null.
		assertNull(answer());
		reply = "<html>not json</html>";
		ApiClient.getInstance().get(base + "html", callback);
		assertNull(answer());
		// Status 500 with a code-0 body still yields null, so an HTTP error takes precedence over
		// the body.
		status = 500;
		reply = "{\"code\":0}";
		ApiClient.getInstance().get(base + "error", callback);
		assertNull(answer());
	}

	@Test
	public void postSendsTheFormWithoutEmptyParams() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", "u 1");
		params.put("empty", "");
		ApiClient.getInstance().post(base + "post", params, callback);
		assertEquals("ok", answer().getString("msg"));
		// The space is encoded as +, the empty param is left out, and each pair ends with &.
		assertEquals("uid=u+1&", new String(received, StandardCharsets.UTF_8));
	}

	@Test
	public void getParamsBuildsTheirQueryStrings() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "x y");
		params.put("b", "");
		// The map form puts & before each pair and drops empty values. The JSON string form puts &
		// after each pair, as in "a=1&b=2&". A null map and unparseable text both give "".
		assertEquals("&a=x+y", ApiClient.getInstance().getParams(params));
		assertEquals("", ApiClient.getInstance().getParams((Map<String, String>) null));
		assertEquals("a=1&b=2&", ApiClient.getInstance().getParams("{\"a\":1,\"b\":2}"));
		assertEquals("", ApiClient.getInstance().getParams("not json"));
	}

	@Test
	public void uploadSendsTheImageAndParamsAsMultipartParts() throws Exception {
		File image = File.createTempFile("upload", ".png");
		// Width and height differ, so a scaled or rotated image would fail the size checks.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "u1");
		ApiClient.getInstance().uploadImgAndParams(base + "upload", params, "avatar", image, callback);
		assertEquals("ok", answer().getString("msg"));
		Map<String, byte[]> parts = parts();
		assertEquals("u1", new String(parts.get("uid"), StandardCharsets.UTF_8));
		// Decoding the received part as an image and getting 30×20 shows the whole PNG arrived
		// intact.
		BufferedImage sent = ImageIO.read(new ByteArrayInputStream(parts.get("avatar")));
		assertEquals(30, sent.getWidth());
		assertEquals(20, sent.getHeight());

		// uploadImg without params still sends the file as the named part.
		ApiClient.getInstance().uploadImg(base + "upload", "avatar", image, callback);
		answer();
		assertEquals(20, ImageIO.read(new ByteArrayInputStream(parts().get("avatar"))).getHeight());
	}

	@Test
	public void uploadWithNoFileSendsNoImageAndAnUnreadableFileSendsNothing() throws Exception {
		// With no file the request is still sent, and the callback gets the server's reply, but
		// the body contains no parts.
		ApiClient.getInstance().uploadImg(base + "upload", "avatar", null, callback);
		assertEquals("ok", answer().getString("msg"));
		assertTrue(parts().isEmpty());

		// Clearing received means any request made by the next call would show up as non-null.
		received = null;
		File text = File.createTempFile("notes", ".txt");
		java.nio.file.Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		ApiClient.getInstance().uploadImg(base + "upload", "avatar", text, callback);
		// An unreadable file yields a null result and a toast. After settling, the server has
		// received nothing and no second callback has arrived.
		assertNull(answer());
		assertEquals("读取文件失败", ShadowToast.getTextOfLatestToast());
		Screens.settle();
		assertNull(received);
		assertTrue(results.isEmpty());
	}

	/** The multipart body last received, part name to content. */
	private Map<String, byte[]> parts() {
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// The boundary is the text after the first '=' in the header, prefixed with "--" as it
		// appears inside the body.
		String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
		// ISO-8859-1 maps each byte to one char and back, so binary PNG bytes survive the split.
		String body = new String(received, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split(boundary)) {
			int split = part.indexOf("\r\n\r\n");
			// The text before the first boundary and the closing "--\r\n" hold no blank line, so
			// they are skipped.
			if (split > 0) {
				// The lazy match takes the first name="…". In a file part that is the field name,
				// because name= comes before filename=.
				String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
				// For the segment CRLF, header, blank line, "u1", CRLF this keeps "u1": it starts
				// after the four blank-line bytes and drops the final CRLF.
				parts.put(name, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	@Test
	public void beanUtilReadsNullAndMixedArrays() throws Exception {
		// A null array yields an empty list rather than null.
		assertTrue(BeanUtil.jsonToList(Clazz.class, null).isEmpty());
		JSONArray mixed = new JSONArray("[{\"id\":1,\"name\":\"a\"},\"text\",{\"id\":2}]");
		List<Clazz> read = BeanUtil.jsonToList(Clazz.class, mixed);
		// Of the three elements only the first comes back as a Clazz.
		assertEquals(1, read.size());
		assertEquals("a", read.get(0).getName());
		// A null object yields null, and a bean is filled only from the keys present.
		assertNull(BeanUtil.jsonToBean(Clazz.class, null));
		assertEquals(3, BeanUtil.jsonToBean(Clazz.class, new JSONObject("{\"id\":3}")).getId());
	}
}
