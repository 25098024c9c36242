/*
 * Loads every external image from MediaStore through a shared singleton. getHelper returns the
 * instance, init must supply a Context before the first build, and getImagesDateBucketList
 * rebuilds the data on demand. During a build, each image gets an upload state from two
 * comma-joined id lists stored through CacheUtils, is filed into a day bucket, and registers its
 * album in nameList/idList. The build also writes the number of images that are neither uploaded
 * nor selected to the static MConstant.M_ALL_COUNT.
 */
package com.ci123.babycoming.util.tool.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.util.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：MediaStore 中的图片按拍摄日期分组（新的在前），并列出相册。
 * nameList / idList 同序，第 0 项是全部照片（id "0"）。
 */
public class AlbumHelper {

    /**
     * Created on the first getHelper call and shared by every caller, so the cached lists and the
     * built flag carry over between screens.
     */
    private static AlbumHelper instance;

    private Context context;
    private ContentResolver cr;
    private List<ImageDateBucket> bucketList = new ArrayList<ImageDateBucket>();
    /**
     * Stays false until the first build, so the first request builds even when refresh is false.
     */
    private boolean hasBuildImagesBucketList = false;

    /**
     * Both lists are replaced as whole objects at the end of each build. A caller holding an
     * earlier reference keeps the old list. nameList[i] is the name of the album whose id is
     * idList[i].
     */
    public ArrayList<String> nameList = new ArrayList<String>();
    public ArrayList<String> idList = new ArrayList<String>();

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * cr must be set before a build, and the context is used for the CacheUtils reads.
     */
    public void init(Context context) {
        this.context = context;
        cr = context.getContentResolver();
    }

    /**
     * Reads the images again when refresh is true or nothing was read yet. M_ALL_COUNT becomes the
     * number of images that are not uploaded and not waiting (uploadState 0).
     */
    public List<ImageDateBucket> getImagesDateBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        return bucketList;
    }

    private void buildImagesBucketList() {
        // For user "42" and baby id "7" the prefix is "U42B7", so the keys read are
        // "U42B7UPLOADEDIDS" and "U42B7SELECTEDIDS". Each user and baby pair therefore has its own
        // lists.
        String prefix = "U" + GlobalApp.getInstance().getUserId_2() + "B" + MConstant.M_UPLOAD_BABY_ID;
        List<String> uploadedIds = idsOf(CacheUtils.readData(context, prefix + "UPLOADEDIDS"));
        List<String> selectedIds = idsOf(CacheUtils.readData(context, prefix + "SELECTEDIDS"));

        Map<String, ImageDateBucket> byDate = new LinkedHashMap<String, ImageDateBucket>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        // Index 0 is the all-photos entry with id "0", so real albums start at index 1.
        names.add("所有照片");
        ids.add("0");
        int allCount = 0;

        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};
        // Queries the whole external image table with no filter, newest date taken first. A null
        // cursor leaves every list empty apart from the all-photos entry.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cur != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            while (cur.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                item.imagePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                item.imageBuckedId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                long taken = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                // When an image has no positive taken time, DATE_MODIFIED is used instead.
                // MediaStore stores that value in seconds, so it is multiplied by 1000 to match
                // the milliseconds of DATE_TAKEN: 1400000000 becomes 1400000000000.
                if (taken <= 0) {
                    taken = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                }
                item.imageDated = String.valueOf(taken);
                // Uploaded wins when an id appears in both lists. Ids are compared as exact
                // strings, and only images in neither list add to allCount.
                if (uploadedIds.contains(item.imageId)) {
                    item.uploadState = 2;
                } else if (selectedIds.contains(item.imageId)) {
                    item.uploadState = 1;
                } else {
                    allCount++;
                }
                // An album is added the first time one of its images appears, so albums follow the
                // cursor order. A null name is stored as "" to keep both lists the same length and
                // aligned.
                if (item.imageBuckedId != null && !ids.contains(item.imageBuckedId)) {
                    ids.add(item.imageBuckedId);
                    names.add(bucketName == null ? "" : bucketName);
                }

                // The day key uses the device's default time zone. Because "yyyy-MM-dd" is
                // zero-padded with the largest field first, comparing keys as strings orders the
                // days by date.
                String date = format.format(new Date(taken));
                ImageDateBucket bucket = byDate.get(date);
                if (bucket == null) {
                    bucket = new ImageDateBucket();
                    bucket.bucketName = date;
                    bucket.imageList = new ArrayList<ImageItem>();
                    byDate.put(date, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
            cur.close();
        }
        // Fallback times taken from DATE_MODIFIED can break the cursor's order, so only this
        // descending sort on the day key guarantees the newest day comes first.
        bucketList = new ArrayList<ImageDateBucket>(byDate.values());
        Collections.sort(bucketList, new Comparator<ImageDateBucket>() {
            @Override
            public int compare(ImageDateBucket a, ImageDateBucket b) {
                return b.bucketName.compareTo(a.bucketName);
            }
        });
        nameList = names;
        idList = ids;
        MConstant.M_ALL_COUNT = allCount;
        hasBuildImagesBucketList = true;
    }

    /**
     * Returns a new empty list for null or "". Otherwise it returns the fixed-size list of split
     * parts; "a,b," yields ["a","b"] because split drops trailing empty strings.
     */
    private static List<String> idsOf(String joined) {
        if (joined == null || "".equals(joined)) {
            return new ArrayList<String>();
        }
        return Arrays.asList(joined.split(","));
    }
}
