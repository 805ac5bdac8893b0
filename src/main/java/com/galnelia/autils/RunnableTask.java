package com.galnelia.autils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * RunnableTask：线程执行类，用于使用独立线程包裹一段代码块，需要开发者继承并重写run()方法，将相关代码编写到run()方法体中即可。
 * 当代码执行成功或失败时可通过onSuccess(),onFailed()等方法通知外部调用者(该通知在主线程中执行)。
 *
 * @see OnRunnableTaskListener
 */
public class RunnableTask implements Runnable {
	/**
	 * The handler is built on the main looper, so every onSuccess, onFailed, onProgress and
	 * onComplete call is delivered on the main thread, whichever thread runs run().
	 */
	private RunnableTaskHandler mHandler;

	/**
	 * 任务成功
	 */
	public static final int TASK_STATUS_SUCCESS = 0;

	/**
	 * 任务失败
	 */
	public static final int TASK_STATUS_FAILED = 1;

	/**
	 * 任务执行
	 */
	public static final int TASK_STATUS_PROGRESS = 2;

	/**
	 * 任务结束
	 */
	public static final int TASK_STATUS_COMPLETE = 3;


	/**
	 * 构造RunnableTask
	 *
	 * @param listener 任务回调监听
	 */
	public RunnableTask(OnRunnableTaskListener listener) {
		// The handler is created when the task is constructed and holds the listener. A null
		// listener is allowed; its messages are still sent and then dropped in handleMessage.
		this.mHandler = new RunnableTaskHandler(AppUtils.getAppContext(), listener);
	}

	/**
	 * This does nothing. Subclasses put their work here and report through the final notify
	 * methods. Calling those does not stop run(), so a task can report several times and in any
	 * order.
	 */
	@Override
	public void run() {

	}

	/**
	 * 任务成功
	 */
	public final void onSuccess() {
		if (this.mHandler != null) {
			// obtainMessage takes a Message from the shared pool. sendToTarget queues it and
			// returns at once, so the listener runs later, on the main thread.
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_SUCCESS).sendToTarget();
		}
	}

	/**
	 * 任务成功，设置自定义信息
	 *
	 * @param obj 信息
	 */
	public final void onSuccess(Object obj) {
		if (this.mHandler != null) {
			// obj reaches the listener as msg.obj by reference, so changes made to it after this
			// call can be seen there.
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_SUCCESS, obj).sendToTarget();
		}
	}

	/**
	 * 任务成功，设置自定义码
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 */
	public final void onSuccess(int arg1, int arg2) {
		if (this.mHandler != null) {
			// arg1 and arg2 arrive unchanged as msg.arg1 and msg.arg2. Their meaning is agreed
			// between caller and listener.
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_SUCCESS, arg1, arg2).sendToTarget();
		}
	}

	/**
	 * 任务成功，设置自定义码和信息
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 * @param obj  信息
	 */
	public final void onSuccess(int arg1, int arg2, Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_SUCCESS, arg1, arg2, obj).sendToTarget();
		}
	}

	/**
	 * 任务失败
	 */
	public final void onFailed() {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_FAILED).sendToTarget();
		}
	}

	/**
	 * 任务失败，设置自定义信息
	 *
	 * @param obj 信息
	 */
	public final void onFailed(Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_FAILED, obj).sendToTarget();
		}
	}

	/**
	 * 任务失败，设置自定义码
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 */
	public final void onFailed(int arg1, int arg2) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_FAILED, arg1, arg2).sendToTarget();
		}
	}

	/**
	 * 任务失败，设置自定义码和信息
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 * @param obj  信息
	 */
	public final void onFailed(int arg1, int arg2, Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_FAILED, arg1, arg2, obj).sendToTarget();
		}
	}

	/**
	 * 任务执行中
	 */
	public final void onProgress() {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_PROGRESS).sendToTarget();
		}
	}

	/**
	 * 任务执行中，设置自定义信息
	 *
	 * @param obj 信息
	 */
	public final void onProgress(Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_PROGRESS, obj).sendToTarget();
		}
	}

	/**
	 * 任务执行中，设置自定义码
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 */
	public final void onProgress(int arg1, int arg2) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_PROGRESS, arg1, arg2).sendToTarget();
		}
	}

	/**
	 * 任务执行中，设置自定义码和信息
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 * @param obj  信息
	 */
	public final void onProgress(int arg1, int arg2, Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_PROGRESS, arg1, arg2, obj).sendToTarget();
		}
	}

	/**
	 * 任务结束
	 */
	public final void onComplete() {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_COMPLETE).sendToTarget();
		}
	}

	/**
	 * 任务结束，设置自定义信息
	 *
	 * @param obj 信息
	 */
	public final void onComplete(Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_COMPLETE, obj).sendToTarget();
		}
	}

	/**
	 * 任务结束，设置自定义码
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 */
	public final void onComplete(int arg1, int arg2) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_COMPLETE, arg1, arg2).sendToTarget();
		}
	}

	/**
	 * 任务结束，设置自定义码和信息
	 *
	 * @param arg1 自定义码
	 * @param arg2 自定义码
	 * @param obj  信息
	 */
	public final void onComplete(int arg1, int arg2, Object obj) {
		if (this.mHandler != null) {
			this.mHandler.obtainMessage(RunnableTask.TASK_STATUS_COMPLETE, arg1, arg2, obj).sendToTarget();
		}
	}

	/**
	 * Every callback runs on the main thread, so long work inside one blocks the UI. msg.what
	 * equals the matching TASK_STATUS_ constant.
	 */
	public interface OnRunnableTaskListener {

		/**
		 * 任务成功
		 *
		 * @param msg {status:{@link RunnableTask#TASK_STATUS_SUCCESS},arg1,arg2,obj}
		 */
		void onSuccess(Message msg);

		/**
		 * 任务失败
		 *
		 * @param msg {status:{@link RunnableTask#TASK_STATUS_FAILED},arg1,arg2,obj}
		 */
		void onFailed(Message msg);

		/**
		 * 任务执行
		 *
		 * @param msg {status:{@link RunnableTask#TASK_STATUS_PROGRESS},arg1,arg2,obj}
		 */
		void onProgress(Message msg);

		/**
		 * 任务结束
		 *
		 * @param msg {status:{@link RunnableTask#TASK_STATUS_COMPLETE},arg1,arg2,obj}
		 */
		void onComplete(Message msg);
	}

	/**
	 * The class is static nested, so it holds no reference to the task, only to the listener.
	 */
	public static class RunnableTaskHandler extends Handler {
		private OnRunnableTaskListener mListener;

		public RunnableTaskHandler(Context context, OnRunnableTaskListener listener) {
			super(context.getMainLooper());
			this.mListener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries one of the TASK_STATUS_ constants, and any other value is ignored.
			// The four constants must therefore stay distinct.
			switch (msg.what) {
				case TASK_STATUS_SUCCESS:
					if (this.mListener != null)
						this.mListener.onSuccess(msg);
					break;
				case TASK_STATUS_FAILED:
					if (this.mListener != null)
						this.mListener.onFailed(msg);
					break;
				case TASK_STATUS_PROGRESS:
					if (this.mListener != null)
						this.mListener.onProgress(msg);
					break;
				case TASK_STATUS_COMPLETE:
					if (this.mListener != null)
						this.mListener.onComplete(msg);
					break;
			}
		}
	}
}
