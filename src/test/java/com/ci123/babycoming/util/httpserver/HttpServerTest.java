package com.ci123.babycoming.util.httpserver;

import com.ci123.babycoming.util.tool.album.MD5;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The local HTTP server as its public calls run it: ServerRunner.start(root, port) and stop(). */
public class HttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ServerRunner.stop();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static HttpURLConnection open(int port, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        return c;
    }

    @Test
    public void servesPhotosStoresUploadsAndStops() throws Exception {
        File root = tmp.newFolder("web");
        byte[] photo = "a photo of the baby".getBytes(StandardCharsets.UTF_8);
        new File(root, "photos").mkdirs();
        Files.write(new File(root, "photos/first.jpg").toPath(), photo);
        int port = freePort();
        ServerRunner.start(root.getPath(), port);

        // a file under /photos/ is served as it is, with its type
        HttpURLConnection get = open(port, "/photos/first.jpg");
        assertEquals(200, get.getResponseCode());
        assertEquals("image/jpeg", get.getContentType());
        assertArrayEquals(photo, read(get.getInputStream()));
        assertEquals(404, open(port, "/photos/none.jpg").getResponseCode());

        // any other address gives the upload form
        HttpURLConnection form = open(port, "/");
        assertEquals(200, form.getResponseCode());
        String html = new String(read(form.getInputStream()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("multipart/form-data") && html.contains("name=\"file\""));

        // the form's upload is kept under its name and under photos/<md5 of the name>
        byte[] upload = "another photo".getBytes(StandardCharsets.UTF_8);
        String boundary = "----bgtest";
        HttpURLConnection post = open(port, "/");
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"baby.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(upload);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        read(post.getInputStream());
        assertArrayEquals(upload, Files.readAllBytes(new File(root, "baby.jpg").toPath()));
        File stored = new File(root, "photos/" + MD5.Md5("baby") + ".jpg");
        assertArrayEquals(upload, Files.readAllBytes(stored.toPath()));
        // and is then served like any photo
        HttpURLConnection again = open(port, "/photos/" + stored.getName());
        assertArrayEquals(upload, read(again.getInputStream()));

        ServerRunner.stop();
        try {
            open(port, "/").getResponseCode();
            fail("the server still answers after stop");
        } catch (ConnectException expected) {
        }
    }
}
