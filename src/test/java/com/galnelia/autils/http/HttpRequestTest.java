/*
 * Exercises HttpRequest against a local MockWebServer. A builder collects the URL, headers and
 * parameters. get and post then run synchronously and return an HttpResponse, while getAsync and
 * postAsync report through OnHttpRequestListener, with onComplete always last. Non-2xx codes and
 * invalid URLs come back as responses or failures that carry the texts of HttpUtils.getStatusInfo,
 * not as thrown exceptions. Each test gets a fresh server, and replies are served in enqueue
 * order, so every enqueue must come before the request that consumes it.
 */
package com.galnelia.autils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnelia.autils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private final MockWebServer server = new MockWebServer();

	@Before
	public void start() throws Exception {
		AppUtils.initialize(RuntimeEnvironment.getApplication());
		// Port 0 lets the system choose a free port; server.url then builds addresses with it.
		server.start(java.net.InetAddress.getLoopbackAddress(), 0);
	}

	@After
	public void stop() throws Exception {
		server.shutdown();
	}

	/**
	 * Every request built here sends header X-Token and a non-ASCII parameter q. This lets the
	 * encoding be checked both in a GET query and in a POST body.
	 */
	private HttpRequest request(String path) {
		return HttpRequest.builder().url(server.url(path).toString()).addHeader("X-Token", "t1")
				.addParameter("q", "身份").build();
	}

	@Test
	public void getAndPostSynchronously() throws Exception {
		server.enqueue(new MockResponse().setBody("got").addHeader("X-Reply", "1"));
		HttpResponse response = request("/api/item").get();
		assertEquals(200, response.code);
		assertEquals("got", response.data);
		assertEquals("1", response.header.get("X-Reply"));
		RecordedRequest recorded = server.takeRequest();
		assertEquals("GET", recorded.getMethod());
		// The parameter is UTF-8 percent-encoded at three bytes per character, so the two
		// characters become six escapes.
		assertEquals("/api/item?q=%E8%BA%AB%E4%BB%BD", recorded.getPath());
		assertEquals("t1", recorded.getHeader("X-Token"));

		server.enqueue(new MockResponse().setBody("posted"));
		assertEquals("posted", request("/api/form").post().data);
		recorded = server.takeRequest();
		assertEquals("POST", recorded.getMethod());
		// post() without a body sends the same parameters as a form body in query-string form.
		assertEquals("q=%E8%BA%AB%E4%BB%BD", recorded.getBody().readUtf8());

		server.enqueue(new MockResponse().setBody("raw"));
		// An explicit body replaces the parameters: only the JSON arrives. OkHttp adds
		// charset=utf-8 to the media type because the content is given as a String.
		request("/api/body").post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}"));
		recorded = server.takeRequest();
		assertEquals("{\"a\":1}", recorded.getBody().readUtf8());
		assertEquals("application/json; charset=utf-8", recorded.getHeader("Content-Type"));
	}

	@Test
	public void errorsBecomeResponsesWithTheirText() {
		// A 404 is not thrown. It returns a response with the code, the status text and null data.
		server.enqueue(new MockResponse().setResponseCode(404));
		HttpResponse response = request("/missing").get();
		assertEquals(404, response.code);
		assertEquals("请求地址错误或不存在", response.message);
		assertNull(response.data);

		// scheme and host alone: the root is asked for
		server.enqueue(new MockResponse().setBody("root"));
		String host = "http://" + server.getHostName() + ":" + server.getPort();
		assertEquals("root", HttpRequest.builder().url(host).build().get().data);

		// A non-HTTP scheme is refused with code 400 and its own text. The server is never asked.
		response = HttpRequest.builder().url("ftp://127.0.0.1/file").build().get();
		assertEquals(400, response.code);
		assertEquals("请求地址无效", response.message);
		// A builder with no URL gives a different text from an invalid URL.
		assertEquals("请求地址为空", HttpRequest.builder().build().post().message);
	}

	/** Collects what an asynchronous request reports. */
	private static class Recorder implements OnHttpRequestListener {
		/**
		 * Events keep their order so each test can check that onComplete follows success or
		 * failure.
		 */
		final List<String> events = new ArrayList<>();
		/**
		 * Only onComplete counts this down, so awaiting it waits for the whole callback sequence.
		 * The countDown/await pair also makes the events written on the callback thread visible to
		 * the test thread.
		 */
		final CountDownLatch done = new CountDownLatch(1);

		@Override
		public void onSuccess(HttpResponse response) {
			events.add("success " + response.data);
		}

		@Override
		public void onFailed(HttpRequestException e) {
			events.add("failed " + e.getMessage());
		}

		@Override
		public void onComplete() {
			events.add("complete");
			done.countDown();
		}
	}

	@Test
	public void asynchronousRequestsReportThenComplete() throws Exception {
		server.enqueue(new MockResponse().setBody("a"));
		Recorder get = new Recorder();
		request("/a").getAsync(get);
		// The 10-second bound fails the test instead of hanging if onComplete never comes.
		assertTrue(get.done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("success a", "complete"), get.events);

		server.enqueue(new MockResponse().setResponseCode(500));
		Recorder post = new Recorder();
		request("/b").postAsync(post);
		assertTrue(post.done.await(10, TimeUnit.SECONDS));
		// A 500 goes to onFailed with the getStatusInfo text, and onComplete still follows.
		assertEquals(List.of("failed 服务器内部错误", "complete"), post.events);

		server.enqueue(new MockResponse().setBody("c"));
		Recorder part = new Recorder();
		request("/c").postAsync(RequestBody.create(MediaType.parse("text/plain"), "part"), part);
		assertTrue(part.done.await(10, TimeUnit.SECONDS));
		// takeRequest returns requests in arrival order. These three reads check that /a was a
		// GET, that /b posted its parameters as the body, and that /c sent the given body instead.
		assertEquals("GET", server.takeRequest().getMethod());
		assertEquals("q=%E8%BA%AB%E4%BB%BD", server.takeRequest().getBody().readUtf8());
		assertEquals("part", server.takeRequest().getBody().readUtf8());

		server.enqueue(new MockResponse().setBody("d"));
		Recorder root = new Recorder();
		HttpRequest.builder().url("http://" + server.getHostName() + ":" + server.getPort()).build().getAsync(root);
		assertTrue(root.done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("success d", "complete"), root.events);

		Recorder invalid = new Recorder();
		HttpRequest.builder().url("127.0.0.1/x").build().getAsync(invalid);
		// This is asserted without awaiting the latch. An invalid URL is expected to be reported
		// before getAsync returns.
		assertEquals(List.of("failed 请求地址无效", "complete"), invalid.events);
	}

	@Test
	public void statusTextsAndUrlEncoding() {
		// Texts go by code range. 204 gets the success text and 302 the redirect text. 400 and 416
		// get client-error texts, and only 416 carries its code. 418 and 600 fall back to the
		// general retry text.
		assertEquals("请求成功", HttpUtils.getStatusInfo(204));
		assertEquals("请求重定向", HttpUtils.getStatusInfo(302));
		assertEquals("客户端错误", HttpUtils.getStatusInfo(400));
		assertEquals("客户端错误，错误代码：416", HttpUtils.getStatusInfo(416));
		assertEquals("网络请求失败，请重新尝试", HttpUtils.getStatusInfo(418));
		assertEquals("服务器错误，错误代码：503", HttpUtils.getStatusInfo(503));
		assertEquals("网络请求失败，请重新尝试", HttpUtils.getStatusInfo(600));
		// Form-style encoding turns a space into '+' and escapes '/' as %2F. A null input gives an
		// empty string, not "null".
		assertEquals("a+b%2Fc", HttpUtils.urlEncode("a b/c"));
		assertEquals("a b/c", HttpUtils.urlDecode("a+b%2Fc"));
		assertEquals("", HttpUtils.urlEncode(null));
	}
}
