package com.norvanex.modulewebbase.impls;

/**
 * A page that frees its own resources when the pool evicts it.
 */
public interface CustomDestoryImpl {
    void destory();
}
