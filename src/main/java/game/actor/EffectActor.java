package game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.GameApp;

/**
 * A pooled particle effect drawn as an actor. Each .p file under particle/ gets its own pool, its
 * images taken from an atlas; an effect that does not loop removes itself when it ends, and a removed
 * effect goes back to its pool.
 */
public class EffectActor extends Actor {

    private static final ObjectMap<String, Kind> kinds = new ObjectMap<>();
    private static final Array<EffectActor> active = new Array<>();

    private static class Kind {
        String atlas;
        int initialCapacity, max;
        ParticleEffect prototype;
        ParticleEffectPool pool;
    }

    private final Affine2 local = new Affine2();
    private final Matrix4 previous = new Matrix4();
    private final Matrix4 transform = new Matrix4();
    private final Matrix4 localTransform = new Matrix4();
    private ParticleEffectPool.PooledEffect effect;

    /**
     * Registers a .p file with the atlas its images come from; nothing loads until it is obtained.
     */
    public EffectActor(String file, String atlasName, int initialCapacity, int max) {
        Kind kind = new Kind();
        kind.atlas = atlasName;
        kind.initialCapacity = initialCapacity;
        kind.max = max;
        kinds.put(file, kind);
    }

    private EffectActor(ParticleEffectPool.PooledEffect effect) {
        this.effect = effect;
    }

    public static EffectActor obtain(String file) {
        if (!kinds.containsKey(file)) new EffectActor(file, "particle", 1, 20);
        Kind kind = kinds.get(file);
        if (kind.pool == null) {
            kind.prototype = new ParticleEffect();
            kind.prototype.loadEmitters(Gdx.files.internal("particle/" + file));
            for (ParticleEmitter emitter : kind.prototype.getEmitters()) {
                Array<Sprite> sprites = new Array<>();
                for (String path : emitter.getImagePaths()) {
                    String name = Gdx.files.internal(path.replace('\\', '/')).nameWithoutExtension();
                    sprites.add(new Sprite(GameApp.getAssets().getRegion(kind.atlas, name)));
                }
                emitter.setSprites(sprites);
            }
            kind.pool = new ParticleEffectPool(kind.prototype, kind.initialCapacity, kind.max);
        }
        ParticleEffectPool.PooledEffect effect = kind.pool.obtain();
        // A freed effect keeps the looping a caller gave it; each new use starts from the file's.
        for (int i = 0; i < effect.getEmitters().size; i++) {
            effect.getEmitters().get(i).setContinuous(kind.prototype.getEmitters().get(i).isContinuous());
        }
        effect.start();
        return new EffectActor(effect);
    }

    public EffectActor spawn(Group parent, float x, float y) {
        setPosition(x, y);
        parent.addActor(this);
        active.add(this);
        return this;
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public void setLooping(boolean looping) {
        for (ParticleEmitter emitter : effect.getEmitters()) emitter.setContinuous(looping);
    }

    /** Removes every effect on screen, which returns them to their pools. */
    public static void freeAll() {
        for (EffectActor actor : new Array<>(active)) actor.remove();
        active.clear();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (effect == null) return;
        effect.update(delta);
        if (effect.isComplete()) remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (effect == null) return;
        previous.set(batch.getTransformMatrix());
        local.setToTrnRotScl(getX() + getOriginX(), getY() + getOriginY(), getRotation(), getScaleX(), getScaleY());
        batch.setTransformMatrix(transform.set(previous).mul(localTransform.set(local)));
        effect.draw(batch);
        batch.setTransformMatrix(previous);
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null && effect != null) {
            active.removeValue(this, true);
            effect.free();
            effect = null;
        }
    }
}
