package com.ci123.babycoming.model;

public class RecordDetailPic extends BaseModel {
	/**
	 * width and height are strings. Parse them before any numeric layout use.
	 */
	public String width, url_nail, url, itemid, height;

	// "width":"图片宽度",
	// "url_nail":"图片缩列图",
	// "url":"图片原图",
	// "itemid":"图片ID",
	// "height":"图片高度"
}
