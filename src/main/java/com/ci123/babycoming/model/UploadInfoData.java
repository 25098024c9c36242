/*
 * Pairs a local file path with its date, both set by the constructor.
 */
package com.ci123.babycoming.model;

public class UploadInfoData {
	public String dated, path;


	public UploadInfoData(String path, String dated) {
		this.path = path;
		this.dated = dated;
	}
}
