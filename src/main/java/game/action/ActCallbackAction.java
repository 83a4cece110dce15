/*
 * Scene2d action that calls a supplied callback every frame with the delta and its actor, and
 * finishes once the callback returns true.
 */
package game.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 每帧调用回调,回调返回true时结束
 */
public class ActCallbackAction extends Action {
    private Callback callback;

    public static ActCallbackAction create(Callback callback) {
        // Obtained from the Actions pool, so an instance may be reused after it completes.
        ActCallbackAction action = Actions.action(ActCallbackAction.class);
        action.callback = callback;
        return action;
    }

    @Override
    public boolean act(float delta) {
        return callback.act(delta, actor);
    }

    public interface Callback {
        boolean act(float dt, Actor actor);
    }
}
