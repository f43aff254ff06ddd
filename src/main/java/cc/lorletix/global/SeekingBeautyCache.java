/*
 * Builds storage paths once, when the interface is first used: the internal cache and files
 * directories from the application context, two image folders under files, and a hidden folder on
 * external storage.
 */
package cc.lorletix.global;

import android.os.Environment;

public interface SeekingBeautyCache {

	/**
	 * Reading any constant here needs the application context to exist already, because
	 * initialisation calls getContext.
	 */
	public static final String CACHE = SeekingBeautyApplication.getContext().getCacheDir().getPath();
	public static final String FILE = SeekingBeautyApplication.getContext().getFilesDir().getPath();
	public static final String FILE_IMAGE = FILE + "/img/";
	public static final String FILE_PICTURE = FILE + "/phto/";
	public static final String SD_CACHE = Environment
			.getExternalStorageDirectory().getAbsoluteFile()+ "/.think/SeekingBeauty";
	public static final String SD_PHOTO = SD_CACHE+"/photo/";
	
	// 搜索历史记录的文件名
	public static final String FILE_NAME_SEARCH_HISTORY = "history";
}
