/*
 * Stand-in for the phone platform on the desktop: the JVM's locale, and a store review request that
 * is only printed.
 */
package com.game.desktop;

import com.badlogic.gdx.Gdx;
import com.game.platform.Platform;

import java.util.Locale;

public class DesktopPlatform implements Platform {
    @Override
    public String getLocaleCode() {
        return Locale.getDefault().toString();
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void requestReview() {
        Gdx.app.log("Platform", "store review requested");
    }
}
