// Stand-in for Umeng social's SocializeEntity: the share service a callback comes from,
// named by its descriptor. Written from the app's calls. Not the real library.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
