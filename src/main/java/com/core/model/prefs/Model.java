package com.core.model.prefs;

/**
 * A part of the saved state that can repair itself after loading.
 */
public interface Model<T> {
    void reBalance();
}
