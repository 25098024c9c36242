/*
 * Holds a static HTML page whose form posts a multipart upload, under the field name file, back to
 * the page's own URL.
 */
package com.ci123.babycoming.util.httpserver;

public abstract class DefaultHtml {

	/**
	 * The empty form action submits to the same address the page was loaded from.
	 */
	public static String HTML_STRING = "<html><link rel=\"shortcut icon\" type=\"image/x-icon\" href=\"/images/favicon.ico\">"
			+ "<head><meta charset=\"UTF-8\"><title>宝宝来了</title></head>"
			+ "<body><div style=\"margin:atuo;margin-top:50px;text-align:center;\"><form action=\"\" name=\"airForm\" method=\"post\" enctype=\"multipart/form-data\">"
			+ "<label><input type=\"file\" name=\"file\"/></label><input type=\"submit\" name=\"button\" id=\"button\" value=\"上传\" />"
			+ "</form></div></body></html>";

}
