package com.ci123.babycoming.model;

public class UploadedImage extends BaseModel {

	public String err_type, ret, err_msg;
	/**
	 * data stays null when the response has no data key.
	 */
	public ImageData data;

	public class ImageData{
		public String url_original, url;
	}
	
//	ret    	返回值 1 200 成功 2 -1 失败
//	err_type	-1 失败	可能失败原因	：true 类型问题 isTrue 不正确信息
//	err_msg	失败	可能失败原因	：IMG_ERROR 图片 - 错误
//	url	成功	上传成功 如果有缩略图则显示缩略图，没有显示原图	地址
//	url_original	  成功	上传成功	原图地址
}
