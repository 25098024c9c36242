/*
 * Declares an empty class with no fields or methods.
 */
package com.ci123.babycoming.data;

public class ImageCacheManager {
}
