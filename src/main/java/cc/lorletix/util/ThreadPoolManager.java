/*
 * Runs background Runnables on one executor shared across the process. With one core thread and an
 * unbounded queue, ThreadPoolExecutor does not grow past the core thread, so tasks run one at a
 * time in submission order. Null tasks are ignored, and remove only takes back a task still
 * waiting in the queue.
 */
package cc.lorletix.util;

import android.annotation.SuppressLint;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 处理线程池的工具类
 * 
 */
@SuppressLint("NewApi")
public class ThreadPoolManager {

	private static ThreadPoolManager manager = new ThreadPoolManager();
	private ThreadPoolExecutor executor;
	private long keepAliveTime = 1;
	private TimeUnit unit = TimeUnit.HOURS;
	private int corePoolSize = 1;
	private int maximumPoolSize = corePoolSize + 5;
	private ThreadPoolManager() {
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
				new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
				new ThreadPoolExecutor.AbortPolicy());
	}

	public static ThreadPoolManager getInstance() {
		return manager;
	}

	public void execute(Runnable r) {
		if (r != null){
			executor.execute(r);
		}
	}
	
	public void remove(Runnable r){
		if (r != null){
			executor.remove(r);
		}
	}
	
}
