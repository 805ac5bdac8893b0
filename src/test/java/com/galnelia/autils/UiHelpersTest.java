/*
 * Robolectric tests for the autils view helpers: MsgBox, ProgressDlg, Toaster, Notice, ImgUtils
 * and DateTimePicker. Most tests build an AppCompat-themed activity through appCompatActivity,
 * which PhotoAndListTest also uses. The idle helper runs pending main-looper work so that dialogs,
 * image loads and picker fragments settle before their results are checked. init passes the
 * application to AppUtils before each test.
 */
package com.galnelia.autils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.braroria.cvr.R;
import com.galnelia.autils.picker.DateTimePicker;
import com.galnelia.autils.view.MsgBox;
import com.galnelia.autils.view.Notice;
import com.galnelia.autils.view.ProgressDlg;
import com.galnelia.autils.view.Toaster;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void init() {
		AppUtils.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * The theme is set before setup because AppCompat widgets fail to inflate without an AppCompat
	 * theme.
	 */
	static AppCompatActivity appCompatActivity() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		controller.get().setTheme(R.style.Theme_AppCompat_Light);
		return controller.setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageBoxes() {
		AppCompatActivity activity = appCompatActivity();
		List<String> pressed = new ArrayList<>();
		MsgBox.info(activity, "已保存", (d, w) -> pressed.add("ok"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The info box's positive button is labelled 确定 by default.
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MsgBox.confirm(activity, "删除？", (d, w) -> pressed.add("ok"), (d, w) -> pressed.add("cancel"));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dismissal go through before isShowing is checked.
		idle();
		// "ok" comes from the info box and "cancel" from the confirm box's negative button.
		assertEquals(List.of("ok", "cancel"), pressed);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressToastsAndNotices() {
		Activity activity = appCompatActivity();
		ProgressDlg progress = new ProgressDlg(activity);
		progress.show("加载中");
		android.app.ProgressDialog shown = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// hide closes the dialog without dismissing it, and dismiss then finishes it.
		progress.hide();
		assertFalse(shown.isShowing());
		progress.dismiss();

		Toaster.success(activity, "成功");
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		Toaster.errorL(activity, "失败");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Toaster.center(activity, "居中");
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

		// The id 7 is what the notification is later looked up by, and setIntent supplies its
		// content intent.
		Notice.builder(activity).setId(7).setTitle("新消息").setText("有卡片待处理").setIcon(R.drawable.photo_default)
				.setIntent(new Intent(activity, Activity.class)).build().send();
		Notification notice = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("新消息", notice.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(notice.contentIntent);
	}

	@Test
	public void imagesAreMeasuredRotatedSavedAndLoaded() throws Exception {
		String jpg = tmp.getRoot() + "/photo.jpg";
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		assertTrue(ImgUtils.saveBitmap(bitmap, jpg));
		// The format is chosen by extension: jpg saves, while gif returns false.
		assertFalse(ImgUtils.saveBitmap(bitmap, tmp.getRoot() + "/photo.gif"));
		ImgUtils.ImageSize size = ImgUtils.getImageSize(jpg);
		assertEquals(40, size.width);
		assertEquals(20, size.height);
		assertEquals(0, ImgUtils.getImageRotateAngle(jpg));
		ExifInterface exif = new ExifInterface(jpg);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, ImgUtils.getImageRotateAngle(jpg));
		// A file with no orientation tag gives 0, ROTATE_90 gives 90, and a missing file gives -1.
		assertEquals(-1, ImgUtils.getImageRotateAngle(tmp.getRoot() + "/none.jpg"));

		String png = tmp.getRoot() + "/turned.png";
		// Rotating by 90 swaps 40 by 20 into 20 by 40, written as PNG.
		assertTrue(ImgUtils.rotateImage(90, jpg, png));
		assertEquals(20, ImgUtils.getImageSize(png).width);
		assertEquals(40, ImgUtils.getImageSize(png).height);

		ImageView view = new ImageView(appCompatActivity());
		view.setLayoutParams(new android.view.ViewGroup.LayoutParams(20, 40));
		ImgUtils.loadFromFile(view, png);
		// The image loads asynchronously, so this polls for up to 300 rounds of 10 ms while idling
		// the looper.
		for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull(view.getDrawable());
	}

	@Test
	public void pickedDateAndTimeReachTheListenerFormatted() {
		AppCompatActivity activity = appCompatActivity();
		List<String> picked = new ArrayList<>();
		DateTimePicker.showDatePicker(activity, picked::add);
		idle();
		// The pickers are framework fragments found under the tags "DatePicker" and "TimePicker".
		DatePickerDialog date = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
		// The month is zero-based, so 1 is February, which the listener receives as "2021-02-05".
		date.onDayOfMonthSelected(2021, 1, 5);
		date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();

		DateTimePicker.showTimePicker(activity, picked::add);
		idle();
		TimePickerDialog time = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePicker");
		RadialPickerLayout dial = time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker);
		dial.setTime(new Timepoint(9, 5));
		time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		// The hour and minute are zero-padded, so 9:05 arrives as "09:05".
		assertEquals(List.of("2021-02-05", "09:05"), picked);
	}
}
