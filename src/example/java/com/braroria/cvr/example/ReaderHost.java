/*
 * Drives ReaderActivity end to end under Robolectric and prints what the page shows instead of
 * asserting it. The shadow Bluetooth adapter gets one enabled, bonded device named ID300-0001.
 * SimulatedIdReader then gets a card at that device's address. Only after that is the activity
 * built with the showBtn extra, then polled until its title reports a successful read. Finally its
 * sure button is clicked so that the result it sets can be printed.
 */
package com.braroria.cvr.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.braroria.cvr.R;
import com.braroria.cvr.ReaderActivity;
import com.quanetia.id3xx.device.SimulatedIdReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * The host's part: pairs a stand-in ID300 reader holding the card given in -Dcard (its fields,
 * comma-separated, as SimulatedIdReader.placeCard takes them), starts ReaderActivity as a caller
 * app would, waits for the read, presses 确定 and prints what the page showed and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderHost {
	private static final String MAC = "00:11:22:33:44:55";

	@Test
	public void run() throws InterruptedException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName("ID300-0001");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		shadowOf(adapter).setEnabled(true);
		// Each comma-separated value of the card system property becomes one placeCard argument,
		// in order. The card is placed before the activity exists, so it is already on the reader
		// when polling begins.
		SimulatedIdReader.at(MAC).placeCard(SimulatedIdReader.ID_CARD, System.getProperty("card", "").split(","));

		ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class,
				new Intent().putExtra("showBtn", true)).setup().get();
		// Runs up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
		// the callbacks posted from the reading thread run and can change the title. If the read
		// never succeeds, printing still goes ahead.
		for (int i = 0; i < 200 && !activity.getTitle().toString().startsWith("读卡成功"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("title: " + activity.getTitle());
		ListView rows = activity.findViewById(R.id.listViewCardInfo);
		// Each adapter item is a map whose tag and content keys hold the row's label and value.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			System.out.println(row.get("tag") + " " + row.get("content"));
		}
		// Clicking the sure button is what sets the result code and intent that the next two lines
		// print.
		activity.findViewById(R.id.buttonSure).performClick();
		System.out.println("result code: " + shadowOf(activity).getResultCode());
		System.out.println("idcard: " + shadowOf(activity).getResultIntent().getStringExtra("idcard"));
	}
}
