package com.example.librarythinktank.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * 是否是存在的文件
	 */
	public static boolean isFile(String path) {
		return new File(path).isFile();
	}

	/**
	 * 文件大小（字节）
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * 文件夹大小（字节），包含所有子文件
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (File f : fileList) {
				if (f.isDirectory()) {
					size = size + getFolderSize(f);
				} else {
					size = size + f.length();
				}
			}
		}
		return size;
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除文件夹及其中所有文件
	 */
	public static void deleteDirectory(String path) {
		deleteAll(new File(path));
	}

	private static void deleteAll(File file) {
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (File f : fileList) {
				deleteAll(f);
			}
		}
		file.delete();
	}

	/**
	 * 把图片保存到缓存目录，返回文件的完整路径，失败返回null
	 */
	public static String saveImg(Context context, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
		File file = new File(context.getCacheDir(), fileName);
		if (writeBitmap(file, bitmap, format)) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 把图片以jpg保存到dir目录下，返回文件的完整路径，失败返回null
	 */
	public static String saveFile(Context context, String dir, String fileName, Bitmap bitmap) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, fileName);
		if (writeBitmap(file, bitmap, Bitmap.CompressFormat.JPEG)) {
			return file.getAbsolutePath();
		}
		return null;
	}

	private static boolean writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(format, 100, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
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
}
