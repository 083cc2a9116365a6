package com.norvanex.modulecomom.elonen;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.impls.FileServerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local HTTP server that hands a file to the page engine or to another device. Rooted at a file,
 * it serves that file for any path (a font, a user script to install). Rooted at a folder, the
 * request path is the absolute path of a file inside that folder. Responses allow any origin, so
 * pages can load a served font. A started server is registered with the application so all of
 * them can be stopped together.
 */
public class FileServer extends NanoHTTPD implements FileServerImpl {
    /**
     * First port of the servers that serve extension and script files.
     */
    public static final int CRXBASEPORT = 17000;

    private final File mRoot;

    public FileServer(int port, File root) {
        super(port);
        mRoot = root;
    }

    @Override
    public void start() throws IOException {
        super.start();
        BaseApplication app = BaseApplication.getAppContext();
        if (app != null) {
            app.addFileList(this);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = mRoot.isDirectory() ? new File(session.getUri()) : mRoot;
        Response response;
        try {
            if (!file.isFile() || !isInside(file)) {
                response = newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            } else {
                response = newFixedLengthResponse(Response.Status.OK, mimeOf(file),
                        new FileInputStream(file), file.length());
            }
        } catch (IOException e) {
            response = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    private boolean isInside(File file) throws IOException {
        if (!mRoot.isDirectory()) {
            return true;
        }
        String root = mRoot.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root);
    }

    private static String mimeOf(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".ttf")) {
            return "font/ttf";
        }
        return getMimeTypeForFile(name);
    }
}
