/*
 * Robolectric tests for the card-reader app's own helpers. Decode turns a raw reader record into
 * an IDCard. The IDCard is round-tripped through JSON, and the Dic maps are checked for the codes
 * they give. The date and file helpers, the version lookups and the MsgBox dialogs are also
 * checked. The only shared state is the TemporaryFolder rule, which gives each test fresh
 * directories, so the tests do not depend on their order.
 */
package com.braroria.cvr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.braroria.cvr.models.IDCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CvrUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Right-pads with spaces up to n characters to fill a fixed-width field; a string already n or
	 * longer comes back unchanged.
	 */
	private static String pad(String s, int n) {
		StringBuilder b = new StringBuilder(s);
		while (b.length() < n) {
			b.append(' ');
		}
		return b.toString();
	}

	/**
	 * Builds a reader record from fields of fixed width: name 15, sex 1, nation 2, birthday 8,
	 * address 35, id 18, organ 15, start 8, end 8, which makes 110 characters. In UTF-16LE that is
	 * 220 bytes, copied from offset 14 into a zeroed 1295-byte buffer. Only the nation code varies
	 * between calls.
	 */
	private static byte[] record(String nationCode) {
		String text = pad("赵六", 15) + "2" + nationCode + "19881231" + pad("上海市黄浦区某路3号", 35)
				+ "310101198812310042" + pad("上海市公安局黄浦分局", 15) + "20150601" + "20350601";
		byte[] data = new byte[1295];
		byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(t, 0, data, 14, t.length);
		return data;
	}

	@Test
	public void decodeReadsTheTextAndTheLicenceRefusesThePhoto() throws Exception {
		String root = tmp.newFolder("root").getPath() + "/";
		// The bytes after the text stay zero, and the test expects both photo paths to come back
		// empty while every text field decodes. The assertions compare unpadded values, so the
		// padding spaces must not survive decoding.
		IDCard card = Decode.decode(record("05"), root, tmp.newFolder("photo").getPath() + "/");
		assertEquals("赵六", card.name);
		// The raw sex code "2" is kept in sexCode, and its label goes in sex.
		assertEquals("女", card.sex);
		assertEquals("2", card.sexCode);
		assertEquals("维吾尔", card.nation);
		assertEquals("19881231", card.birthday);
		assertEquals("上海市黄浦区某路3号", card.address);
		assertEquals("310101198812310042", card.id);
		assertEquals("上海市公安局黄浦分局", card.organ);
		assertEquals("20150601", card.startDate);
		assertEquals("20350601", card.endDate);
		assertEquals("", card.photoPath);
		assertEquals("", card.photoPathNew);

		// An unknown nation code leaves nation empty but does not stop the other fields from
		// decoding. Root is reused as the photo directory here.
		card = Decode.decode(record("XX"), root, root);
		assertEquals("310101198812310042", card.id);
		assertEquals("", card.nation);
	}

	@Test
	public void idCardJsonRoundTrip() {
		IDCard card = new IDCard();
		card.name = "张三";
		card.nationCode = "01";
		IDCard back = IDCard.fromJson(IDCard.toJson(card));
		assertEquals("张三", back.name);
		assertEquals("01", back.nationCode);
		// Null serialises to the empty string, and the empty string parses back to null rather
		// than to an empty card.
		assertEquals("", IDCard.toJson(null));
		assertNull(IDCard.fromJson(""));
		// clear must reset every field, so the JSON of the cleared card equals that of a fresh
		// one.
		card.clear();
		assertEquals(IDCard.toJson(new IDCard()), IDCard.toJson(card));
	}

	@Test
	public void dictionariesGiveTheCardCodes() {
		assertEquals("1", Dic.SexMap.get("男"));
		assertEquals("2", Dic.SexMap.get("女"));
		assertEquals("01", Dic.NationMap.get("汉"));
		assertEquals("56", Dic.NationMap.get("基诺"));
		// Keys are the bare nation names, so the form with the trailing 族 is absent.
		assertNull(Dic.NationMap.get("汉族"));
	}

	@Test
	public void datesSplitAndLengthen() {
		// toShort drops the dots. The validity range is split at the hyphen, and the "长期" end is
		// passed through unchanged.
		assertEquals("19900102", DateUtils.toShort("1990.01.02"));
		assertEquals("20200101", DateUtils.getValidityStartTime("2020.01.01-长期"));
		assertEquals("长期", DateUtils.getValidityEndTime("2020.01.01-长期"));
		assertEquals("1990.01.02", MyUtils.getLongDate("19900102"));
		assertEquals("长期", MyUtils.getLongDate("长期"));
		// Blank and null input both give the empty string.
		assertEquals("", MyUtils.getLongDate(" "));
		assertEquals("", MyUtils.getLongDate(null));
	}

	@Test
	public void fileHelpers() throws Exception {
		String dir = tmp.getRoot().getPath() + "/a/b/";
		assertFalse(MyUtils.isExistDir(dir));
		// Neither a nor b exists yet, so createDirectory must make both levels.
		assertTrue(MyUtils.createDirectory(dir));
		assertTrue(MyUtils.isExistPath(dir));
		assertFalse(MyUtils.isExistPath(" "));
		// getFile writes the bytes and returns dir plus name joined as given, so dir must already
		// end with a separator.
		assertEquals(dir + "f.bin", MyUtils.getFile(new byte[] { 1, 2, 3 }, dir, "f.bin"));
		assertTrue(MyUtils.fileIsExist(dir + "f.bin"));

		String copy = tmp.getRoot().getPath() + "/c/d/g.bin";
		// The target's parent directories c/d do not exist and are created by the copy.
		assertTrue(MyUtils.copyFile(dir + "f.bin", copy));
		assertEquals(3, Files.readAllBytes(new File(copy).toPath()).length);
		// A missing source, a directory source and a null source all return false instead of
		// throwing.
		assertFalse(MyUtils.copyFile(dir + "missing.bin", copy));
		assertFalse(MyUtils.copyFile(dir, copy));
		assertFalse(MyUtils.copyFile(null, copy));

		// A missing asset yields false even when the destination is empty.
		assertFalse(MyUtils.copyAssets(RuntimeEnvironment.getApplication(), "missing.dat", dir));
		assertFalse(MyUtils.copyAssets(RuntimeEnvironment.getApplication(), "missing.dat", ""));
		assertTrue(MyUtils.getExCachePath().endsWith(File.separator));
	}

	@Test
	public void appKnowsItsVersion() {
		// getVersion prefixes "V" to the version name "1.0".
		assertEquals("V1.0", MyApp.getVersion(RuntimeEnvironment.getApplication()));
		assertEquals("1.0", AppUtils.getVersionName());
		assertEquals(1, AppUtils.getVersionCode());
		assertEquals("com.braroria.cvr", AppUtils.getAppPackageName());
	}

	@Test
	public void messageBoxes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An array lets the lambdas record presses, since captured locals must be effectively
		// final while array elements may change.
		boolean[] pressed = new boolean[2];
		MsgBox.info(activity, "完成", (d, w) -> pressed[0] = true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("完成", shadowOf(dialog).getMessage().toString());
		// The info dialog cannot be cancelled, so only its button closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// No OK listener is given here, and the cancel listener sits on the negative button
		// labelled 取消.
		MsgBox.confirm(activity, "删除？", null, (d, w) -> pressed[1] = true);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs work posted to the main looper so that both listeners have run before the flags are
		// checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(pressed[0]);
		assertTrue(pressed[1]);
	}
}
