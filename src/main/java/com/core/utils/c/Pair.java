/*
 * Mutable holder of two values of independent types, with public fields.
 */
package com.core.utils.c;

public class Pair<T, V> {

    public T first;
    public V second;

    public Pair(T first, V second) {
        this.first = first;
        this.second = second;
    }


}
