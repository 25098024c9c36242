/*
 * An embedded HTTP server that stores uploaded files under a web root and serves them back. Every
 * POST first has its multipart body parsed. Each uploaded temp file is then copied twice: once
 * under its original file name directly in the web root, and once under an MD5-derived name in the
 * photos subfolder. After that, every request, POST included, gets a reply. Paths under /photos/
 * are served as files from the web root, and all other paths go to the base class's serve.
 */
package com.ci123.babycoming.util.httpserver;

import com.ci123.babycoming.util.FileExtraUtils;
import com.ci123.babycoming.util.tool.album.MD5;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SimpleHttpServer extends NanoHTTPD_NEW{

    private final String TAG = "Server";
    /**
     * This one directory receives both upload copies and supplies the files for /photos/ requests.
     */
    private final String webRoot;

    public SimpleHttpServer(String webRoot, int port) throws IOException {
        super(port);
        this.webRoot = webRoot;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();

        if(Method.POST.equals(method)){
            System.out.println("httpd request >>" + method + " '" + session.getUri() + "'    "+session.getParms());
            // Upload handling runs before the reply is chosen, so a POST still gets the normal
            // response below.
            doPost(session);
        }

        String uri = session.getUri();

        Map<String,String> headers = session.getHeaders();
        Map<String,String> params = session.getParms();

        Response res;

        if(uri.startsWith("/photos/")){
            System.out.println("Dir:"+webRoot + uri);
            // The whole URI is resolved against webRoot. For example, /photos/abc.jpg maps to
            // webRoot/photos/abc.jpg, the same folder where doPost writes the renamed copies.
            res = super.serveFile(uri, headers, new File(webRoot), true);
        }else {
            res = super.serve(uri,session.getMethod(),headers,params,null);
        }

        return res;
    }

    private void doPost(IHTTPSession session){
        Map<String, String> files = new HashMap<>();
        try {
            // parseBody fills files with a map from each form field name to the path of its
            // temporary upload file.
            session.parseBody(files);
            // the upload's file names are among the parameters only once the body is parsed
            Map<String,String> params = session.getParms();
            System.out.println(files.size());
            for(Map.Entry<String, String> entry : files.entrySet()){
                System.out.println(entry.getKey() + ":" + entry.getValue());

                String srcFilePath = entry.getValue();
                // keep only the file name so uploads cannot leave webRoot
                String destFilePath = webRoot + "/" + new File(params.get(entry.getKey())).getName();
                System.out.println("Dest File Path:"+destFilePath);

                String names = new File(params.get(entry.getKey())).getName();
                int dot = names.lastIndexOf(".");
                // The split is at the last dot. For example, photo.tar.jpg becomes photo.tar and
                // .jpg, while a name without a dot keeps an empty suffix.
                String name = dot >= 0 ? names.substring(0,dot) : names;
                String suffix = dot >= 0 ? names.substring(dot) : "";

                String newName = "";
                try {
                    // Only the base name is hashed, so the extension survives. If hashing throws,
                    // newName stays empty.
                    newName = MD5.Md5(name)+suffix;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Equal original names give the same hash, so a later upload with the same name
                // overwrites the earlier copy here.
                String thumbDestFilePath = webRoot + "/photos/"+ newName;

                FileExtraUtils.copyFile(srcFilePath,destFilePath,false);
                FileExtraUtils.copyFile(srcFilePath,thumbDestFilePath,false);


            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ResponseException e) {
            e.printStackTrace();
        }
    }
}
