package com.example.librarythinktank.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 把键值对保存在指定目录的文件中（如SD卡上多个应用共用的目录）
 */
public class SharedPreferencesUtil {

	public static String getString(String dirPath, String fileName, String key, String defValue) {
		Properties properties = load(new File(dirPath, fileName));
		return properties.getProperty(key, defValue);
	}

	public static void putString(String dirPath, String fileName, String key, String value) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		Properties properties = load(file);
		properties.setProperty(key, value);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			properties.storeToXML(fos, null, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Properties load(File file) {
		Properties properties = new Properties();
		if (file.isFile()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				properties.loadFromXML(fis);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return properties;
	}
}
