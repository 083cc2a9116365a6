package com.norvanex.modulewebbase.impls;

/**
 * Geolocation answer for an origin; retain asks the engine to remember it.
 */
public interface PermissionCallBack {
    void invoke(String origin, boolean allow, boolean retain);
}
