// Stand-in for Umeng social's UMediaObject: anything a share can carry. Written from the app's
// calls. Not the real library.
package com.umeng.socialize.media;

public interface UMediaObject {
}
