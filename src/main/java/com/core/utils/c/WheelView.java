/*
 * Scene2d group showing a prize wheel. init validates the config, indexes items by outcome id, and
 * bakes labels and item images into one texture through an offscreen frame buffer, then wraps that
 * texture in a rotatable Image. spin picks a weighted random outcome, and spinTo attaches the
 * reused WheelSpinAction, which reports through the listener. draw overlays a back texture and
 * alternating highlight and pointer markers around the rim, swapping the pattern every stageTime.
 * A failed init sets broken, which stops the overlay drawing.
 */
package com.core.utils.c;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.game.GameApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WheelView extends Group {

    /**
     * Keyed by outcomeId. It is rebuilt in init and read by WheelSpinAction.end with the spin's
     * chosen id.
     */
    final HashMap<Integer, RewardInfo> itemsById = new HashMap<>();
    /**
     * Reused in draw to avoid allocation. Being static, it is shared by every instance.
     */
    private static final Vector2 scratch = new Vector2();
    /**
     * Seconds summed in act. It drives the highlight phases and is reset once both have passed.
     */
    float elapsed = 0f;
    boolean broken = false;
    /**
     * Bottom-left positions of the rim markers, one per slice, set in renderWheel.
     */
    List<Vector2> itemOffsets;
    boolean spinning = false;
    SpinListener listener;
    Vector2 center;
    TextureRegion backTexture;
    WheelSpinAction spinAction;
    Image image;
    WheelConfig config;
    float sliceAngle = 0;
    int sliceCount = 1;

    public WheelView(WheelConfig config) {
        this.config = config;
    }


    /**
     * Places one marker per slice at frameRadius, starting at alpha and stepping one slice angle
     * each. It then shifts by half the pointer size so the pointer's centre lands on the point.
     */
    private List<Vector2> computeOffsets(float alpha) {

        Vector2 offset = new Vector2()
                .setAngle(0f)
                .set(0, config.wheelTexture.getRegionHeight() * config.frameRadius / 2f);

        List<Vector2> ps = new ArrayList<>();
        for (int i = 0; i < sliceCount; i++) {
            ps.add(
                    offset.cpy()
                            .rotate(alpha + sliceAngle * i)
                            .add(center)
                            .sub(config.pointerTexture.getRegionWidth() / 2f,
                                    config.pointerTexture.getRegionHeight() / 2f));
        }

        return ps;

    }

    /**
     * Places item i at itemRadius, rotated clockwise by i slices so it lines up with the label
     * drawn at -i*sliceAngle in renderWheel. Each item is centred on its own texture size.
     */
    private List<Pair<Vector2, RewardInfo>> computeItemPositions() {

        Vector2 unit = new Vector2()
                .setAngle(0f)
                .set(0, config.wheelTexture.getRegionHeight() * config.itemRadius / 2f);

        List<Pair<Vector2, RewardInfo>> result = new ArrayList<>();
        for (int i = 0; i < sliceCount; i++) {
            TextureRegion texture = config.items.get(i).texture;
            result.add(new Pair<>(
                    unit.cpy()
                            .rotate(-sliceAngle * i)
                            .add(center)
                            .sub(texture.getRegionWidth() / 2f,
                                    texture.getRegionHeight() / 2f),
                    config.items.get(i)));
        }

        return result;

    }


    /**
     * Draws the base wheel, labels and items once into a w by h frame buffer with a matching
     * orthographic projection. It then replaces config.wheelTexture with the buffer's texture, so
     * a second call would draw over the already baked image.
     */
    private void renderWheel() {
        int w = config.wheelTexture.getRegionWidth();
        int h = config.wheelTexture.getRegionHeight();

        Matrix4 transform = new Matrix4();
        FrameBuffer buffer;
        SpriteBatch mBatch = new SpriteBatch();

        List<Pair<Vector2, RewardInfo>> positions = computeItemPositions();

        transform.setToOrtho2D(0, 0, w, h);

        mBatch.setProjectionMatrix(transform);

        buffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);

        // Markers are offset half a slice from the label angles, so they fall between neighbouring
        // labels.
        itemOffsets = computeOffsets(sliceAngle / 2f);

        buffer.begin();

        mBatch.begin();

        mBatch.draw(config.wheelTexture, 0, 0);

        if (config.showNames) {
            for (int i = 0; i < sliceCount; i++) {
                CurvedText text = !config.vertical
                        ? new CurvedText(config.items.get(i).quantityText,
                        config.font, config)
                        : new StackedText(config.items.get(i).quantityText,
                        config.font, config);
                // Negative angles walk the labels clockwise, one slice each.
                text.draw(mBatch, -i * sliceAngle);
            }
        }

        if (config.showItems) {
            for (int i = 0; i < sliceCount; i++) {
                int itemW = config.items.get(i).texture.getRegionWidth();
                int itemH = config.items.get(i).texture.getRegionHeight();
                mBatch.draw(
                        positions.get(i).second.texture,
                        positions.get(i).first.x,
                        positions.get(i).first.y,
                        itemW / 2f, itemH / 2f, itemW, itemH,
                        config.itemScale, config.itemScale,
                        -1 * i * sliceAngle);
            }
        }

        mBatch.end();

        buffer.end();

        mBatch.flush();
        mBatch.dispose();

        // Frame buffer textures come out upside down, so the region is flipped vertically unless
        // flipped is set.
        config.wheelTexture = new TextureRegion(buffer.getColorBufferTexture());
        config.wheelTexture.flip(false, !config.flipped);

    }

    /**
     * Also requires an even item count and a listener that is already set, so setListener must
     * come before init.
     */
    private boolean isConfigValid() {
        return sliceCount > 0 &&
                config.letterSpacing > 0 &&
                config.wheelTexture != null &&
                config.font != null &&
                config.pointerTexture != null &&
                config.highlightTexture != null &&
                config.items != null &&
                listener != null &&
                config.items.size() == sliceCount &&
                config.items.size() % 2 == 0;
    }


    @Override
    public void act(float delta) {
        elapsed += delta;
        super.act(delta);
    }

    public void loadTexture() {
        backTexture = GameApp.getAssets().getRegion("ui","wheel_1");
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
        if (broken) return;

        // The back texture is sized from the wheel image and drawn 10 units lower at 0.15 extra
        // scale.
        if (backTexture != null) {
            batch.draw(backTexture, getX(), getY() - 10, image.getOriginX(), image.getOriginY(), image.getWidth(), image.getHeight(), image.getScaleX() + 0.15f, image.getScaleY() + 0.15f, 0);
        }

        float scale = getScaleX();

        for (int i = 0; i < sliceCount; i++) {
            // In phase one, even slices get the highlight and odd slices the pointer; phase two
            // swaps them. An elapsed value exactly equal to stageTime, or past twice stageTime,
            // falls to the reset.
            if (elapsed < config.stageTime) {

                float lightWidth = config.highlightTexture.getRegionWidth();
                float lightHeight = config.highlightTexture.getRegionHeight();

                float halfWidth = lightWidth / 2f;
                float halfHeight = lightHeight / 2f;

                Vector2 offset = scratch.set(0, config.wheelTexture.getRegionHeight() * config.frameRadius / 2f);

                float angle = image.getRotation() + sliceAngle * i + sliceAngle / 2f;

                offset.rotate(angle).add(center).scl(scale)
                        .add(getX(), getY())
                        .sub(halfWidth, halfHeight);

                if (i % 2 == 0) {
                    // Both textures use the precomputed rim position and the highlight texture's
                    // size, scaled by the group's x scale.
                    batch.draw(config.highlightTexture,
                            getX(Align.bottomLeft) + itemOffsets.get(i).x,
                            getY(Align.bottomLeft) + itemOffsets.get(i).y,
                            halfWidth, halfHeight, lightWidth, lightHeight, scale, scale, 0);
                } else {
                    batch.draw(config.pointerTexture,
                            getX(Align.bottomLeft) + itemOffsets.get(i).x,
                            getY(Align.bottomLeft) + itemOffsets.get(i).y,
                            halfWidth, halfHeight, lightWidth, lightHeight, scale, scale, 0);
                }

            } else if (elapsed > config.stageTime && elapsed < config.stageTime * 2) {

                float lightWidth = config.highlightTexture.getRegionWidth();
                float lightHeight = config.highlightTexture.getRegionHeight();

                float halfWidth = lightWidth / 2f;
                float halfHeight = lightHeight / 2f;

                Vector2 offset = scratch.set(0, config.wheelTexture.getRegionHeight() * config.frameRadius / 2f);

                float angle = image.getRotation() + sliceAngle * i + sliceAngle / 2f;

                offset.rotate(angle).add(center).scl(scale)
                        .add(getX(), getY())
                        .sub(halfWidth, halfHeight);

                if (i % 2 == 1) {
                    batch.draw(config.highlightTexture,
                            getX(Align.bottomLeft) + itemOffsets.get(i).x,
                            getY(Align.bottomLeft) + itemOffsets.get(i).y,
                            halfWidth, halfHeight, lightWidth, lightHeight, scale, scale, 0);
                } else {
                    batch.draw(config.pointerTexture,
                            getX(Align.bottomLeft) + itemOffsets.get(i).x,
                            getY(Align.bottomLeft) + itemOffsets.get(i).y,
                            halfWidth, halfHeight, lightWidth, lightHeight, scale, scale, 0);
                }

            } else {
                elapsed = 0;
            }
        }

    }

    /**
     * Weighted pick: it rolls 0..percentTotal-1 and returns the first item whose running sum
     * exceeds the roll. With percents 2500 and 7500, a roll of 2499 picks the first item and 2500
     * the second.
     */
    public int randomItemId() {
        int maxRoll = config.percentTotal - 1;
        int roll = MathUtils.random(0, maxRoll);
        int sum = 0;
        for (RewardInfo item : config.items) {
            sum += item.percent;
            if (roll < sum) {
                return item.outcomeId;
            }
        }
        throw new IllegalStateException("Wheel item percents inconsistency");
    }

    /**
     * Ids that are not below sliceCount are reported as errors, and calls made during a running
     * spin are ignored. The single action is reset by prepare before being re-added.
     */
    public void spinTo(float offset, int id) {
        if (id >= sliceCount) {
            if (listener != null) {
                listener.onError("outcome > partition");
            }
            return;
        }
        if (!spinning) {
            spinAction.prepare(offset, id);
            image.addAction(spinAction);
            spinning = true;
        }
    }

    public void setListener(SpinListener listener) {
        this.listener = listener;
    }

    public void spin() {
        // The wheel starts spinOffset degrees from the target, about 8.3 turns by default, and
        // winds back to it.
        spinTo(-config.spinOffset, randomItemId());
    }

    /**
     * Must run after setListener and before spinning or drawing. Any failure sets broken and is
     * logged and passed to the listener.
     */
    public void init() {
        try {

            sliceCount = config.items.size();

            if (!isConfigValid()) {
                broken = true;
                throw new IllegalStateException("wheel setting wrong");
            }

            itemsById.clear();
            int total = 0;
            for (RewardInfo item : config.items) {
                total += item.percent;
            }

            // The sum must equal percentTotal exactly so every roll in randomItemId finds an item.
            if (total != config.percentTotal) {
                throw new IllegalStateException("wheel percent inconsistency: " + total);
            }

            // If two items share an outcomeId, the last one is kept.
            for (RewardInfo item : config.items) {
                itemsById.put(item.outcomeId, item);
            }

            // For example, 8 items give 45-degree slices.
            sliceAngle = 360f / sliceCount;

            center = new Vector2(config.wheelTexture.getRegionWidth() / 2f,
                    config.wheelTexture.getRegionHeight() / 2f);

            // Must run before the Image is created, because the Image shows the texture that
            // renderWheel leaves in config.
            renderWheel();

            image = new Image(config.wheelTexture);
            // A centred origin makes the spin rotate the wheel about its middle.
            image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
            addActor(image);
            setWidth(image.getWidth());
            setHeight(image.getHeight());
            spinAction = new WheelSpinAction(this);
        } catch (Exception e) {
            broken = true;
            Gdx.app.error("Wheel error", e.getMessage());
            if (listener != null) listener.onError(e.getMessage());
        }

    }


}
