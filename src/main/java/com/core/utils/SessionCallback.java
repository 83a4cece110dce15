/*
 * Saves the session, and loads it by handing it to a listener.
 */
package com.core.utils;

import com.core.model.Session;

public interface SessionCallback {
    void save();

    void load(Listener listener);

    interface Listener {
        void onLoaded(Session session);
    }
}
