package com.ci123.babycoming.util.tool.album;

/**
 * 一张本地图片
 */
public class ImageItem {
    public String imageId;          // MediaStore _ID
    public String imagePath;        // 图片路径
    public String imageDated;       // 拍摄时间 (毫秒)
    public String imageBuckedId;    // 所在相册ID
    public boolean isSelected = false;
    /** 0 not uploaded, 1 waiting in the upload list, 2 uploaded (album import of this baby). */
    public int uploadState = 0;
}
