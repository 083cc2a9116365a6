package com.norvanex.modulefunc.cachewebviewlib;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads web resources through an HTTP client with a disk cache (webview_cache in the app's cache
 * folder, 100 MB), so that resources fetched again (e.g. scripts a user script requires) come from
 * the cache when the server allows it.
 */
public class WebViewCacheInterceptorInst {
    private static WebViewCacheInterceptorInst mInstance;
    private final Cache mCache;
    private final OkHttpClient mClient;

    private WebViewCacheInterceptorInst() {
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "webview_cache");
        mCache = new Cache(dir, 100L * 1024 * 1024);
        mClient = new OkHttpClient.Builder().cache(mCache)
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewCacheInterceptorInst();
        }
        return mInstance;
    }

    /**
     * Loads url on the calling thread (never the main thread). Answers the resource, or null when
     * it cannot be loaded.
     */
    public WebResourceResponse interceptRequestAll(String url) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            byte[] body = response.body().bytes();
            MediaType type = response.body().contentType();
            String mime = type != null ? type.type() + "/" + type.subtype()
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.ROOT));
            String encoding = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
            return new WebResourceResponse(mime, encoding, new ByteArrayInputStream(body));
        } catch (Exception e) {
            return null;
        }
    }

    /** Empties the disk cache. */
    public void clearCache() {
        try {
            mCache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
