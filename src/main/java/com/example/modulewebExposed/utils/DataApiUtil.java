package com.example.modulewebExposed.utils;

/**
 * The web module's name for com.norvanex.modulecommon.DataApiUtil: text of pages fetched from the
 * net, answered on the main thread.
 */
public class DataApiUtil extends com.norvanex.modulecommon.DataApiUtil {
}
