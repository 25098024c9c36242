/*
 * Keeps one static SimpleHttpServer and starts or stops it. A running flag makes repeated start
 * calls do nothing.
 */
package com.ci123.babycoming.util.httpserver;

import java.io.IOException;

public class ServerRunner {

    private static NanoHTTPD_NEW httpserver;
    private static boolean isRunning = false;

    public static void start(String root, int port) {
        if (isRunning) {
            return;
        }
        try {
            httpserver = new SimpleHttpServer(root, port);
        } catch (IOException ioe) {
            httpserver = null;
        }
        if(!isRunning){
            try {
                httpserver.start();
                // The flag is set only after start returns without an IOException, so a failed
                // start lets a later call try again.
                isRunning = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void stop() {
        if(httpserver != null){
            httpserver.stop();
            // The flag is cleared only when a server object exists.
            isRunning = false;
        }
    }
}
