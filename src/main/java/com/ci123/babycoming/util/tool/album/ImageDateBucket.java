/*
 * One day's images, keyed by their yyyy-MM-dd date, as AlbumHelper builds them.
 */
package com.ci123.babycoming.util.tool.album;

import java.util.List;

/**
 * 同一天的图片
 */
public class ImageDateBucket {
    public int count = 0;
    public String bucketName;       // 日期
    public List<ImageItem> imageList;
    public boolean isSelectAll = false;
}
