/*
 * Wraps one shared cached thread pool behind a lazily created singleton, with every instance
 * method synchronized on that instance. shutdown() discards the executor, and the next execute()
 * builds a new one.
 */
package com.galnelia.autils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池，对线程池进行简易封装，执行逻辑：提交的任务会自动分配到空闲的线程池上执行，如果线程池都在忙碌将开辟新的线程，如果池中线程长时间没有用处则自动销毁。
 */

public class ThreadPool {
	private static ThreadPool threadPool;
	private static ExecutorService executorService;

	private ThreadPool() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 获得线程池实例
	 *
	 * @return 线程池实例
	 */
	public static synchronized ThreadPool getInstance() {
		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}

	/**
	 * 执行任务
	 *
	 * @param command 任务实现
	 * @return 提交成功与否
	 */
	public synchronized boolean execute(Runnable command) {
		if (executorService == null){
			executorService = Executors.newCachedThreadPool();
		}

		// Because the lines above recreate a null executor, a call made after shutdown() starts a
		// new pool rather than returning false.
		if (!threadPool.isShutdown() && !executorService.isShutdown()){
			executorService.execute(command);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否已关闭
	 *
	 * @return true = 已关闭或未创建
	 */
	public synchronized boolean isShutdown(){
		return executorService == null || executorService.isShutdown();
	}

	/**
	 * 结束
	 */
	public synchronized void shutdown() {
		if (executorService == null) return;
		if (!executorService.isShutdown())
			executorService.shutdown();
		// Tasks already submitted keep running after shutdown(), and clearing the field lets
		// execute() create a new pool.
		executorService = null;
	}
}
