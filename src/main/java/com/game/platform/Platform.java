package com.game.platform;

public interface Platform {
    /** The device's locale, such as "en_US". */
    String getLocaleCode();

    void setActive(boolean active);

    void requestReview();
}
