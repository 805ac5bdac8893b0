/*
 * Runs Detect.start against a MockWebServer that serves a version JSON and records the
 * OnDetectListener callbacks in order. The helper idles the main looper between short sleeps, so
 * callbacks posted there run while it waits for onComplete. The events list is cleared on every
 * detection. found is not cleared, so after a failed detection it still holds the previous result.
 */
package com.galnelia.autils.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnelia.autils.AppUtils;
import com.galnelia.autils.http.HttpRequestException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DetectTest {
	private final MockWebServer server = new MockWebServer();
	private final List<String> events = new ArrayList<>();
	private LastVersionInfo found;

	@Before
	public void start() throws Exception {
		AppUtils.initialize(RuntimeEnvironment.getApplication());
		server.start(java.net.InetAddress.getLoopbackAddress(), 0);
	}

	@After
	public void stop() throws Exception {
		server.shutdown();
	}

	private void detect(String currentVersion) throws InterruptedException {
		detect(server.url("/version.json").toString(), currentVersion);
	}

	private void detect(String url, String currentVersion) throws InterruptedException {
		events.clear();
		Detect.start(url, currentVersion, new OnDetectListener() {
			@Override
			public void onSuccess(LastVersionInfo info) {
				found = info;
				events.add("success");
			}

			@Override
			public void onFailed(HttpRequestException e) {
				events.add("failed " + e.getMessage());
			}

			@Override
			public void onComplete() {
				events.add("complete");
			}
		});
		// 400 rounds of 10 ms give up after about four seconds. No timeout is asserted here; the
		// event assertions that follow catch a missing onComplete.
		for (int i = 0; i < 400 && !events.contains("complete"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newerSameAndFailedDetection() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"version\":\"1.0.1\",\"versionCode\":\"2\"}"));
		// Here "1.0.1" against a current version of "1.0" gives both needUpgrade and forceUpgrade
		// true.
		detect("1.0");
		assertEquals(List.of("success", "complete"), events);
		assertTrue(found.needUpgrade);
		assertTrue(found.forceUpgrade);

		server.enqueue(new MockResponse().setBody("{\"version\":\"1.0\",\"versionCode\":\"1\"}"));
		// An equal version string gives both flags false.
		detect("1.0");
		assertFalse(found.needUpgrade);
		assertFalse(found.forceUpgrade);

		server.enqueue(new MockResponse().setResponseCode(500));
		detect("1.0");
		// An HTTP 500 reaches onFailed with the status text, followed by onComplete.
		assertEquals(List.of("failed 服务器内部错误", "complete"), events);

		// scheme and host alone: the version is asked of the root
		server.enqueue(new MockResponse().setBody("{\"version\":\"1.1\",\"versionCode\":\"1\"}"));
		detect("http://" + server.getHostName() + ":" + server.getPort(), "1.0");
		assertEquals(List.of("success", "complete"), events);
	}
}
