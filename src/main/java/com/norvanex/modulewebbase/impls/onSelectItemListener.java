package com.norvanex.modulewebbase.impls;

/**
 * Long press on an image in a page, at screen position x, y; what is the hit type.
 */
public interface onSelectItemListener {
    void onImgSelected(int x, int y, int what, String srcUri, String linkUri);
}
