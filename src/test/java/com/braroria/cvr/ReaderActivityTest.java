/*
 * Drives ReaderActivity under Robolectric against SimulatedIdReader. Each test pairs shadow
 * Bluetooth devices, optionally places a card on the reader at MAC, and starts the page. It then
 * runs the main looper until the title shows the expected stage and checks the rows, photo,
 * dialogs and result. Pairing and placing the card always happen before start, because the
 * Bluetooth and reader checks run during setup. detach clears the readers after each test so none
 * carries over.
 */
package com.braroria.cvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braroria.cvr.models.IDCard;
import com.quanetia.id3xx.device.SimulatedIdReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	/**
	 * Address of the first paired device; readers are attached here, so only that device answers.
	 */
	private static final String MAC = "00:11:22:33:44:55";

	@After
	public void detach() {
		// Removes every attached reader and its card, so each test starts with none.
		SimulatedIdReader.detachAll();
	}

	private static void pair(String... names) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = new HashSet<>();
		for (int i = 0; i < names.length; i++) {
			// The first name gets MAC and the rest get addresses ending 51, 52 and so on. Calling
			// pair with no names leaves the adapter with no bonded devices.
			BluetoothDevice device = adapter.getRemoteDevice(i == 0 ? MAC : "00:11:22:33:44:5" + i);
			shadowOf(device).setName(names[i]);
			devices.add(device);
		}
		shadowOf(adapter).setBondedDevices(devices);
		// Each call replaces the whole bonded set and turns the adapter on again.
		shadowOf(adapter).setEnabled(true);
	}

	private static ReaderActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume, so its start-up work has
		// run before this returns.
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
	}

	/** Runs the main thread's callbacks until the title is the one given. */
	private static void waitForTitle(Activity activity, String title) throws InterruptedException {
		// Runs up to 200 rounds of 25 ms, about five seconds. Each idle runs the callbacks posted
		// from the reading thread. On a timeout, the assert reports the title actually reached.
		for (int i = 0; i < 200 && !title.contentEquals(activity.getTitle()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(title, activity.getTitle().toString());
	}

	private static String row(Activity activity, int i) {
		ListView list = activity.findViewById(R.id.listViewCardInfo);
		@SuppressWarnings("unchecked")
		java.util.Map<String, String> item = (java.util.Map<String, String>) list.getAdapter().getItem(i);
		// Label and value are joined, so an empty row reads as its label alone, e.g. 姓 名：.
		return item.get("tag") + item.get("content");
	}

	private static SimulatedIdReader.Reader placeCard() {
		// The fields follow placeCard's order: name, sex code, nation code, birth date, address,
		// number, issuer, valid from, valid to.
		return SimulatedIdReader.at(MAC).placeCard(SimulatedIdReader.ID_CARD, "张三", "1", "03",
				"19900102", "北京市东城区某街1号", "110101199001021234", "北京市公安局东城分局", "20200101", "20400101");
	}

	@Test
	public void pageOpensBlankAndKeepsTheBackKey() throws Exception {
		pair("ID300-0001");
		// The reader exists but holds no card, so the page stops at the waiting title rather than
		// at a failure.
		SimulatedIdReader.at(MAC);
		ReaderActivity activity = start(new Intent());
		waitForTitle(activity, "读卡器已打开,请放卡...");
		ListView list = activity.findViewById(R.id.listViewCardInfo);
		// Eight labelled rows are ready before any card is read, the first for the name and the
		// last for validity.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("姓 名：", row(activity, 0));
		assertEquals("有效期限：", row(activity, 7));
		ImageView photo = activity.findViewById(R.id.imageViewPhoto);
		assertEquals(R.drawable.photo_default, shadowOf(photo.getDrawable()).getCreatedFromResId());
		assertEquals("身份证读卡器 V1.0", ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());
		// onKeyDown returns true for the back key, and the page stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
	}

	private static void assertClosesWithMessage(String message) {
		ReaderActivity activity = start(new Intent());
		// The check's dialog is already showing when start returns, and its positive button is
		// what finishes the page.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bluetoothChecksCloseThePageWithAMessage() {
		// Each case makes one more check fail: nothing paired, only devices with other names,
		// Bluetooth off, then no Bluetooth support at all. Every case builds a fresh activity.
		String noReader = "暂无配对成功的蓝牙读卡器设备，请先配对蓝牙读卡器设备！";
		pair();
		assertClosesWithMessage(noReader);
		pair("Headset", "Phone");
		assertClosesWithMessage(noReader);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertClosesWithMessage("蓝牙不可用，请打开蓝牙！");
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertClosesWithMessage("您的设备不支持蓝牙！");
	}

	@Test
	public void readerThatCannotOpenShowsItsFailure() throws Exception {
		pair("ID300-0001"); // no reader answers at its address
		ReaderActivity activity = start(new Intent());
		waitForTitle(activity, "打开读卡器失败,请退出重试");
		// The failure also shows a dialog whose message ends in a full-width exclamation mark, and
		// the sure button still closes the page.
		assertEquals("打开读卡器失败,请退出重试！", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		activity.findViewById(R.id.buttonSure).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void readCardThenSureReturnsIt() throws Exception {
		pair("ID300-0001", "Phone", null); // a paired device may have no name
		// The card is placed before start, so the first poll finds it.
		placeCard();
		ReaderActivity activity = start(new Intent());
		waitForTitle(activity, "读卡成功,请放卡...");
		assertEquals("姓 名：张三", row(activity, 0));
		assertEquals("性 别：男", row(activity, 1));
		// Nation code 03 comes out as 回 through IDCardInfo's table.
		assertEquals("民 族：回", row(activity, 2));
		// 19900102 is shown as 1990.01.02 by IDCardInfo.date.
		assertEquals("出 生：1990.01.02", row(activity, 3));
		assertEquals("有效期限：2020.01.01-2040.01.01", row(activity, 7));
		ImageView photo = activity.findViewById(R.id.imageViewPhoto);
		// 102 is IDPhotoHelper.WIDTH, which shows the decoded card photo replaced the default
		// drawable.
		assertEquals(102, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		// soundPool is read by reflection; a successful read plays R.raw.sound.
		SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound));

		activity.findViewById(R.id.buttonSure).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries the raw codes and dates rather than the displayed text, plus the
		// photo as Base64 and as files.
		IDCard card = IDCard.fromJson(shadowOf(activity).getResultIntent().getStringExtra("idcard"));
		assertEquals("110101199001021234", card.id);
		assertEquals("1", card.sexCode);
		assertEquals("03", card.nationCode);
		assertEquals("19900102", card.birthday);
		assertEquals("20200101", card.startDate);
		assertEquals("20400101", card.endDate);
		assertFalse(card.base64Image.isEmpty());
		assertTrue(new File(card.photoPathNew).length() > 0);
		assertTrue(card.photoPath.endsWith("wltlib/zp.jpg"));
	}

	@Test
	public void cancelReturnsTheCardAsCanceled() throws Exception {
		pair("ID300-0001");
		placeCard();
		ReaderActivity activity = start(new Intent());
		waitForTitle(activity, "读卡成功,请放卡...");
		// Cancel still returns the card, only with RESULT_CANCELED.
		activity.findViewById(R.id.buttonCancle).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("张三", IDCard.fromJson(shadowOf(activity).getResultIntent().getStringExtra("idcard")).name);
	}

	@Test
	public void cardThatIsNoIdCardAsksForAnotherAndNothingIsReturned() throws Exception {
		pair("ID300-0001");
		// The page treats this card as no ID card: it asks for another and stores no card.
		SimulatedIdReader.at(MAC).placeCard(SimulatedIdReader.FOREIGN_CARD, "SMITH JOHN", "1", "USA1100");
		ReaderActivity activity = start(new Intent());
		waitForTitle(activity, "请重新放卡...");
		activity.findViewById(R.id.buttonSure).performClick();
		// 0 is RESULT_CANCELED, and the idcard extra is an empty string rather than absent.
		assertEquals(0, shadowOf(activity).getResultCode());
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("idcard"));
	}

	@Test
	public void readFinishReturnsTheFirstCardRead() throws Exception {
		pair("ID300-0001");
		placeCard();
		// With readFinish set to true, the page closes itself after the first successful read,
		// with no button press.
		ReaderActivity activity = start(new Intent().putExtra("readFinish", true));
		// The page is not finishing yet, because the read only happens as the looper runs inside
		// waitForTitle.
		assertFalse(activity.isFinishing());
		waitForTitle(activity, "读卡成功,请放卡...");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("张三", IDCard.fromJson(shadowOf(activity).getResultIntent().getStringExtra("idcard")).name);
	}
}
