/*
 * Stand-in for the phone's analytics service on the desktop: it prints each event it is given.
 */
package com.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.platform.Analytics;

public class DesktopAnalytics implements Analytics {
    @Override
    public void logEvent(String name, ObjectMap<String, Object> params) {
        Gdx.app.log("Analytics", name + " " + params);
    }
}
