/*
 * Saves one Session as JSON under the key given at construction in the "def" preferences and reads
 * it back. load replaces the held session and passes it to the listener.
 */
package com.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.core.model.Session;
import com.game.GameApp;

public class SessionStore implements SessionCallback {

    protected Session session;
    protected Preferences prefs;
    protected Json json;
    protected String key;

    public SessionStore(String key) {
        json = new Json();
        // Lets stored JSON carry fields that Session lacks without the read failing.
        json.setIgnoreUnknownFields(true);
        prefs = Gdx.app.getPreferences("def");
        session = Session.ofDefault();
        this.key = key;
    }

    @Override
    public void save() {
        String js = json.toJson(session, Session.class);
        prefs.putString(key, js);
        prefs.flush();
    }

    @Override
    public void load(Listener listener) {
        String js = prefs.getString(key, "");
        // Any exception in this block, including one from reBalance or the listener, is logged,
        // and a default session is handed over instead.
        try {
            session = json.fromJson(Session.class, js);
            session.reBalance();
            listener.onLoaded(session);
        } catch (Exception e) {
            GameApp.logger().log("[session] " + e.getMessage());
            session = Session.ofDefault();
            listener.onLoaded(session);
        }
    }

}
