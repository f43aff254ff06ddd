/*
 * Holds one fixed thread pool for background work and one Handler on the main looper for posting
 * results back to the UI.
 */
package com.example.librarythinktank.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类是管理线程池的工具类
 * @Title: ThreadUtil.java 
 * @Package com.example.librarythinktank.util
 */
public class ThreadUtil {
	/**
	 * Set in the static block, which must stay above the pool field so the pool sees this value;
	 * for example, 4 cores gives 9 threads.
	 */
	private static final int count;
	static{
		//获取当前cpu以及核数
		int i = Runtime.getRuntime().availableProcessors();
		//线程池线程数目
		count = i*2+1;
	}
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(count);
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	//在线程池中执行
	public static void runInThread(Runnable r){
		fixedThreadPool.execute(r);
	}
	
	//交给handler所在线程执行
	public static void runUIThread(Runnable r){
		handler.post(r);
	}
	
	
}
