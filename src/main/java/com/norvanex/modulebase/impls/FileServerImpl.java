package com.norvanex.modulebase.impls;

/**
 * A local file server the application keeps track of, so that every running one can be stopped.
 */
public interface FileServerImpl {
    void stop();
}
