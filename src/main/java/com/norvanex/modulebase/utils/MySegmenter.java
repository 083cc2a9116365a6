package com.norvanex.modulebase.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a search query into words (for marking them in results). Chinese text is split with the
 * system's dictionary word breaker (ICU); spaces and punctuation only separate words.
 */
public class MySegmenter {

    public interface CallBack {
        void onFinish(String[] word);
    }

    private static MySegmenter sInstance;

    public static synchronized MySegmenter getMySegmenterSingleton() {
        if (sInstance == null) {
            sInstance = new MySegmenter();
        }
        return sInstance;
    }

    /**
     * Splits text and hands the words, in their order, to callBack on the calling thread.
     */
    public void getResultDeal(String text, CallBack callBack) {
        ArrayList<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                android.icu.text.BreakIterator it = android.icu.text.BreakIterator.getWordInstance(Locale.CHINESE);
                it.setText(text);
                int start = it.first();
                for (int end = it.next(); end != android.icu.text.BreakIterator.DONE; start = end, end = it.next()) {
                    addWord(words, text.substring(start, end));
                }
            } else {
                java.text.BreakIterator it = java.text.BreakIterator.getWordInstance(Locale.CHINESE);
                it.setText(text);
                int start = it.first();
                for (int end = it.next(); end != java.text.BreakIterator.DONE; start = end, end = it.next()) {
                    addWord(words, text.substring(start, end));
                }
            }
        }
        if (callBack != null) {
            callBack.onFinish(words.toArray(new String[0]));
        }
    }

    private static void addWord(ArrayList<String> words, String piece) {
        String word = piece.trim();
        if (word.isEmpty()) {
            return;
        }
        for (int i = 0; i < word.length(); i++) {
            if (Character.isLetterOrDigit(word.charAt(i))) {
                words.add(word);
                return;
            }
        }
    }
}
