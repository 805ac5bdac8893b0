/*
 * Drives Download end to end under Robolectric. A built Download only starts DownloadService. The
 * test starts that service by hand twice, and each start hands one URL to the system
 * DownloadManager. The test then plays the manager's part: it writes the finished file, marks the
 * request successful and broadcasts ACTION_DOWNLOAD_COMPLETE. It expects the APK to be offered for
 * install through a FileProvider content URI. It also expects the service to stop itself only once
 * every download it started has completed.
 */
package com.galnelia.autils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.galnelia.autils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void downloadedApkIsInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.initialize(app);
		// one external storage, as on a device, so that FileProvider's external root holds the app's folders
		java.nio.file.Path storage = Files.createTempDirectory("storage");
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		// FileProvider keeps the roots it read in an earlier test of this sandbox
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		// The leading slash in subPath is allowed. The destination checked below still ends in
		// /Download/update/app.apk. showNotification supplies the title and the visible
		// notification asserted below.
		Download.builder().url("http://127.0.0.1:8080/files/app-1.1.apk").subPath("/update/app.apk")
				.showNotification("升级", "正在下载").build().startDownload();
		// Robolectric records started services instead of running them, so the intent is taken
		// here and fed to the service by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

		// Each delivery gets its own start id, 1 here and 2 for the second, as the system would
		// give them.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started)
				.create().startCommand(0, 1);
		// a second download while the first runs
		Download.builder().url("http://127.0.0.1:8080/files/data.zip").build().startDownload();
		// The second intent goes to the same service instance, so both requests come from one
		// running service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(manager);
		assertEquals(2, shadow.getRequestCount());
		// The shadow numbers requests from 0 in the order they were enqueued. Id 0 is the APK and
		// id 1 the zip, which matches the extras broadcast below.
		DownloadManager.Request request = shadow.getRequest(0);
		ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
		assertEquals("http://127.0.0.1:8080/files/app-1.1.apk", shadowRequest.getUri().toString());
		assertEquals("升级", shadowRequest.getTitle().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowRequest.getNotificationVisibility());

		assertTrue(shadowRequest.getDestination().getPath().endsWith("/Download/update/app.apk"));
		// the system's download manager finishes the file where a device keeps it,
		// <package>/files/Download (Robolectric's external files folder lacks the files/ level)
		File apk = new File(com.galnelia.autils.FileUtils.getExFilesPath() + "files/Download/update/app.apk");
		// The Download/update folders do not exist yet in the temporary storage.
		apk.getParentFile().mkdirs();
		// Two bytes are enough because only a file at that path is needed; they are the letters a
		// zip archive begins with.
		Files.write(apk.toPath(), new byte[] { 'P', 'K' });
		// The status is set before the broadcast so that id 0 already reads as successful when the
		// completion is handled.
		shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// Broadcast delivery is queued on the main looper; without idling it, no install activity
		// would have been started yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.braroria.cvr.fileprovider", install.getData().getAuthority());
		assertEquals(apk.getName(), install.getData().getLastPathSegment());
		// Download 1 is still pending, so the service must keep running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		shadowOf(shadow.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Once the last outstanding download completes, the service stops itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
