/*
 * Answers HTTP requests for an embedded NanoHTTPD server in two ways. serve ignores the request
 * and returns one fixed HTML page. serveFile turns an address into a file beneath a given home
 * folder: it strips the query, URL-decodes the path, rejects any parent-folder step, and then
 * streams the file or builds an HTML list of a folder. The class is abstract, so a subclass is
 * what gets started and can route requests to either method.
 */
package com.ci123.babycoming.util.httpserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

/**
 * NanoHTTPD with the two answers the local server gives: a file (or folder listing) under a
 * home folder, and the upload form (DefaultHtml) for any other address.
 */
public abstract class NanoHTTPD_NEW extends NanoHTTPD {

    public NanoHTTPD_NEW(int port) throws IOException {
        super(port);
    }

    /**
     * Any address that is not a file: the upload form.
     */
    @Override
    public Response serve(String uri, Method method, Map<String, String> headers,
                          Map<String, String> parms, Map<String, String> files) {
        // Method, headers, parameters and uploaded files are all ignored, so every request
        // reaching this method gets status 200 and the same page.
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, DefaultHtml.HTML_STRING);
    }

    /**
     * Serves the file that uri names under homeDir; a folder is listed when
     * allowDirectoryListing is set. Addresses that climb out of homeDir are refused.
     */
    public Response serveFile(String uri, Map<String, String> header, File homeDir,
                              boolean allowDirectoryListing) {
        // This check runs before any address handling, so a bad home folder yields one 500 error
        // rather than a 404 for every address.
        if (!homeDir.isDirectory()) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                    "INTERNAL ERRROR: serveFile(): given homeDir is not a directory.");
        }
        // Any platform separator becomes '/', so the parent-folder check below only has to look
        // for one form.
        String path = uri.trim().replace(File.separatorChar, '/');
        // The query string is dropped, so "/a.jpg?x=1" looks up "/a.jpg".
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        try {
            // URLDecoder turns '+' into a space, so each literal '+' is first escaped to %2B and
            // survives: "a+b%20c" decodes to "a+b c". A broken escape such as "%zz" throws
            // IllegalArgumentException and gets a 400.
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT,
                    "BAD REQUEST: Malformed address.");
        }
        // The check runs after decoding, so an encoded "%2e%2e/" is caught as well. It matches
        // "../x", "x/.." and "a/../b".
        if (path.startsWith("..") || path.endsWith("..") || path.contains("../")) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT,
                    "FORBIDDEN: Won't serve ../ for security reasons.");
        }
        // A leading '/' in path still resolves inside homeDir, because File(parent, child) joins
        // the two strings.
        File f = new File(homeDir, path);
        if (!f.exists()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT,
                    "Error 404, file not found.");
        }
        // The listing takes the decoded path, which becomes both its title and the prefix of every
        // link.
        if (f.isDirectory()) {
            if (!allowDirectoryListing) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT,
                        "FORBIDDEN: No directory listing.");
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listDirectory(path, f));
        }
        try {
            String mime = getMimeTypeForFile(f.getName());
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), f.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT,
                    "FORBIDDEN: Reading file failed.");
        }
    }

    /**
     * Builds a whole HTML page listing dir. The path is HTML-escaped once and used for both the
     * heading and the link prefix.
     */
    private String listDirectory(String uri, File dir) {
        // A trailing '/' is added so the links resolve inside the folder: "/pics" becomes
        // "/pics/", and entry "a.jpg" links to "/pics/a.jpg".
        if (!uri.endsWith("/")) {
            uri += "/";
        }
        String safeUri = escapeHtml(uri);
        StringBuilder msg = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>")
                .append(safeUri).append("</title></head><body><h1>").append(safeUri).append("</h1><ul>");
        // list() returns null when the folder cannot be read, which produces an empty list rather
        // than an error.
        String[] names = dir.list();
        if (names != null) {
            // Names are sorted by plain String order, so upper-case names come before lower-case
            // ones. Sub-folders get a trailing '/'.
            Arrays.sort(names);
            for (String name : names) {
                String link = escapeHtml(new File(dir, name).isDirectory() ? name + "/" : name);
                msg.append("<li><a href=\"").append(safeUri).append(link).append("\">")
                        .append(link).append("</a></li>");
            }
        }
        return msg.append("</ul></body></html>").toString();
    }

    /**
     * '&' is replaced first so the entities added afterwards are not escaped again: "<" becomes
     * "&lt;", not "&amp;lt;".
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
