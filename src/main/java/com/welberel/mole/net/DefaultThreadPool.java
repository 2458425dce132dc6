/*
 * Lazily created shared executor with 10 core threads, up to 20, a 15-second idle keep-alive and a
 * 15-slot queue. When the queue is full, the oldest queued task is dropped to make room. Both
 * shutdown methods clear the singleton, so the next getInstance builds a fresh pool.
 */
package com.welberel.mole.net;

import com.welberel.mole.util.LogUtil;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPool {
	private AbstractExecutorService pool;
	private static DefaultThreadPool instance = null;
	private ArrayBlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<Runnable>(
			15);

	private DefaultThreadPool() {
		// DiscardOldestPolicy drops silently, so a dropped request never runs and never calls
		// back.
		pool = new ThreadPoolExecutor(10, 20, 15L, TimeUnit.SECONDS,
				blockingQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	public AbstractExecutorService getPool() {
		return pool;
	}

	public void setPool(AbstractExecutorService pool) {
		this.pool = pool;
	}

	public static DefaultThreadPool getInstance() {
		if (instance == null)
			instance = new DefaultThreadPool();
		return instance;
	}

	public void execute(Runnable r) {
		pool.execute(r);
	}

	public static void removeTaskFromQueue() {
	}

	public void shutdown() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
			LogUtil.i(DefaultThreadPool.class.getName(), "DefaultThreadPool shutdown");
		}
		
		instance = null;
	}
	
	public void shutdownRightnow() {
		if (pool != null) {
			pool.shutdownNow();
			try {
				pool.awaitTermination(1, TimeUnit.MICROSECONDS);
			} catch (InterruptedException e) {
				 
				e.printStackTrace();
			}
			pool = null;
			LogUtil.i(DefaultThreadPool.class.getName(), "DefaultThreadPool shutdownRightnow");
		}
		
		instance = null;
	}
}
