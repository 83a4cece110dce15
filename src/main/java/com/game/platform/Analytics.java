/*
 * Sends a named event with key-value parameters to the platform's analytics.
 */
package com.game.platform;

import com.badlogic.gdx.utils.ObjectMap;

public interface Analytics {
    void logEvent(String name, ObjectMap<String, Object> params);
}
