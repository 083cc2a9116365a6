package com.norvanex.modulebase.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }
}
