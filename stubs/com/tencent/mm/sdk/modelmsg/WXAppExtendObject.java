// Stand-in for the WeChat SDK's WXAppExtendObject: app data (extInfo) carried by a message.
// Written from the app's calls. Not the real library.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
