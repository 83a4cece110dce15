/*
 * Scene2d actor that draws and drives a Spine skeleton. act advances the animation state and poses
 * the skeleton, and when a non-looping track finishes it starts any queued animation. draw renders
 * through one renderer shared by all instances. The position, rotation, scale and color setters
 * pass their values to the skeleton so rendering follows the actor, and hit testing uses a
 * rectangle taken from a slot named hit_area when the skeleton has one.
 */
package game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Null;
import com.game.GameApp;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.VertexAttachment;

/**
 * Animated game actor with some enhancement functionality
 */

public class AnimatedActor extends Actor {
    /**
     * Shared by every instance. Premultiplied alpha means textures are expected to have their
     * color already multiplied by alpha.
     */
    private static SkeletonRenderer renderer = createRenderer();
    static FloatArray tempVertices = new FloatArray();
    public Skeleton skeleton;
    public AnimationState animationState;
    public String animation = "";
    public String queuedAnimation = "";
    public boolean queuedLoop = false;
    public Rectangle hitArea = null;
    AnimationState.TrackEntry currentTrack;
    int timeScale = 1;

    public AnimatedActor(String animModel) {
        SkeletonData skeletonData = GameApp.getAssets().loadSkeletonData(animModel);
        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);

        if (getHitPolygon("hit_area") != null)
            hitArea = getHitPolygon("hit_area").getBoundingRectangle();
    }

    private void setTrackAnimation(int trackIndex, String animationName, boolean loop) {
        // A request for the animation already recorded as current is ignored, so repeated calls do
        // not restart it, and a queued name equal to the current one is never applied.
        if (animationName.equals(animation)) return;
        currentTrack = animationState.setAnimation(trackIndex, animationName, loop);
        animation = animationName;
    }

    static SkeletonRenderer createRenderer() {
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        return renderer;
    }

    @Override
    public void act(float delta) {
        // timeScale is an integer multiplier applied both to the animation and to the actor's own
        // actions, while setAnimationSpeed scales only the animation state.
        animationState.update(delta * timeScale);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
        if (currentTrack != null)
            if (currentTrack.isComplete() && !currentTrack.getLoop()) {
                // queuedAnimation is not cleared here. Once it is current, the equality check in
                // setTrackAnimation keeps it from restarting on later frames.
                if (!queuedAnimation.equals(""))
                    setTrackAnimation(0, queuedAnimation, queuedLoop);
            }

        super.act(delta * timeScale);
    }

    public void queueAnimation(String current, String queued, boolean queuedLoop) {
        queuedAnimation = queued;
        this.queuedLoop = queuedLoop;

        // The current animation always plays without looping, so it can complete and hand over to
        // the queued one.
        setTrackAnimation(0, current, false);
    }

    public void playAnimation(String anim, boolean loop) {
        queuedAnimation = "";
        queuedLoop = false;
        setTrackAnimation(0, anim, loop);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.draw(batch, skeleton);
        // Sets the batch back to straight-alpha blending after the skeleton is drawn, since the
        // renderer may leave a premultiplied blend function in place.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public Polygon getHitPolygon(String slotName) {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        // The slot's attachment must be a non-null bounding box. The polygon is built from its
        // stored vertices with no bone transform applied.
        VertexAttachment attachment = (BoundingBoxAttachment) slot.getAttachment();
        return new Polygon(attachment.getVertices());
    }

    public void setHitArea(Rectangle rectangle) {
        hitArea = rectangle;
    }

    @Override
    public float getHeight() {
        return skeleton.getData().getHeight();
    }

    @Override
    public float getWidth() {
        return skeleton.getData().getWidth();
    }

    public void setSkin(String name) {
        skeleton.setSkin(name);
    }

    @Null
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // x and y are in this actor's local coordinates and are compared directly against hitArea.
        if (isVisible() && hitArea != null && x >= hitArea.x && x < hitArea.x + hitArea.width && y >= hitArea.y && y < hitArea.y + hitArea.height)
            return this;
        else
            return null;
    }

    public void setAnimationSpeed(float speed) {
        animationState.setTimeScale(speed);
    }

    public void setTimeScale(int scale) {
        timeScale = scale;
    }

    @Override
    public void moveBy(float x, float y) {
        // Only the skeleton moves, and the actor's own x and y stay unchanged.
        skeleton.setPosition(skeleton.getX() + x, skeleton.getY() + y);
    }

    @Override
    public void setColor(Color color) {
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            skeleton.getSlots().get(i).getColor().set(color);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        skeleton.setPosition(getX(), getY());
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        skeleton.getRootBone().setRotation(degrees);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        skeleton.setScale(scaleX, scaleY);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        skeleton.setPosition(x, y);
    }
}
