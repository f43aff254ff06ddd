/*
 * Checks whether this device is registered. It MD5-hashes the MAC address, lowercases the hash,
 * and uses it to name a file in a hidden .thinktank folder on external storage. The first line of
 * that file must equal the lowercase MD5 of that hash.
 */
package com.example.librarythinktank.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class IsMacValidate {
	/**
	 * 检测MAC地址是否进行权限注册
	 * 
	 * @return
	 */
	public static boolean isMacValidate() {
		boolean isValidate=false;
		try {
			String mac=MD5Util.MD5(NetUtil.getLocalMacAddress()).toLowerCase();
			String macVal=MD5Util.MD5(mac).toLowerCase();
			File file=new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/.thinktank/"+mac+".txt");
			if(file.exists()){
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String lineText=null;
				// Only the first line is compared. A missing file, a mismatch, or any exception
				// along the way leaves the result false.
				if(macVal.equals((lineText=br.readLine()))){
					isValidate=true;
				}else{
					isValidate=false;
				}
			}else{
				isValidate=false;
			}
		} catch (Exception e) {
			isValidate=false;
		}
		return isValidate;
	}
}
