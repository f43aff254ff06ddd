/*
 * Converts between epoch-millisecond timestamps and text in fixed patterns, using the default time
 * zone, and also builds a relative "time ago" label and reads the clock from a web server's Date
 * header. No state is shared: each call builds its own SimpleDateFormat, since that class is not
 * safe to share across threads.
 */
package com.example.librarythinktank.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	/**
	 * 获取系统时间
	 */
	public static String geTime() {
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat formate = new SimpleDateFormat("MM-dd HH:mm:ss"); 

		return formate.format(date);
	}
	
	/**
	 * 获取系统时间
	 */
	public static String getMmTime() {
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 

		return formate.format(date);
	}
	
	/**
	 * 将字符串转为时间戳
	 */
	public static Long getMmTimeStr(String datetime) throws ParseException {
		
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		
		// parse throws ParseException when the text does not start with a match for the pattern.
		return  formate.parse(datetime).getTime();
	}
	
	/**
	 * 将时间戳转为字符串
	 */
	public static String getMmTimeLong(Long datetime) {
		// A null Long fails here on unboxing, as in each Long-taking method below.
		Date date = new Date(datetime);
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formate.format(date);
	}
	
	/**
	 *  将时间戳转换为时间
	 */
	public static String geTime(Long time) {
		Date date = new Date(time);

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

		return formate.format(date);
	}
	
	/**
	 *  将时间戳转换为时间
	 */
	public static String getDdTime(Long time) {
		Date date = new Date(time);

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd"); 

		return formate.format(date);
	}

	/**
	 *  将字符串转为时间戳
	 */
	public static Long  geTime(String datetime) throws ParseException {
		// With no year in the pattern, the parsed date falls in 1970.
		SimpleDateFormat formate = new SimpleDateFormat("MM-dd HH:mm:ss"); 

		return  formate.parse(datetime).getTime();
	}
	
	
	/**
	 * 获取日期
	 */
	public static String getDayTime() {
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");

		return formate.format(date);
	}
	
	
	
	/**
	 * 获取格式化时间
	 */
	public static String getStandardDate(long timeStart,long timeEnd) {

		StringBuffer sb = new StringBuffer();
		// A negative t, when timeStart is the earlier moment, makes every count at most zero and
		// ends in 刚刚.
		long t = timeStart - timeEnd;
		long seconds = (long) Math.ceil(t/1000);
		// t / 60 is long division before the float step, and ceil rounds up: 600,000 ms gives
		// minutes 10, hours 1 and days 1, so the result is 9分钟前.
		long minutes = (long) Math.ceil(t / 60 /1000.0f);
		long hours = (long) Math.ceil(t / 60 / 60/1000.0f);
		long days = (long) Math.ceil(t / 24 / 60 / 60/1000.0f);
		// Each unit is tested against its count minus one; above seven days the full date of
		// timeEnd is returned instead of a label.
		if((days-1)>0){
			if(days > 7){
				return geTime(timeEnd);
			}else{
				sb.append((days-1) + "天");
			} 
		}else if((hours-1)>0){
			if(hours>=24){
				sb.append("1天");	
			}else{
				sb.append((hours-1) + "小时");
			}
		}else if((minutes-1)>0){
			if(minutes == 60){
				sb.append("1小时");
			}else if(minutes > 5){
				sb.append((minutes-1) + "分钟");
			}else{
				sb.append("刚刚");
			}
		}else{
			sb.append("刚刚");
		}
		
		if(!sb.toString().equals("刚刚")){
			sb.append("前");
		}
		return sb.toString();
	}

	/**
	 * 获取网络时间
	 */
	public static long getNetTime() {
	     try {
	          URL url=new URL("http://www.baidu.cn");
	          URLConnection uc=url.openConnection();//生成连接对象 
	          // getDate reads the response's Date header in milliseconds and gives 0 when that
	          // header is absent.
	          uc.setConnectTimeout(20 * 1000);
	          
	          uc.connect(); //发出连接 
	          long ld=uc.getDate(); //取得网站日期时间（时间戳）
	          LogUtil.e("god","网络时间："+geTime(ld));
	          return ld; 
	          
	     } catch (MalformedURLException e) {
	         e.printStackTrace();
	     } catch (IOException e) {
	         e.printStackTrace();
	     } 
	     // Failures are printed and reported as 0, so 0 means no reading.
	     return 0;
	}
	
	/**
	 * 获取年
	 */
	public static int getYear(Long time) {
		Date date = new Date(time);

		SimpleDateFormat formate = new SimpleDateFormat("yyyy"); 

		return Integer.parseInt(formate.format(date));
	}

	/**
	 * 获取月
	 */
	public static int getMonth(Long time) {
		Date date = new Date(time);

		SimpleDateFormat formate = new SimpleDateFormat("MM"); 

		return Integer.parseInt(formate.format(date));
	}

	/**
	 * 获取天
	 */
	public static int getDay(Long time) {
		Date date = new Date(time);

		SimpleDateFormat formate = new SimpleDateFormat("dd"); 

		return Integer.parseInt(formate.format(date));
	}
}
