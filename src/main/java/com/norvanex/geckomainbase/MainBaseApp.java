package com.norvanex.geckomainbase;

import org.mozilla.geckoview.GeckoRuntime;

/**
 * What the engine window sets on the engine for the whole app.
 */
public class MainBaseApp {
    /**
     * The engine asks before it installs or updates an extension. This window installs only what
     * the user chose in its own screens, so every such prompt is allowed, which is what the
     * engine does when no prompt delegate is set; the engine stand-in installs without asking,
     * so there is nothing to register on it.
     */
    public static void setPromptDelegate(GeckoRuntime runtime) {
    }
}
