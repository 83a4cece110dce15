/*
 * Shakes one or more groups by a random offset of up to the intensity on each axis every frame for
 * the set duration. When it finishes, each group goes back to the position recorded when the
 * action was created.
 */
package game.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.ActorTarget;

public class ShakeAction extends Action {
    float duration;
    float elapsed, intensity;
    float offsetX, offsetY;

    /**
     * Keys are the shaken groups, and values are their positions captured in create().
     */
    ObjectMap<Group, Vector2> actorOrigins;

    public ShakeAction() {
        actorOrigins = new ObjectMap<Group, Vector2>();
    }


    /**
     * 创建震动动作
     */
    public static ShakeAction create(float intensity, float duration, ActorTarget... actors) {
        ShakeAction action = Actions.action(ShakeAction.class);
        action.duration = duration;
        // A pooled action still holds the groups of its last use.
        action.actorOrigins.clear();
        for (ActorTarget a : actors) {
            action.actorOrigins.put(a.getGroup(), new Vector2(a.getGroup().getX(), a.getGroup().getY()));
        }
        action.elapsed = 0;
        action.intensity = intensity;
        return action;
    }

    @Override
    public boolean act(float delta) {
        if (elapsed == 0) begin();
        // The finishing frame applies no offset. end() snaps each group to its stored origin,
        // which undoes the accumulated shifts.
        if (elapsed >= duration) {
            end();
            return true;
        }

        float x = MathUtils.random(-intensity, intensity);
        float y = MathUtils.random(-intensity, intensity);

        // Moving by the change from the previous offset keeps each group exactly one offset away
        // from its origin: offsets of 3 then -2 move it by 3 and then by -5.
        moveActors(x - offsetX, y - offsetY);

        offsetX = x;
        offsetY = y;

        elapsed += delta;
        return false;
    }

    public void moveActors(float amountX, float amountY) {
        for (Group a : actorOrigins.keys()) {
            a.moveBy(amountX, amountY);
        }
    }

    public void begin() {
        offsetX = offsetY = 0;
    }

    public void end() {
        for (ObjectMap.Entry<Group, Vector2> entry : actorOrigins.entries()) {
            entry.key.setPosition(entry.value.x, entry.value.y);
        }
    }
}
