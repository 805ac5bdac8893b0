package com.zk_ID300_android.IDCReader;

/**
 * What an ID300IDCReader tells its page, always on the main thread.
 */
public interface ID300OnReadCardListener {

    /** 1 opening, 2 open, -1 failed. */
    void onOpen(int open);

    /** 3 reading, 4 finished, -2 failed. */
    void onRead(int read);

    /** The reader was stopped and closed. */
    void onClose();
}
