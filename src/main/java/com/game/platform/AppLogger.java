/*
 * Writes one log message; GameApp.logger sends these to the libGDX log.
 */
package com.game.platform;

public interface AppLogger {
    void log(String message);
}
