/*
 * Stand-in for GeckoView's WebNotification (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version carries a page notification's tag, title and text. This
 * stand-in runs no pages, so it raises none itself.
 */
package org.mozilla.geckoview;

public class WebNotification {
    public final String tag;
    public final String title;
    public final String text;

    WebNotification(String tag, String title, String text) {
        this.tag = tag;
        this.title = title;
        this.text = text;
    }
}
