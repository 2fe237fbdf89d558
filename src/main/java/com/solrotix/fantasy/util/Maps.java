/*
 * Creates maps whose type arguments are inferred from the assignment target.
 */
package com.solrotix.fantasy.util;

import java.util.HashMap;

/**
 * Map factory.
 */
public class Maps {

    /**
     * @return a new, empty and mutable map
     */
    public static <K, V> HashMap<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
