/*
 * Scans the device's external image store for JPEG and PNG files, groups them into buckets keyed
 * by bucket id, and keeps the newest twenty as a separate list. buildPictureBucketMap first fills
 * thumbnailMap from the thumbnail table, then walks the image rows newest first and attaches each
 * image's thumbnail path by id. Both public getters share these cached maps, and they rebuild them
 * when asked to refresh or when no rows have been loaded yet. getHelper hands out one shared
 * instance built from the first context passed in.
 */
package cc.lorletix.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.PictureBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取用户手机中所有图片
 * 以目录为单位进行管理
 * 并获取所有图片的缩略图
 */
public class PicturesHelper {
  
    private static PicturesHelper instance;
    
     /**
      * Keyed by MediaStore bucket id and filled only by buildPictureBucketMap, which clears it
      * first so a rebuild never mixes old and new rows.
      */
     HashMap<String, PictureBucket> bucketMap =
            new HashMap<String, PictureBucket>();
     /**
      * Maps an image id, as decimal text, to its thumbnail file path; an image with no thumbnail
      * row is absent and gets a null thumbnailPath.
      */
     HashMap<String, String> thumbnailMap = new HashMap<String, String>();
    // 添加缓存的新照片
     List<PictureBean> mNewPicList = new ArrayList<PictureBean>();

     /**
      * Holds the id of the last bucket created with the name "Camera" or "camera" and stays "" if
      * there is none; a later build does not clear it.
      */
     String mCameraId = "";
     /**
      * Set only after a build finds at least one image row, so with no images every getter call
      * rebuilds.
      */
     boolean hasPictureBucketList = false;
    Context mContext;
    ContentResolver mContentResolver;

    public PicturesHelper(Context context) {
        if (mContext == null) {
            mContext = context;
            mContentResolver = context.getContentResolver();
        }
    }

    /**
     * Later calls return the same helper, and the context they pass is not used.
     */
    static public PicturesHelper getHelper(Context context) {
        if (instance == null)
            instance = new PicturesHelper(context);
        return instance;
    }

    private void getThumbnail() {
        String[] thumbColumns = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,
        };

        Cursor thumbCursor = mContentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns,
                null,
                null,
                null
        );

        getThumbnailColumnData(thumbCursor);
        thumbCursor.close();
    }

    private void getThumbnailColumnData(Cursor thumbCursor) {
        if (thumbCursor.moveToFirst()) {
            int thumbIdIdx = thumbCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int imgIdIdx = thumbCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int thumbPathIdx = thumbCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                @SuppressWarnings("unused")
				int thumbId = thumbCursor.getInt(thumbIdIdx);
                int imgId = thumbCursor.getInt(imgIdIdx);
                String thumbPath = thumbCursor.getString(thumbPathIdx);
                // The id is stored as text so it matches the string id read from the image rows;
                // for example, image id 42 is stored under "42".
                thumbnailMap.put("" + imgId, thumbPath);
            } while (thumbCursor.moveToNext());
        }
    }

    /**
     * 读取本地图片图片并按目录分类。
     */
    void buildPictureBucketMap() {
        thumbnailMap.clear();
        bucketMap.clear();
        if (mNewPicList != null) {
            mNewPicList.clear();
        }
        // Thumbnails are read first because each image row below looks up its thumbnail path in
        // thumbnailMap as the row is built.
        getThumbnail();

      
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Two placeholders bound to the MIME types below, so only JPEG and PNG rows are read; the
        // DESC sort puts the newest additions first.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpeg", "image/png" };
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = mContentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, sortOrder);

        if (cursor.moveToFirst()) {
            int imageIdIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {

                String imageId = cursor.getString(imageIdIndex);
                String path = cursor.getString(dataIndex);
                String bucketId = cursor.getString(bucketIndex);
                // An image at the storage root has no bucket name; its bucket is named "".
                String bucketName = cursor.isNull(bucketNameIndex) ? "" : cursor.getString(bucketNameIndex);
                // The first row for a bucket id creates the bucket and gives it that row's name;
                // later rows only add pictures to it.
                PictureBucket pictureBucket = bucketMap.get(bucketId);

                if (pictureBucket == null) {
                    pictureBucket = new PictureBucket();
                    pictureBucket.picList = new ArrayList<PictureBean>();
                    pictureBucket.bucketName = bucketName;
                    bucketMap.put(bucketId, pictureBucket);

                    if (bucketName.equals("Camera") || bucketName.equals("camera")) {
                        mCameraId = bucketId;
                    }
                }
                pictureBucket.count++;

                PictureBean pictureBean = new PictureBean();
                pictureBean.picId = imageId;
                pictureBean.picPath = path;
                pictureBean.thumbnailPath = thumbnailMap.get(imageId);

                pictureBucket.picList.add(pictureBean);

                // Rows arrive newest first, so this keeps the twenty most recently added images
                // across all buckets.
                if (mNewPicList != null && mNewPicList.size() < 20) {
                    mNewPicList.add(pictureBean);
                }
            } while (cursor.moveToNext());
            hasPictureBucketList = true;
        }
        cursor.close();
    }

    /**
     * Buckets come out in HashMap order, not sorted, while each bucket's picList stays newest
     * first; the list is new on each call but holds the cached bucket objects.
     */
    public List<PictureBucket> getPicBucketList(boolean refresh) {
        // 如果强制刷新，或者第一次调用时.
        if (refresh || !refresh && !hasPictureBucketList) {
            buildPictureBucketMap();
        }

        List<PictureBucket> bList = new ArrayList<PictureBucket>();

        Iterator<Map.Entry<String, PictureBucket>> itr = bucketMap.entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<String, PictureBucket> entry = itr.next();
            bList.add(entry.getValue());
        }
        return bList;
    }

    /**
     * 获取最新照片
     *
     * @param refresh 是否强制刷新
     * @return List<PictureBean>
     */
    public List<PictureBean> getNewPicList(boolean refresh) {
        if (refresh || !refresh && !hasPictureBucketList) {
            buildPictureBucketMap();
        }

        // Returns the cached field itself, which the next build clears and refills, so a caller
        // holding it sees it change.
        return mNewPicList;
    }


}
