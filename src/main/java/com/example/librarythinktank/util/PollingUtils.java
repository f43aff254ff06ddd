/*
 * Starts and stops a service class on a fixed repeating interval through AlarmManager, using the
 * app context from ContextUtil. Start and stop build an equal intent for the same class with
 * request code 0, so the pending intent made in stop matches the one the alarm holds.
 */
package com.example.librarythinktank.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	//开启轮询服务
	public static void startPollingService(long intervalMillis, Class<?> cls){
		//获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) ContextUtil.getContext()
				.getSystemService(Service.ALARM_SERVICE);
		
		Intent intent = new Intent(ContextUtil.getContext(), cls);
		
		//包装一个即将被意图执行的一个对象
		PendingIntent pendingIntent = PendingIntent.getService(ContextUtil.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		//触发服务的起始时间
		long triggerAtTime = SystemClock.elapsedRealtime();
		
		//使用AlarmManager管理PendingIntent，按固定间隔重复触发
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pendingIntent); 

	}
	
	public static void stopPollingService( Class<?> cls){
		//获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) ContextUtil.getContext()
				.getSystemService(Service.ALARM_SERVICE);
		
		Intent intent = new Intent(ContextUtil.getContext(), cls);
		
		//包装一个即将被意图执行的一个对象
		PendingIntent pendingIntent = PendingIntent.getService(ContextUtil.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//停止轮询服务
		ContextUtil.getContext().stopService(intent);
		
		//取消正在执行的服务
		manager.cancel(pendingIntent);

	}
	
	
	
}
