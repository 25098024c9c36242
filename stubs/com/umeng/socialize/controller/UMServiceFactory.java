// Stand-in for Umeng social's UMServiceFactory: gives a share service for a descriptor. Written
// from the app's calls. Not the real library.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
