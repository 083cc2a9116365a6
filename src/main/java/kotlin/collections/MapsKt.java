/*
 * Forwards every static map helper to one of two implementation classes, MapsKt__MapsJVMKt or
 * MapsKt__MapsKt, and returns its result unchanged. No state is kept here. Extending
 * MapsKt___MapsKt also exposes that class's inherited helpers through this one name.
 */
package kotlin.collections;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class MapsKt extends MapsKt___MapsKt {
    /**
     * Resolved in the JVM class, as are both createMapBuilder overloads and mapCapacity, so
     * builder creation and building share one implementation.
     */
    public static final Map build(Map builder) {
        return MapsKt__MapsJVMKt.build(builder);
    }

    public static final Map createMapBuilder() {
        return MapsKt__MapsJVMKt.createMapBuilder();
    }

    public static final Map createMapBuilder(int capacity) {
        return MapsKt__MapsJVMKt.createMapBuilder(capacity);
    }

    public static final Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    public static final Object getValue(Map map, Object key) {
        return MapsKt__MapsKt.getValue(map, key);
    }

    public static final HashMap hashMapOf(Pair... pairs) {
        return MapsKt__MapsKt.hashMapOf(pairs);
    }

    public static final int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    /**
     * The single-pair overload goes to the JVM class, while the varargs overload below goes to
     * MapsKt__MapsKt.
     */
    public static final Map mapOf(Pair pair) {
        return MapsKt__MapsJVMKt.mapOf(pair);
    }

    public static final Map mapOf(Pair... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    public static final Map minus(Map map, Object key) {
        return MapsKt__MapsKt.minus(map, key);
    }

    public static final Map plus(Map map, Map map2) {
        return MapsKt__MapsKt.plus(map, map2);
    }

    public static final Map plus(Map map, Pair pair) {
        return MapsKt__MapsKt.plus(map, pair);
    }

    /**
     * Java picks among the three toMap overloads by the argument's static type at compile time.
     */
    public static final Map toMap(Iterable iterable) {
        return MapsKt__MapsKt.toMap(iterable);
    }

    public static final Map toMap(Map map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static final Map toMap(Pair[] pairArr) {
        return MapsKt__MapsKt.toMap(pairArr);
    }

    public static final Map toMutableMap(Map map) {
        return MapsKt__MapsKt.toMutableMap(map);
    }
}
