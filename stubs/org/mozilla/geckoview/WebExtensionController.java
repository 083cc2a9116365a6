/*
 * Stand-in for GeckoView's WebExtensionController (org.mozilla.geckoview): the engine is served
 * by no registry here, so this plain version keeps the runtime's installed extensions. It
 * installs an extension package (.xpi) from a file by reading its manifest.json, and a built-in
 * one from the app's assets; it loads no network, so installs from the web fail and updates
 * find nothing newer. Enabling and disabling give a new WebExtension with the new state, as the
 * engine does.
 */
package org.mozilla.geckoview;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps installed extensions in memory, keyed by id in install order, with no engine behind them.
 * Install and ensureBuiltIn read only manifest.json and the largest numbered icon, from an .xpi or
 * an assets folder, and no extension code runs. Every change goes through register or changeFlags,
 * which swap the map entry for a new WebExtension; callers must use the returned object.
 */
public class WebExtensionController {
    public static class EnableSource {
        public static final int USER = 1;
    }

    public interface ExtensionProcessDelegate {
        default void onDisabledProcessSpawning() {
        }
    }

    private static final String ASSETS_PREFIX = "resource://android/assets/";

    private final GeckoRuntime mRuntime;
    private final LinkedHashMap<String, WebExtension> mExtensions = new LinkedHashMap<>();
    private ExtensionProcessDelegate mProcessDelegate;

    WebExtensionController(GeckoRuntime runtime) {
        mRuntime = runtime;
    }

    public synchronized GeckoResult<List<WebExtension>> list() {
        return GeckoResult.fromValue(new ArrayList<>(mExtensions.values()));
    }

    /**
     * Installs from "file://path" or a plain path to an .xpi. A reinstall replaces the old
     * version and keeps its private-browsing permission.
     */
    public GeckoResult<WebExtension> install(String uri) {
        String path = uri == null ? null
                : uri.startsWith("file://") ? uri.substring("file://".length())
                : uri.startsWith("/") ? uri : null;
        if (path == null) {
            return GeckoResult.fromException(
                    new IOException("No network in the engine stand-in: " + uri));
        }
        File file = new File(path);
        try {
            JSONObject manifest = new JSONObject(new String(readZipEntry(file, "manifest.json"), "UTF-8"));
            String fallbackId = file.getName().replaceFirst("\\.xpi$", "");
            String id = manifestId(manifest, fallbackId);
            Image icon = iconPath(manifest) == null ? null
                    : new Image(() -> new ByteArrayInputStream(readZipEntry(file, iconPath(manifest))));
            return GeckoResult.fromValue(register(new WebExtension(id, uri, false,
                    new WebExtension.MetaData(id, manifest, icon))));
        } catch (IOException | JSONException e) {
            return GeckoResult.fromException(e);
        }
    }

    /**
     * Installs an extension that ships in the app, "resource://android/assets/dir/", once; a
     * second call gives the one installed.
     */
    public GeckoResult<WebExtension> ensureBuiltIn(String uri, String id) {
        synchronized (this) {
            WebExtension installed = mExtensions.get(id);
            if (installed != null) return GeckoResult.fromValue(installed);
        }
        if (uri == null || !uri.startsWith(ASSETS_PREFIX)) {
            return GeckoResult.fromException(new IOException("Not a built-in location: " + uri));
        }
        String dir = uri.substring(ASSETS_PREFIX.length());
        if (!dir.isEmpty() && !dir.endsWith("/")) dir += "/";
        Context context = mRuntime.getContext();
        try (InputStream in = context.getAssets().open(dir + "manifest.json")) {
            JSONObject manifest = new JSONObject(new String(readAll(in), "UTF-8"));
            String iconPath = iconPath(manifest);
            String iconAsset = dir + iconPath;
            Image icon = iconPath == null ? null : new Image(() -> context.getAssets().open(iconAsset));
            return GeckoResult.fromValue(register(new WebExtension(id, uri, true,
                    new WebExtension.MetaData(id, manifest, icon))));
        } catch (IOException | JSONException e) {
            return GeckoResult.fromException(e);
        }
    }

    public synchronized GeckoResult<Void> uninstall(WebExtension extension) {
        if (mExtensions.remove(extension.id) == null) {
            return GeckoResult.fromException(new IllegalStateException("Not installed: " + extension.id));
        }
        return GeckoResult.fromValue(null);
    }

    /** Finding a newer version needs the network, which this stand-in lacks: gives null. */
    public GeckoResult<WebExtension> update(WebExtension extension) {
        return GeckoResult.fromValue(null);
    }

    /**
     * The source argument is ignored in this stub, and enable and disable only set the enabled
     * flag.
     */
    public GeckoResult<WebExtension> enable(WebExtension extension, int source) {
        return changeFlags(extension, true, null);
    }

    public GeckoResult<WebExtension> disable(WebExtension extension, int source) {
        return changeFlags(extension, false, null);
    }

    public GeckoResult<WebExtension> setAllowedInPrivateBrowsing(WebExtension extension,
                                                                 boolean allowed) {
        return changeFlags(extension, null, allowed);
    }

    /** No extension scripts run here, so no extension needs to know the active tab. */
    public void setTabActive(GeckoSession session, boolean active) {
    }

    /**
     * This stub keeps the delegate but never calls it, since it starts no extension process.
     */
    public void setExtensionProcessDelegate(ExtensionProcessDelegate delegate) {
        mProcessDelegate = delegate;
    }

    public WebExtension.Download createDownload(int id) {
        return new WebExtension.Download(id);
    }

    private synchronized GeckoResult<WebExtension> changeFlags(WebExtension extension,
                                                               Boolean enabled, Boolean allowed) {
        WebExtension current = mExtensions.get(extension.id);
        if (current == null) {
            return GeckoResult.fromException(new IllegalStateException("Not installed: " + extension.id));
        }
        WebExtension changed = current.withFlags(
                enabled != null ? enabled : current.metaData.enabled,
                allowed != null ? allowed : current.metaData.allowedInPrivateBrowsing);
        mExtensions.put(changed.id, changed);
        return GeckoResult.fromValue(changed);
    }

    private synchronized WebExtension register(WebExtension extension) {
        WebExtension old = mExtensions.remove(extension.id);
        if (old != null && old.metaData.allowedInPrivateBrowsing) {
            extension = extension.withFlags(true, true);
        }
        mExtensions.put(extension.id, extension);
        return extension;
    }

    private static String manifestId(JSONObject manifest, String fallback) {
        for (String key : new String[]{"browser_specific_settings", "applications"}) {
            JSONObject settings = manifest.optJSONObject(key);
            JSONObject gecko = settings == null ? null : settings.optJSONObject("gecko");
            if (gecko != null && gecko.has("id")) return gecko.optString("id");
        }
        return fallback;
    }

    /** The largest icon named in the manifest, or null. */
    private static String iconPath(JSONObject manifest) {
        JSONObject icons = manifest.optJSONObject("icons");
        if (icons == null) return null;
        String best = null;
        int bestSize = -1;
        for (Iterator<String> it = icons.keys(); it.hasNext(); ) {
            String key = it.next();
            int size;
            try {
                size = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            if (size > bestSize) {
                bestSize = size;
                best = icons.optString(key);
            }
        }
        return best == null ? null : best.startsWith("/") ? best.substring(1) : best;
    }

    private static byte[] readZipEntry(File file, String name) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) throw new FileNotFoundException(name + " not in " + file);
            try (InputStream in = zip.getInputStream(entry)) {
                return readAll(in);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
