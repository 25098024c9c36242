/*
 * Tracks one local image during upload: file path, state and date strings plus an int progress
 * value.
 */
package com.ci123.babycoming.model;

/**
 * for upload custom record
 * 
 */
public class UploadImageInfo {

	public String path, state, dated;
	/**
	 * Only int field, so progress can be updated and compared numerically while the other fields
	 * stay text.
	 */
	public int progress;

	public UploadImageInfo(String path, int progress, String state, String dated) {
		this.path = path;
		this.progress = progress;
		this.state = state;
		this.dated = dated;

	}

}
