/*
 * Adds up the on-disk size of the app's cache directory, its files directory and a path the caller
 * gives. Each size comes from FileUtil.getFolderSize.
 */
package com.example.librarythinktank.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/***
	 * 缓存大小
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static long getCacheSize(Context context, String sdPath)
			throws Exception {
		long cacheSize = FileUtil.getFolderSize(context.getCacheDir());
		long filesSize = FileUtil.getFolderSize(context.getFilesDir());
		// sdPath is wrapped in a File as given, so the caller chooses which external folder is
		// counted.
		long sdSize = FileUtil.getFolderSize(new File(sdPath));
		long size = cacheSize + filesSize + sdSize;
		return size;
	}

}
