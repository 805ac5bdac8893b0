/*
 * Does the reading on a background thread and reports each stage to an ID300OnReadCardListener
 * through the main looper. The thread finds the paired reader by name and opens it. It then polls
 * for a card every 200 ms, and each read stores the card for getIDCard before posting onRead(4).
 * stopRead and the thread share the stopped flag under this object's lock, so the device is never
 * opened after a stop. Callbacks still queued when stopped is set are dropped.
 */
package com.zk_ID300_android.IDCReader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.braroria.cvr.utils.Constant;
import com.quanetia.id3xx.IDCardReader;
import com.quanetia.id3xx.meta.IDCardInfo;

import java.util.Set;

/**
 * Reads cards from the paired ID300 reader through IDCardReader on a thread of its own, which
 * setting the listener starts; stopRead ends it.
 */
public class ID300IDCReader {
    private final IDCardReader reader = new IDCardReader();
    /**
     * Every listener call and every idCard update runs on the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ID300OnReadCardListener listener;
    /**
     * Written only inside a posted callback on the main thread; volatile lets other threads see
     * the latest value.
     */
    private volatile IDCardInfo idCard;
    private boolean stopped = false;

    /**
     * rootPath and photoPath are the page's folders for the decoder's files and the photos; the
     * reader writes neither.
     */
    public ID300IDCReader(String rootPath, String photoPath) {
    }

    public void setOnReadCardListener(ID300OnReadCardListener listener) {
        this.listener = listener;
        // The listener is stored before the thread starts because readLoop's first step posts to
        // it. Each call starts a new reading thread.
        Thread thread = new Thread(this::readLoop, "ID300 reader");
        thread.setDaemon(true);
        thread.start();
    }

    /** The card last read, or null when it was no ID card or permit. */
    public IDCardInfo getIDCard() {
        return idCard;
    }

    /** Closes the reader and calls onClose, once; called on the main thread. */
    public void stopRead() {
        // The lock keeps closeDevice from running in the middle of readLoop's set-and-open step.
        // The flag makes any later call return at once.
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            reader.closeDevice();
        }
        // onClose is called directly on the caller's thread rather than posted, so the stopped
        // filter in post never drops it.
        if (listener != null) {
            listener.onClose();
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the callback runs, not when it is posted, so stages
                // queued before stopRead are never delivered.
                if (!isStopped()) {
                    callback.run();
                }
            }
        });
    }

    private void readLoop() {
        post(() -> listener.onOpen(1));
        String mac = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = adapter == null ? null : adapter.getBondedDevices();
        if (paired != null) {
            for (BluetoothDevice device : paired) {
                // Devices without a name are skipped. If several names match, the last one seen
                // wins; if none match, mac stays null and is passed to setDevice as it is.
                if (device.getName() != null && device.getName().contains(Constant.DEVICE_NAME_CVR_ID300)) {
                    mac = device.getAddress();
                }
            }
        }
        synchronized (this) {
            if (stopped) {
                return;
            }
            reader.setDevice(mac);
            // When opening fails, the thread posts onOpen(-1) and ends; nothing retries.
            if (reader.openDevice() != IDCardReader.ERROR_SUCC) {
                post(() -> listener.onOpen(-1));
                return;
            }
        }
        post(() -> listener.onOpen(2));
        while (!isStopped()) {
            if (reader.sdtFindCard() && reader.sdtSelectCard()) {
                post(() -> listener.onRead(3));
                // The code treats 0 as a failed read and any other value as the card type. Only
                // types 1 and 3 yield an IDCardInfo, so any other card sets idCard to null and
                // still reports 4.
                int cardType = reader.sdtReadCardExt(0);
                if (cardType == 0) {
                    post(() -> listener.onRead(-2));
                } else {
                    final IDCardInfo info = cardType == 1 || cardType == 3 ? reader.getLastIDCardInfo() : null;
                    post(() -> {
                        idCard = info;
                        listener.onRead(4);
                    });
                }
            }
            try {
                // The pause spaces out the polls; an interrupt ends the thread without telling the
                // listener.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
