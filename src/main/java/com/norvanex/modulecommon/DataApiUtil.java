package com.norvanex.modulecommon;

import android.os.Handler;
import android.os.Looper;

import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Text fetched from the net for the home screen: a shop link turned into its coupon link by the
 * coupon site, or the text of a user script. Answers arrive on the main thread; a failed request
 * answers "".
 */
public class DataApiUtil {
    private static DataApiUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface CallBackUrl {
        void res(String res);
    }

    public static synchronized DataApiUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DataApiUtil();
        }
        return sInstance;
    }

    /**
     * Asks the coupon site for the coupon link of a shop link; "" when it has none.
     */
    public void getMyYh(String url, CallBackUrl cb) {
        String request;
        try {
            request = ServiceApi.youhuiQuanHome() + "/convert?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            answer(cb, "");
            return;
        }
        getContent(request, cb);
    }

    /**
     * The body of the page at url.
     */
    public void getContent(String url, final CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            answer(cb, "");
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(cb, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = "";
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string().trim();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                answer(cb, body);
            }
        });
    }

    private void answer(final CallBackUrl cb, final String res) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.res(res);
            }
        });
    }
}
