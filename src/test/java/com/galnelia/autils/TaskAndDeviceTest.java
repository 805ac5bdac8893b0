/*
 * Checks that a RunnableTask run on the ThreadPool delivers its progress, success, failure and
 * completion Messages on the main thread. It also checks the screen, storage, SIM and network
 * readings of DeviceUtils and NetUtils against Robolectric shadows. init passes the application to
 * AppUtils before each test.
 */
package com.galnelia.autils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskAndDeviceTest {
	private Application app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		AppUtils.initialize(app);
	}

	@Test
	public void taskOnThePoolReportsOnTheMainThread() throws Exception {
		List<String> events = new ArrayList<>();
		RunnableTask task = new RunnableTask(new RunnableTask.OnRunnableTaskListener() {
			private void add(String what, Message msg) {
				// Every callback must arrive on the main looper's thread. A Message is recorded as
				// its arg1 followed by its obj.
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				events.add(what + msg.arg1 + msg.obj);
			}

			public void onSuccess(Message msg) { add("success", msg); }

			public void onFailed(Message msg) { add("failed", msg); }

			public void onProgress(Message msg) { add("progress", msg); }

			public void onComplete(Message msg) { add("complete", msg); }
		}) {
			@Override
			public void run() {
				// These calls run on a pool thread. Values that are not passed appear as 0 for
				// arg1 and null for obj, and the second argument of onFailed is not recorded.
				onProgress(50, 0);
				onSuccess("done");
				onFailed(1, 2, "late");
				onComplete();
			}
		};
		ThreadPool pool = ThreadPool.getInstance();
		assertTrue(pool.execute(task));
		// Polls for up to 200 rounds of 10 ms, idling the main looper each round so that the
		// posted messages are delivered.
		for (int i = 0; i < 200 && events.size() < 4; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The messages arrive in the order posted, and onFailed is still delivered after
		// onSuccess.
		assertEquals(List.of("progress50null", "success0done", "failed1late", "complete0null"), events);
		pool.shutdown();
		assertTrue(pool.isShutdown());
		// execute still returns true after shutdown.
		assertTrue(pool.execute(() -> { }));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void deviceAndNetwork() {
		assertEquals(360, DeviceUtils.getScreenWidth());
		assertEquals(640, DeviceUtils.getScreenHeight());
		assertEquals("15", DeviceUtils.getAndroidVersion());
		assertFalse(DeviceUtils.getDeviceModel().contains(" "));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DeviceUtils.hasExStorage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only storage does not count as available.
		assertFalse(DeviceUtils.hasExStorage());
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("SIM卡已就绪", DeviceUtils.getSIMStatus());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetUtils.isConnected());
		assertTrue(NetUtils.isWiFi());
		assertEquals(ConnectivityManager.TYPE_WIFI, DeviceUtils.getCurrentNetType());
		// With no active network the helper reports not connected, and the network type becomes
		// -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetUtils.isConnected());
		assertEquals(-1, DeviceUtils.getCurrentNetType());
	}

	@Test
	public void appVersion() {
		assertEquals("1.0", AppUtils.getVersionName());
		assertEquals(1, AppUtils.getVersionCode());
		assertEquals("com.braroria.cvr", AppUtils.getAppPackageName());
	}
}
