/*
 * Robolectric tests for the autils file, resource and preference helpers, which are called without
 * a Context argument. Before each test, init hands the Robolectric application to AppUtils and
 * sets root to a fresh temporary directory ending in a slash. Test paths are built by joining
 * strings onto root. Failures are checked as FileException throws, while some missing-file cases
 * return a value instead.
 */
package com.galnelia.autils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braroria.cvr.R;
import com.galnelia.autils.exception.FileException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileAndPrefUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private String root;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		AppUtils.initialize(app);
		root = tmp.getRoot().getPath() + "/";
	}

	@Test
	public void pathsOfThePhone() {
		// The external files path is the parent of getExternalFilesDir(null) with a trailing
		// slash.
		assertEquals(app.getExternalFilesDir(null).getParent() + "/", FileUtils.getExFilesPath());
		assertTrue(FileUtils.getExCachePath().endsWith("/"));
		assertTrue(FileUtils.getExStoragePath().endsWith("/"));
		assertEquals("/a/b/", FileUtils.getDirectoryByPath("/a/b/c.txt"));
		// The directory part keeps its trailing slash, and a bare file name has no directory part
		// at all.
		assertEquals("", FileUtils.getDirectoryByPath("c.txt"));
		assertEquals("c.txt", FileUtils.getFileNameByPath("/a/b/c.txt"));
		// A path ending in a slash has an empty file name.
		assertEquals("", FileUtils.getFileNameByPath("/a/b/"));
		assertEquals("txt", FileUtils.getFilenameExtension("/a/b/c.txt"));
		// A name with no dot is returned whole as its own extension.
		assertEquals("README", FileUtils.getFilenameExtension("README"));
	}

	@Test
	public void filesAreWrittenReadCopiedMovedAndDeleted() throws Exception {
		String file = root + "a/b/one.bin";
		// Creating the file also creates the missing a/b directories.
		assertTrue(FileUtils.createFile(file));
		FileUtils.writeFile(new byte[] { 1, 2, 3 }, file);
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.readToBytes(file));
		assertEquals("AQID", FileUtils.readToBase64(file));
		assertEquals(3, FileUtils.getFileSize(file));

		FileUtils.copyFile(file, root + "c/two.bin");
		assertTrue(FileUtils.moveFile(root + "c/two.bin", root + "d/three.bin"));
		assertFalse(FileUtils.isExistFile(root + "c/two.bin"));
		// The copy takes the contents of a, not a itself, so a/b/one.bin lands at copy/b/one.bin.
		FileUtils.copyFolder(root + "a", root + "copy");
		assertTrue(FileUtils.isExistFile(root + "copy/b/one.bin"));
		assertTrue(FileUtils.moveFolder(root + "copy", root + "moved"));
		assertTrue(FileUtils.isExistFile(root + "moved/b/one.bin"));
		assertFalse(FileUtils.isExistDir(root + "copy"));

		// The target one.bin already exists here, and with true passed the rename succeeds over
		// it.
		assertTrue(FileUtils.rename(root + "d/three.bin", file, true));
		assertTrue(FileUtils.deleteFolder(root + "a"));
		assertFalse(FileUtils.isExistDir(root + "a"));
		// Deleting a file that never existed still reports true.
		assertTrue(FileUtils.deleteFile(root + "never.bin"));
	}

	@Test
	public void fileErrorsAreReported() throws Exception {
		assertThrows(FileException.class, () -> FileUtils.readToBytes(root + "missing"));
		// An empty byte array is rejected even though the target directory exists.
		assertThrows(FileException.class, () -> FileUtils.writeFile(new byte[0], root + "x"));
		assertThrows(FileException.class, () -> FileUtils.copyFile(root + "missing", root + "x"));
		assertThrows(FileException.class, () -> FileUtils.copyFolder(root + "missing", root + "x"));
		assertThrows(FileException.class, () -> FileUtils.rename(root + "missing", root + "x", true));
		assertThrows(FileException.class, () -> FileUtils.getFileSize(""));
		FileUtils.createFile(root + "empty");
		// An empty file reads as null, not as a zero-length array.
		assertNull(FileUtils.readToBytes(root + "empty"));
	}

	@Test
	public void installApkHandsTheFileProviderUriToTheInstaller() throws Exception {
		String apk = app.getExternalFilesDir(null) + "/Download/app.apk";
		FileUtils.writeFile(new byte[] { 'P', 'K' }, apk);
		FileUtils.installAPK(apk);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The content URI's authority is the package name plus ".fileprovider". The read-grant
		// flag lets the installer open that URI.
		assertEquals("com.braroria.cvr.fileprovider", intent.getData().getAuthority());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertThrows(FileException.class, () -> FileUtils.installAPK(root + "none.apk"));
	}

	@Test
	public void resourcesAndAssets() {
		assertEquals("身份证读卡器", ResUtils.getStrings(R.string.app_name));
		// Turns the drawable's intrinsic pixel width back into dp by multiplying by 160 and
		// dividing by the display density.
		assertEquals(102, ResUtils.getDrawable(R.drawable.photo_default).getIntrinsicWidth() * 160
				/ app.getResources().getDisplayMetrics().densityDpi);
		assertThrows(FileException.class, () -> ResUtils.copyAssets("missing.dat", root));
		// An empty asset name fails the same way as a missing one.
		assertThrows(FileException.class, () -> ResUtils.copyAssets("", root));
	}

	@Test
	public void preferencesAreCreatedSetAndRemoved() throws Exception {
		assertFalse(PrefUtils.isExist("settings"));
		assertTrue(PrefUtils.set("settings", "user", "张三"));
		assertTrue(PrefUtils.isExist("settings"));
		// The first write to a new set also stores versionName and versionCode from the app.
		assertEquals("1.0", PrefUtils.getString("settings", "versionName"));
		assertEquals(1, PrefUtils.getInt("settings", "versionCode"));
		PrefUtils.set("settings", "on", true);
		PrefUtils.set("settings", "n", 5L);
		PrefUtils.set("settings", "f", 1.5f);
		assertEquals("张三", PrefUtils.getString("settings", "user"));
		assertTrue(PrefUtils.getBoolean("settings", "on"));
		assertEquals(5L, PrefUtils.getLong("settings", "n"));
		assertEquals(1.5f, PrefUtils.getFloat("settings", "f"), 0);
		// An empty set name is refused with false.
		assertFalse(PrefUtils.set("", "k", "v"));
		PrefUtils.remove("settings");
		// remove deletes the backing settings.xml under shared_prefs.
		assertFalse(new File(app.getFilesDir().getParent() + "/shared_prefs/settings.xml").exists());
		// written again, the set holds only what is written now
		assertTrue(PrefUtils.set("settings", "other", "v"));
		// The key written before the removal now reads as the empty string, the default for an
		// absent string.
		assertEquals("", PrefUtils.getString("settings", "user"));
	}
}
