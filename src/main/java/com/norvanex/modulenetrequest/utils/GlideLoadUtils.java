/*
 * Loads images into ImageView targets through Glide from a Bitmap, a string path or URL, or an int
 * resource, all through one shared instance. Every call first replaces a null context, or an
 * Activity that is already destroyed, with the application context, because Glide.with rejects a
 * destroyed Activity. A radius of 0 gives a plain load with a cross-fade. Any other radius applies
 * cached centerCrop/error options plus a GlideRoundTransform of that radius. The glideLoadNoan
 * methods catch and print every exception, while glideLoad lets exceptions reach the caller.
 */
package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.GlideRoundTransform;

import java.util.HashMap;

/**
 * 单例 + HashMap 缓存 RequestOptions
 */

public class GlideLoadUtils {

    private String TAG = "ImageLoader";

    /**
     * Bitmap source. When ra is non-zero, the rounded load here gets no transition, unlike the
     * Bitmap glideLoad, which also cross-fades rounded results.
     */
    public void glideLoadNoan(Context context, Bitmap url, final ImageView imageView, int ra) {
        try {
            if (context == null) {
                context = BaseApplication.getAppContext();
            }

            // A destroyed Activity would make Glide.with throw, so the load is tied to the
            // application's lifecycle instead and is not cancelled when that screen goes away.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                context = BaseApplication.getAppContext();
            }
            if (ra == 0) {

                RequestBuilder<Drawable> load = Glide.with(context).load(url);
                load
                        .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);

            } else {
                // Options come from the per-radius cache, while the round transform is built fresh
                // on each call from this call's context and radius.
                Glide.with(context).load(url)
                        .apply(getRequestOptions(ra)
                                .transform(new GlideRoundTransform(context, ra)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * String source. Paths under /storage or /data/ skip the cross-fade and go through a custom
     * target, while other strings and every rounded load go straight into the view.
     */
    public void glideLoadNoan(Context context, String url, final ImageView imageView, int ra) {
        try {
            if (context == null) {
                context = BaseApplication.getAppContext();
            }
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                context = BaseApplication.getAppContext();
            }
            if (ra == 0) {

                RequestBuilder<Drawable> load = Glide.with(context).load(url);
                // A null url throws on startsWith here; the empty catch swallows it, and the call
                // falls through to the cross-fade load below.
                try {
                    // local files are set directly, without the cross-fade
                    if (url.startsWith("/storage")|| url.startsWith("/data/")) {
                        // The view target is tracked against the ImageView, so a later load
                        // into the same view cancels this one; the drawable is simply set
                        // when ready.
                        load
                                .into(new DrawableImageViewTarget(imageView));
                        // Returning here stops the cross-fade load below from also starting for
                        // the same path.
                        return;
                    }
                } catch (Exception e) {

                }
                load
                        .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);

            } else {
                Glide.with(context).load(url)
                        .apply(getRequestOptions(ra)
                                .transform(new GlideRoundTransform(context, ra)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resource-id source. Only the rounded branch adds an ObjectKey signature made of id, ":" and
     * radius: id 5 with ra 8 gives "5:8", so one resource cached at different radii gets separate
     * entries.
     */
    public void glideLoadNoan(Context context, int url, final ImageView imageView, int ra) {
        try {
            if (context == null) {
                context = BaseApplication.getAppContext();
            }

            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                context = BaseApplication.getAppContext();
            }
            if (ra == 0) {

                Glide.with(context).load(url)
                        .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);

            } else {
                Glide.with(context).load(url)
                        .apply(getRequestOptions(ra).signature(new ObjectKey(String.valueOf(url) + ":" + ra))
                                .transform(new GlideRoundTransform(context, ra)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the single holder-created instance. The holder class is loaded on first use, so
     * creation is lazy and happens once under the class loader.
     */
    public static GlideLoadUtils getInstance() {
        return GlideLoadUtils.GlideLoadUtilsHolder.INSTANCE;
    }


    /**
     * Nothing is caught here, so Glide setup failures reach the caller. Rounded loads also
     * cross-fade.
     */
    public void glideLoad(Context context, String url, final ImageView imageView, int ra) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = BaseApplication.getAppContext();
        }
        if (ra == 0) {
            Glide.with(context).load(url)
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            Glide.with(context).load(url)

                    .apply(getRequestOptions(ra)
                            .transform(new GlideRoundTransform(context, ra)))
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory))
                    .into(imageView);
        }
    }

    /**
     * On the first request for an ra, creates centerCrop options with the loading-icon error
     * drawable and stores them in the shared map, so later calls with that ra get the same
     * instance. Every entry has the same settings, since the radius itself is applied by the
     * caller's transform. If anything throws, a fresh uncached object with the same settings is
     * returned.
     */
    public RequestOptions getRequestOptions(int ra) {
        try {
            RequestOptions requestOptions = null;
            if (GlideLoadUtilsHolder.map.containsKey(ra)) {
                requestOptions = GlideLoadUtilsHolder.map.get(ra);
            } else {
                requestOptions = new RequestOptions()
                        .centerCrop()
                        .error(com.norvanex.modulenetrequest.R.drawable.small_icon_loading);
                GlideLoadUtilsHolder.map.put(ra, requestOptions);
            }
            return requestOptions;
        } catch (Exception e) {
            e.printStackTrace();
            return new RequestOptions()
                    .centerCrop()
                    .error(com.norvanex.modulenetrequest.R.drawable.small_icon_loading);
        }
    }


    /**
     * Same as the String glideLoad, except that its rounded branch sets no transition.
     */
    public void glideLoad(Context context, int url, final ImageView imageView, int ra) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = BaseApplication.getAppContext();
        }
        if (ra == 0) {
            Glide.with(context).load(url)
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            Glide.with(context).load(url)
                    .apply(getRequestOptions(ra)
                            .transform(new GlideRoundTransform(context, ra)))
                    .into(imageView);

        }
    }

    /**
     * Bitmap counterpart of the String glideLoad, cross-fading both plain and rounded results.
     */
    public void glideLoad(Context context, Bitmap url, final ImageView imageView, int ra) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = BaseApplication.getAppContext();
        }
        if (ra == 0) {
            Glide.with(context).load(url)
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            Glide.with(context).load(url)
                    .apply(getRequestOptions(ra)
                            .transform(new GlideRoundTransform(context, ra)))
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory))
                    .into(imageView);
        }
    }

    /**
     * Resumes requests on the RequestManager for the resolved context. A context that fell back to
     * the application context resumes the application-level manager rather than a screen's.
     */
    public void resumeRequests(Context context) {

        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = BaseApplication.getAppContext();
        }

        Glide.with(context).resumeRequests();
    }

    /**
     * Pauses requests of the RequestManager for this context; they stay paused until
     * resumeRequests is called with a context that resolves to the same manager.
     */
    public void pauseRequests(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = BaseApplication.getAppContext();
        }
        Glide.with(context).pauseRequests();
    }


    /**
     * Holds the shared state: the singleton, one cross-fade factory reused by every transition,
     * and the radius-keyed options cache filled by getRequestOptions.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();
        /**
         * With cross-fade enabled, the previous drawable fades out while the new one fades in,
         * instead of the new one being drawn over it.
         */
        private static final DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        private static final HashMap<Integer, RequestOptions> map = new HashMap<>();
    }
}
