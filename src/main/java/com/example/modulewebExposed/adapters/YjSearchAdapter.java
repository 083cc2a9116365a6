package com.example.modulewebExposed.adapters;

/**
 * Results of the built-in search.
 */
public class YjSearchAdapter {
    /**
     * Told how loading the results goes.
     */
    public interface Callback {
        void onpageStart();

        void onProgress(int progress);

        void onpageFinish();
    }
}
