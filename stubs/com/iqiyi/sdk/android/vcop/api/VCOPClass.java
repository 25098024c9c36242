// Stand-in for the iQiyi VCOP video-cloud client. The "cloud" is a folder, vcop in the JVM's temp
// dir (the server stand-in names a video's play URL there by its id): upload() copies the
// video into it under a new file id (reporting progress), getVideoVirtualUrl() gives a virtual
// URL for an id, and virtualUrlToRealUrl() turns that into the file:// URL of the stored copy.
// Written from the app's calls. Not the real library.
package com.iqiyi.sdk.android.vcop.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class VCOPClass {
    private static final String VIRTUAL_PREFIX = "vcop://video/";

    private final File dir;

    /** Stores videos in the cloud folder. */
    public VCOPClass(Context context) {
        this.dir = new File(System.getProperty("java.io.tmpdir"), "vcop");
    }

    /**
     * Copies the file at path into the folder and returns its new file id, calling onProgress
     * while copying and then onFinish(fileId, {"code": SUCCESS_CODE}), both on the calling thread
     * before it returns. On failure onError is called at once and null is returned.
     */
    public String upload(String path, Map<String, String> metadata, final UploadResultListener listener) {
        final String fileId = UUID.randomUUID().toString().replace("-", "");
        File source = path == null ? null : new File(path);
        try {
            if (source == null || !source.isFile()) {
                throw new IOException("no video file at " + path);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            copy(source, new File(dir, fileId + extension(source.getName())), fileId, listener);
            Properties props = new Properties();
            if (metadata != null) {
                props.putAll(metadata);
            }
            props.setProperty("source", source.getAbsolutePath());
            OutputStream out = new FileOutputStream(new File(dir, fileId + ".properties"));
            try {
                props.store(out, "vcop stand-in metadata");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(new VCOPException("upload failed: " + e.getMessage(), e));
            }
            return null;
        }
        if (listener != null) {
            Bundle value = new Bundle();
            value.putString("code", ReturnCode.SUCCESS_CODE);
            listener.onFinish(fileId, value);
        }
        return fileId;
    }

    /**
     * Returns {"return_code": ReturnCode, "url": {"mp4": {"1": virtual url}}}; the url entry is
     * there only when the id is stored.
     */
    public Map<String, Object> getVideoVirtualUrl(String fileId, DataRate rate) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (find(fileId) == null) {
            result.put("return_code", new ReturnCode(ReturnCode.NOT_FOUND_CODE));
            return result;
        }
        Map<String, String> byIndex = new HashMap<String, String>();
        byIndex.put("1", VIRTUAL_PREFIX + fileId + "?rate=" + rate);
        Map<String, Object> byFormat = new HashMap<String, Object>();
        byFormat.put("mp4", byIndex);
        result.put("return_code", new ReturnCode(ReturnCode.SUCCESS_CODE));
        result.put("url", byFormat);
        return result;
    }

    /** The file:// URL of the stored video a virtual URL names, or null if there is none. */
    public String virtualUrlToRealUrl(String virtualUrl) {
        if (virtualUrl == null || !virtualUrl.startsWith(VIRTUAL_PREFIX)) {
            return null;
        }
        String id = virtualUrl.substring(VIRTUAL_PREFIX.length());
        int q = id.indexOf('?');
        if (q >= 0) {
            id = id.substring(0, q);
        }
        File file = find(id);
        return file == null ? null : Uri.fromFile(file).toString();
    }

    private File find(String fileId) {
        if (fileId == null || fileId.length() == 0) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.startsWith(fileId + ".") && !name.endsWith(".properties")) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : ".mp4";
    }

    private static void copy(File from, File to, String fileId, UploadResultListener listener) throws IOException {
        long total = from.length();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 100;
                if (percent != last && listener != null) {
                    last = percent;
                    listener.onProgress(fileId, percent);
                }
            }
            if (last != 100 && listener != null) {
                listener.onProgress(fileId, 100);
            }
        } catch (IOException e) {
            to.delete();
            throw e;
        } finally {
            in.close();
            out.close();
        }
    }
}
