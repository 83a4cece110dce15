/*
 * A board cube drawn as a scene2d actor. init sets its cell, direction, colour and texture
 * regions, and setNumber or setSizeMode can then turn it into a number tile or a two-cell cube.
 * moveToCell animates a move, pushes the previous cell and move type onto stacks, and times a
 * trail that draw renders from anchorPos, originVector and scaleVector; resumeMove pops those
 * stacks to play the move backwards. Stuck, click, pop-in, dim and break effects are queued as
 * delayed actions. Moves disable footer touch through the HUD at the start and enable it again
 * when their actions finish, or at once for moveRotate.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.model.dto.ColorDto;
import com.core.util.SoundPlayer;
import com.game.GameApp;
import com.game.config.ThemeColors;
import game.action.ArcAction;
import game.actor.EffectActor;

import java.util.Iterator;
import java.util.Objects;

public class MovingCube extends Actor {
    /**
     * A value of -1 means no number is shown; setNumber keeps positive values and resets anything
     * else to -1.
     */
    public int number = -1;
    public int column;
    public int row;
    public float moveDuration;
    public int direction;
    /**
     * Both step fields stay -1 until setStepInfo is called.
     */
    public int initialStep = -1;
    public int step = -1;
    public float speed = 0.1F;
    public int originColumn;
    public int originRow;
    /**
     * computeEndPos uses this as layer - column - 1, so column 0 gets the highest y; moveToCell
     * overwrites it on every move.
     */
    public int layer;
    /**
     * While true, the trail anchor sits half a cell from the cube and the trail scale shrinks on
     * each draw instead of stretching with distance; startMoveTransform sets it, and moveToCell,
     * finishMoveTo and finishMoveOut clear it.
     */
    public boolean fixedAnchor = false;
    /**
     * Cleared by a moveTo and set again when resumeMove brings the cube back.
     */
    public boolean canTouch = true;
    /**
     * Used as a 1-based index (minus one) for ThemeColors, but as is for ColorDto and for region
     * names.
     */
    public int colorIndex;
    /**
     * Undo stacks filled by moveToCell and popped by resumeMove; bendPoints gets an entry only for
     * moveRotate, which keeps it paired with the moveRotate entries of moveTypes. All three are
     * created in init, so init must run before any move.
     */
    Array<Vector2> pathPoints;
    Array<Vector2> bendPoints;
    Array<String> moveTypes;
    TextureRegion cubeRegion;
    TextureRegion effectRegion;
    TextureRegion arrowRegion;
    /**
     * Trail colour, and the cube colour in hard mode; baseColor is the usual batch colour and the
     * target of the stuck flash.
     */
    Color tintColor;
    Color baseColor;
    TextureRegion numberRegion;
    BitmapFont numberFont;
    /**
     * Scratch vectors reused on every frame by the trail drawing: anchorPos is where the trail is
     * drawn, scaleVector its scale and originVector its scale and rotation origin.
     */
    Vector2 anchorPos;
    Vector2 scaleVector;
    Vector2 originVector;
    Vector2 numberOffset;
    int dialDistance;
    int dialColumn;
    int dialRow;
    String numberText;
    /**
     * Stays -1 until setSizeMode; mode 1 gives the double-width cube and any other mode the
     * double-height one.
     */
    int sizeMode = -1;
    int sizeParam = -1;
    /**
     * Single-cell size recorded by init before setSizeMode can enlarge the actor.
     */
    float cellWidth;
    float cellHeight;
    String cubeKind;
    /**
     * The path stacks, vectors and colours stay null until init runs.
     */
    public MovingCube(float width, float height) {
        this.setSize(width, height);
        this.setOrigin(Align.center);
    }

    // 立方体破碎特效
    private void playBreakEffect() {
        // The sound plays even when the cube is already hidden; only the particles depend on
        // visibility.
        SoundPlayer.play("in_saw.mp3");
        if (this.isVisible()) {
            EffectActor effectActor = EffectActor.obtain("broken.p").spawn(this.getParent(), this.getX(Align.center), this.getY(Align.center));
            effectActor.setRotation(this.rotationAngle() + 90.0F);
            effectActor.setLooping(false);
            // Each emitter's first tint colour gets the red, green and blue of the cube's accent
            // colour in hard mode, or its theme colour otherwise, indexed by colorIndex - 1 and,
            // for themes, by cubeId - 1.
            Iterator<ParticleEmitter> iterator = effectActor.getEffect().getEmitters().iterator();
            while (iterator.hasNext()) {
                ParticleEmitter particleEmitter = iterator.next();
                if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                    particleEmitter.getTint().getColors()[0] = ThemeColors.accentColors[this.colorIndex - 1][0];
                    particleEmitter.getTint().getColors()[1] = ThemeColors.accentColors[this.colorIndex - 1][1];
                    particleEmitter.getTint().getColors()[2] = ThemeColors.accentColors[this.colorIndex - 1][2];
                } else {
                    particleEmitter.getTint().getColors()[0] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][this.colorIndex - 1][0];
                    particleEmitter.getTint().getColors()[1] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][this.colorIndex - 1][1];
                    particleEmitter.getTint().getColors()[2] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][this.colorIndex - 1][2];
                }
            }
        }
        // The cube is hidden whether or not particles were spawned, so later playBreakDelayed
        // calls find it invisible and do nothing.
        this.setVisible(false);
    }

    // 计算旋转移动的弧线终点
    private Vector2 computeStartOffset(int targetColumn, int targetRow, int layer) {
        // One of four cases is picked from the current cell against the target; if column or row
        // is unchanged, no case matches and (0, 0) is returned. Example: from column 3, row 4 to
        // column 2, row 2 with layer 6, cellWidth 100 and cellHeight 120 gives x = 100 * 3 = 300
        // and y = 100 * (6 - 2 - 1) = 300.
        Vector2 offset = new Vector2();
        int currentColumn = this.column;
        if (currentColumn > targetColumn && this.row > targetRow) {
            offset.x = this.cellWidth * (targetRow + 1);
            offset.y = (this.cellHeight - 20.0F) * (layer - targetColumn - 1);
        } else if (currentColumn < targetColumn && this.row > targetRow) {
            offset.x = this.cellWidth * targetRow;
            offset.y = (this.cellHeight - 20.0F) * (layer - targetColumn);
        } else if (currentColumn < targetColumn && this.row < targetRow) {
            offset.x = this.cellWidth * (targetRow - 1);
            offset.y = (this.cellHeight - 20.0F) * (layer - targetColumn - 1);
        } else if (currentColumn > targetColumn && this.row < targetRow) {
            offset.x = this.cellWidth * targetRow;
            offset.y = (this.cellHeight - 20.0F) * (layer - targetColumn - 2);
        }
        return offset;
    }

    // 计算锚点位置
    private Vector2 computeAnchorPos() {
        // With a fixed anchor, the trail starts half a cell right of getX and, for directions 1
        // and 4, half of (cellHeight - 20) above or below getY.
        if (this.fixedAnchor) {
            this.anchorPos.x = this.getX() + this.cellWidth / 2.0F;
            if (this.direction == 1) {
                this.anchorPos.y = this.getY() + (this.cellHeight - 20.0F) / 2.0F;
            } else if (this.direction == 4) {
                this.anchorPos.y = this.getY() - (this.cellHeight - 20.0F) / 2.0F;
            } else {
                this.anchorPos.y = this.getY();
            }
        } else {
            // Otherwise anchorPos keeps the start set by prepareTransform, and offset is how far
            // the cube has moved from it along its direction: up for 1, left for 2, right for 3
            // and down for 4.
            float offset = 0.0F;
            if (this.direction == 4) {
                offset = this.anchorPos.y - this.getY();
            } else if (this.direction == 1) {
                offset = this.getY() - this.anchorPos.y;
            } else if (this.direction == 3) {
                offset = this.getX() - this.anchorPos.x;
            } else if (this.direction == 2) {
                offset = this.anchorPos.x - this.getX();
            }
            // Past five spans, the anchor is moved after the cube by the excess. Example:
            // direction 3, cellWidth 100 and offset 600 reaches the 400 threshold, so anchorPos.x
            // moves right by 600 - 500 = 100. The call changes anchorPos, and draw makes several
            // calls each frame.
            if (offset >= (this.cellWidth - 20.0F) * 5.0F) {
                if (this.direction == 4) {
                    this.anchorPos.y = this.anchorPos.y - (offset - (this.cellHeight - 20.0F) * 5.0F);
                } else if (this.direction == 1) {
                    this.anchorPos.y = this.anchorPos.y + (offset - (this.cellHeight - 20.0F) * 5.0F);
                } else if (this.direction == 3) {
                    this.anchorPos.x = this.anchorPos.x + (offset - this.cellWidth * 5.0F);
                } else if (this.direction == 2) {
                    this.anchorPos.x = this.anchorPos.x - (offset - this.cellWidth * 5.0F);
                }
            }
        }
        return this.anchorPos;
    }

    // 计算终点位置
    private Vector2 computeEndPos(int column, int row, int layer) {
        // Row sets x in steps of cellWidth - 1, and column sets y counted down from layer.
        // Example: row 2, column 1, layer 6, cellWidth 101 and cellHeight 120 gives (200, 400).
        Vector2 endPos = new Vector2();
        endPos.x = (this.cellWidth - 1.0F) * row;
        endPos.y = (this.cellHeight - 20.0F) * (layer - column - 1);
        return endPos;
    }

    // 获取旋转角度
    private float rotationAngle() {
        // Direction 2 and any unknown value keep 0 degrees; 3 gives 180, 4 gives 90 and 1 gives
        // 270. The trail and the break effect both use this angle.
        float angle = 0.0F;
        if (this.direction == 3) {
            angle = 180.0F;
        } else if (this.direction == 4) {
            angle = 90.0F;
        } else if (this.direction == 1) {
            angle = 270.0F;
        }
        return angle;
    }

    // 计算缩放值
    private Vector2 computeOriginScale() {
        float offset;
        if (this.fixedAnchor) {
            // Shrinks the trail by layer * 2 per second of frame time, floored at 0. Example:
            // layer 6 at 0.016 s per frame removes 0.192 per call. draw calls this method twice
            // per draw, so the drop per frame is doubled.
            this.scaleVector.x = this.scaleVector.x - Gdx.graphics.getDeltaTime() * (this.layer * 2);
            if (this.scaleVector.x <= 0.0F) {
                this.scaleVector.x = 0.0F;
            }
        } else {
            // Stretches the trail to the distance moved in cell lengths once that distance reaches
            // cellWidth - 20. Example: direction 2, cellWidth 100 and offset 250 gives scale 2.5.
            // Below the threshold, the scale copied in prepareTransform is kept.
            offset = 0.0F;
            if (this.direction == 4) {
                offset = this.computeAnchorPos().y - this.getY();
            } else if (this.direction == 1) {
                offset = this.getY() - this.computeAnchorPos().y;
            } else if (this.direction == 3) {
                offset = this.getX() - this.computeAnchorPos().x;
            } else if (this.direction == 2) {
                offset = this.computeAnchorPos().x - this.getX();
            }
            if (offset >= this.cellWidth - 20.0F) {
                if (this.direction == 4) {
                    this.scaleVector.x = offset / (this.cellWidth - 20.0F);
                } else if (this.direction == 1) {
                    this.scaleVector.x = offset / (this.cellWidth - 20.0F);
                } else if (this.direction == 3) {
                    this.scaleVector.x = offset / this.cellWidth;
                } else if (this.direction == 2) {
                    this.scaleVector.x = offset / this.cellWidth;
                }
            }
        }
        return this.scaleVector;
    }

    // 尝试触发破碎特效
    private void tryBreakEffect(boolean playBreakEffect) {
        // Unlike finishMoveTo, this leaves fixedAnchor unchanged; it runs after a moveRotate's
        // ArcAction.
        this.playBreakDelayed(playBreakEffect, 0.0F);
    }

    // 完成移动到目标位置后的处理
    private void finishMoveTo(boolean playBreakEffect) {
        // Runs after a moveTo animation; the break plays only when intoSaw was passed to
        // moveToCell.
        this.fixedAnchor = false;
        this.playBreakDelayed(playBreakEffect, 0.0F);
    }

    // 完成移出后的处理
    private void finishMoveOut() {
        // For moveOut, footer touch comes back only here, after the cube has flown off and been
        // hidden.
        this.fixedAnchor = false;
        this.setVisible(false);
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
    }

    // 准备立方体动画起点
    private void prepareTransform() {
        // The right-center point. Vertical moves of a sizeMode 1 cube use top-center instead.
        this.setOrigin(Align.right | Align.center);
        if (this.direction == 1 && this.sizeMode == 1) {
            this.setOrigin(Align.top | Align.center);
        }
        if (this.direction == 4 && this.sizeMode == 1) {
            this.setOrigin(Align.top | Align.center);
        }
        // The trail's starting scale and origin are copied from the actor, so it begins at the
        // cube's current size.
        this.scaleVector.x = this.getScaleX();
        this.scaleVector.y = this.getScaleY();
        this.originVector.x = this.getOriginX();
        this.originVector.y = this.getOriginY();
        // anchorPos is set to where the trail first appears: half a cell left of the cube for
        // vertical moves (at the cube for sizeMode 1), a full cell left for direction 3, and at
        // the cube for direction 2. Other directions leave it unchanged.
        if (this.direction == 4) {
            if (this.sizeMode == 1) {
                this.anchorPos.x = this.getX();
            } else {
                this.anchorPos.x = this.getX() - this.cellWidth / 2.0F;
            }
            this.anchorPos.y = this.getY() + (this.cellHeight - 20.0F) / 2.0F;
        } else if (this.direction == 1) {
            if (this.sizeMode == 1) {
                this.anchorPos.x = this.getX();
                this.anchorPos.y = this.getY() - (this.cellHeight - 20.0F) * 2.0F;
            } else {
                this.anchorPos.x = this.getX() - this.cellWidth / 2.0F;
                this.anchorPos.y = this.getY() - (this.cellHeight - 20.0F) / 2.0F;
            }
        } else if (this.direction == 3) {
            this.anchorPos.x = this.getX() - this.cellWidth;
            this.anchorPos.y = this.getY();
        } else if (this.direction == 2) {
            this.anchorPos.x = this.getX();
            this.anchorPos.y = this.getY();
        }
    }

    // 加载立方体效果图
    private void loadCubeEffect() {
        // Setting effectRegion is what makes draw render the trail; resetOrigin clears it again.
        this.effectRegion = GameApp.getAssets().getRegion("not-tiny", "cube_effect");
    }

    // 开始移动变换
    private void startMoveTransform() {
        // The left-center point. Fixing the anchor switches the trail from
        // stretching to shrinking.
        this.setOrigin(Align.left | Align.center);
        this.originVector.x = this.getOriginX();
        this.originVector.y = this.getOriginY();
        this.fixedAnchor = true;
    }

    // 重置锚点
    private void resetOrigin() {
        // Ends the trail by clearing effectRegion, and restores the centre origin that pop-in and
        // the stuck animation scale around.
        this.effectRegion = null;
        this.setOrigin(Align.center);
    }

    // 隐藏立方体
    private void hide() {
        this.setVisible(false);
    }

    // 设置数字
    public void setNumber(int number) {
        // Call after init, since the cube region name below is built from colorIndex.
        this.number = number;
        this.numberText = "" + this.number;
        // A positive number turns the cube into an untouchable number tile with no cube region.
        // Zero or a negative number restores the coloured cube and sets number back to -1 with
        // empty text.
        if (this.number > 0) {
            this.setTouchable(Touchable.disabled);
            this.numberFont = GameApp.getAssets().getFont("font_number.fnt");
            this.numberRegion = GameApp.getAssets().getRegion("not-tiny", "cube_number");
            this.cubeRegion = null;
        } else {
            this.setTouchable(Touchable.enabled);
            this.cubeRegion = GameApp.getAssets().getRegion("not-tiny", "cube_" + GameApp.getData().profile.cubeId + "_clr" + this.colorIndex);
            this.numberFont = null;
            this.numberRegion = null;
            this.number = -1;
            this.numberText = "";
        }
    }

    // 设置步骤信息
    public void setStepInfo(int step, int distance, int dialColumn, int dialRow) {
        this.step = step;
        // initialStep keeps the starting value of step.
        this.initialStep = step;
        this.dialDistance = distance;
        this.dialColumn = dialColumn;
        this.dialRow = dialRow;
    }

    // 设置尺寸模式
    public void setSizeMode(int mode, int param) {
        // Must follow init, which records the single-cell size first. Mode 1 doubles the width
        // (100 becomes 200); any other mode makes the height 2h - 20 (120 becomes 220). Either way
        // the cube region is swapped for the x or y variant.
        this.sizeMode = mode;
        this.sizeParam = param;
        if (mode == 1) {
            this.cubeRegion = GameApp.getAssets().getRegion("not-tiny", "cube_" + GameApp.getData().profile.cubeId + "x_clr" + this.colorIndex);
            this.setWidth(this.getWidth() * 2.0F);
        } else {
            this.cubeRegion = GameApp.getAssets().getRegion("not-tiny", "cube_" + GameApp.getData().profile.cubeId + "y_clr" + this.colorIndex);
            this.setHeight(this.getHeight() * 2.0F - 20.0F);
        }
    }

    // 播放立方体卡住动画
    public void playStuckAnimation(float delay) {
        // Both colour actions change baseColor, the colour draw sets on the batch, rather than the
        // actor colour. The cube flashes to F38371 and back to white over 0.05 s each, while
        // scaling to 1.1 and back.
        ColorAction colorAction = new ColorAction();
        colorAction.setColor(this.baseColor);
        colorAction.setEndColor(Color.valueOf("F38371"));
        colorAction.setDuration(0.05F);
        ColorAction colorAction2 = new ColorAction();
        colorAction2.setColor(this.baseColor);
        colorAction2.setEndColor(Color.WHITE);
        colorAction2.setDuration(0.05F);
        this.addAction(Actions.delay(delay, Actions.sequence(Actions.run(() -> {
            SoundPlayer.play("in_stuck.mp3");
        }), Actions.parallel(Actions.scaleTo(1.1F, 1.1F, 0.05F), colorAction), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.05F), colorAction2))));
    }

    // 播放点击动画
    public void playClickAnimation(int direction, float delay) {
        // The position is captured now, so the cube returns to where it was at call time, not
        // where it is when the delay ends.
        Vector2 startPos = new Vector2();
        startPos.x = this.getX();
        startPos.y = this.getY();
        Vector2 nudge = new Vector2();
        // A 4-pixel nudge along the move direction: 2 left and 3 right, and because y is
        // subtracted below, 1 up and 4 down, matching moveOut's travel.
        nudge.x = direction == 2 ? -4.0F : (direction == 3 ? 4.0F : 0.0F);
        nudge.y = direction == 1 ? -4.0F : (direction == 4 ? 4.0F : 0.0F);
        this.addAction(Actions.delay(delay, Actions.sequence(Actions.run(() -> {
            SoundPlayer.play("in_click.mp3");
        }), Actions.moveTo(startPos.x + nudge.x, startPos.y - nudge.y, 0.05F), Actions.moveTo(startPos.x, startPos.y, 0.05F))));
    }

    // 播放弹出动画
    public void playPopIn(float time) {
        this.setOrigin(Align.center);
        this.setScale(0.7F);
        // time is used both as the delay and as the duration of the swing back to scale 1.
        this.addAction(Actions.delay(time, Actions.sequence(Actions.scaleTo(1.0F, 1.0F, time, Interpolation.swingOut))));
    }

    // 延迟播放破碎动画
    public void playBreakDelayed(boolean status, float delay) {
        // Visibility is checked at call time; if the cube hides during the delay, playBreakEffect
        // still runs and plays only its sound.
        if (status && this.isVisible()) {
            this.addAction(Actions.delay(delay, Actions.run(() -> {
                this.playBreakEffect();
            })));
        }
    }

    // 播放变暗动作
    public void playDimAction(float duration) {
        // The duration is kept in moveDuration, which moveToCell reuses to scale and fade the cube
        // back to 1.
        this.moveDuration = duration;
        this.addAction(Actions.parallel(
                Actions.scaleTo(0.9F, 0.9F, duration),
                Actions.alpha(0.9F, this.moveDuration)));
    }

    // 恢复移动
    public void resumeMove() {
        // Plays the last recorded move backwards: touch goes off, the move counter gets +1, and
        // the previous cell comes off the stacks. pathPoints must hold at least one entry.
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.disabled);
        GameApp.getHud().sendEvent("headerUIHandler", "changeMove", 1, null);
        String moveType = "";
        // An empty moveTypes leaves moveType empty, so moveTypeCode stays 4, which matches no
        // case, and no animation is queued.
        if (this.moveTypes.notEmpty()) {
            moveType = this.moveTypes.pop();
        }

        Vector2 pathPoint = this.pathPoints.pop();
        this.column = (int) pathPoint.x;
        this.originColumn = (int) pathPoint.x;
        this.row = (int) pathPoint.y;
        this.originRow = (int) pathPoint.y;
        this.canTouch = true;
        this.setVisible(true);
        // The cube is shown fully transparent, and the fadeIn below brings it back.
        this.getColor().a = 0.0F;
        Vector2 endPos = this.computeEndPos(this.column, this.row, this.layer);
        byte moveTypeCode = 4;
        // Speed is distance / 4000, made positive and then halved. Example: 400 pixels gives 400 /
        // 4000 / 2 = 0.05 s, a quarter of the forward moveToCell time.
        if (this.direction == 2 || this.direction == 3) {
            this.speed = (endPos.x - this.getX()) / 4000.0F;
        }

        if (this.direction == 1 || this.direction == 4) {
            this.speed = (endPos.y - this.getY()) / 4000.0F;
        }

        if (this.speed < 0.0F) {
            this.speed *= -1.0F;
        }

        this.speed /= 2.0F;
        switch (moveType) {
            case "broken":
                moveTypeCode = 0;
                break;
            case "moveOut":
                moveTypeCode = 1;
                break;
            case "moveRotate":
                moveTypeCode = 3;
                break;
            case "moveTo":
                moveTypeCode = 2;
        }

        // broken, moveOut and moveTo all slide straight back to the popped cell; moveRotate
        // replays through ArcAction with its stored bend point.
        switch (moveTypeCode) {
            case 0:
            case 1:
            case 2:
                this.addAction(Actions.sequence(Actions.parallel(
                        Actions.fadeIn(this.speed),
                        Actions.moveTo(endPos.x, endPos.y, this.speed, Interpolation.smooth2),
                        Actions.delay(this.speed / 2.0F, Actions.run(() -> {
                            SoundPlayer.play("in_booster_undo.mp3");
                        }))),
                        Actions.run(() -> {
                    GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
                })));
                break;
            case 3:
                // bendPoints gets an entry only for moveRotate, so this pop matches the one pushed
                // by the forward move.
                Vector2 bendPoint = this.bendPoints.pop();
                this.addAction(Actions.sequence(Actions.parallel(
                        Actions.fadeIn(0.3F),
                        ArcAction.create(endPos.x, endPos.y, bendPoint.x, bendPoint.y, 0.3F, Interpolation.linear, false)),
                        Actions.run(() -> {
                            GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
                        })));
        }

    }

    // 移动到网格位置
    public void moveToCell(String moveType, int column, int row, int layer, int cells, boolean intoSaw) {
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.disabled);
        Vector2 pathPoint = new Vector2();
        // Must run before column and row are overwritten below, since the offset depends on the
        // current cell.
        Vector2 startOffset = this.computeStartOffset(column, row, layer);
        // moveTo and moveOut push the old cell and type, and moveRotate also pushes a bend point.
        // Other types, such as setScale, record nothing, so resumeMove has nothing of theirs to
        // pop.
        if (!Objects.equals(moveType, "moveTo") && !Objects.equals(moveType, "moveOut")) {
            if (Objects.equals(moveType, "moveRotate")) {
                this.moveTypes.add(moveType);
                pathPoint.x = this.column;
                pathPoint.y = this.row;
                this.pathPoints.add(pathPoint);
                // startOffset is the same object that is pushed here and later passed to
                // ArcAction, so the lowered y applies to both this move and its undo.
                startOffset.y -= 20.0F;
                this.bendPoints.add(startOffset);
            }
        } else {
            this.moveTypes.add(moveType);
            pathPoint.x = this.column;
            pathPoint.y = this.row;
            this.pathPoints.add(pathPoint);
        }

        this.layer = layer;
        this.column = column;
        this.row = row;
        Vector2 endPos = this.computeEndPos(column, row, layer);
        Vector2 offset = new Vector2();
        // This nudge is used only by setScale and follows the same direction rule as
        // playClickAnimation.
        offset.x = this.direction == 2 ? -4.0F : (this.direction == 3 ? 4.0F : 0.0F);
        offset.y = this.direction == 1 ? -4.0F : (this.direction == 4 ? 4.0F : 0.0F);
        // Speed is distance / 2000 along the move axis, made positive: 400 pixels gives 0.2 s. A
        // direction outside 1 to 4 keeps the previous speed.
        if (this.direction == 2 || this.direction == 3) {
            this.speed = (endPos.x - this.getX()) / 2000.0F;
        }

        if (this.direction == 1 || this.direction == 4) {
            this.speed = (endPos.y - this.getY()) / 2000.0F;
        }

        if (this.speed < 0.0F) {
            this.speed *= -1.0F;
        }

        // Cleared so the trail stretches with distance until startMoveTransform fixes the anchor.
        this.fixedAnchor = false;
        switch (moveType) {
            case "moveOut":
                GameApp.getHud().sendEvent("headerUIHandler", "changeMove", -1, null);
                // idSoundNext cycles from 1 to 5: a -1 or a 5 steps to 0 or 6 and is reset to 1,
                // so in_go_1 to in_go_5 play in turn. The value is saved before the sound plays.
                ++GameApp.getData().profile.idSoundNext;
                if (GameApp.getData().profile.idSoundNext == 0) {
                    GameApp.getData().profile.idSoundNext = 1;
                }

                if (GameApp.getData().profile.idSoundNext == 6) {
                    GameApp.getData().profile.idSoundNext = 1;
                }

                GameApp.saveData();
                SoundPlayer.play("in_go_" + GameApp.getData().profile.idSoundNext + ".mp3");
                // The destination is 20 times the current size away along the move direction, so a
                // two-cell cube flies farther.
                Vector2 destination = new Vector2();
                if (this.direction == 1) {
                    destination.x = this.getX();
                    destination.y = this.getY() + (this.getHeight() - 20.0F) * 20.0F;
                } else if (this.direction == 4) {
                    destination.x = this.getX();
                    destination.y = this.getY() - (this.getHeight() - 20.0F) * 20.0F;
                } else if (this.direction == 2) {
                    destination.x = this.getX() - this.getWidth() * 20.0F;
                    destination.y = this.getY();
                } else if (this.direction == 3) {
                    destination.x = this.getX() + this.getWidth() * 20.0F;
                    destination.y = this.getY();
                }

                // Speed is the flight distance / 4000: a 100-wide cube flies 2000 pixels in 0.5 s.
                // This value also times the trail below.
                if (this.direction == 2 || this.direction == 3) {
                    this.speed = (destination.x - this.getX()) / 4000.0F;
                }

                if (this.direction == 1 || this.direction == 4) {
                    this.speed = (destination.y - this.getY()) / 4000.0F;
                }

                if (this.speed < 0.0F) {
                    this.speed *= -1.0F;
                }

                // Scale and alpha return to 1 over moveDuration, undoing playDimAction, while the
                // flight takes speed seconds.
                this.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.0F, 1.0F, this.moveDuration),
                                Actions.alpha(1.0F, this.moveDuration),
                                Actions.moveTo(destination.x, destination.y, this.speed, Interpolation.slowFast)),
                        Actions.run(() -> {
                            this.finishMoveOut();
                        })));
                break;
            case "moveRotate":
                this.addAction(Actions.sequence(ArcAction.create(endPos.x, endPos.y, startOffset.x, startOffset.y, 0.3F, Interpolation.linear, false), Actions.run(() -> {
                    this.tryBreakEffect(intoSaw);
                })));
                // Footer touch is enabled again as soon as the ArcAction sequence is queued, not
                // when it ends.
                GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
                break;
            case "moveTo":
                GameApp.getHud().sendEvent("headerUIHandler", "changeMove", -1, null);
                // A cube moved with moveTo takes no further taps until resumeMove sets canTouch
                // again.
                this.canTouch = false;
                this.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.0F, 1.0F, this.moveDuration),
                                Actions.alpha(1.0F, this.moveDuration),
                                Actions.moveTo(endPos.x, endPos.y, this.speed, Interpolation.slowFast)),
                        Actions.run(() -> this.finishMoveTo(intoSaw)),
                        Actions.run(() -> GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled))));
                break;
            case "setScale":
                // setScale bumps the cube 4 pixels past its cell and back, with each leg taking
                // moveDuration.
                this.addAction(Actions.parallel(
                        Actions.scaleTo(1.0F, 1.0F, this.moveDuration),
                        Actions.alpha(1.0F, this.moveDuration),
                        Actions.sequence(Actions.moveTo(endPos.x + offset.x, endPos.y - offset.y, this.moveDuration), Actions.moveTo(endPos.x, endPos.y, this.moveDuration), Actions.run(() -> {
                            GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
                        }))));
        }

        // Trail timeline for moveTo and moveOut: prepareTransform runs now, effectRegion is set at
        // speed / 10, the anchor is fixed at 9 * speed / 10, and the trail is removed speed / 4.5
        // after that. For speed 0.2 these fall at 0.02 s, 0.18 s and about 0.224 s.
        if (!moveType.equals("setScale") && !moveType.equals("moveRotate")) {
            this.addAction(Actions.sequence(Actions.run(() -> {
                this.prepareTransform();
            }), Actions.parallel(Actions.delay(this.speed / 10.0F, Actions.run(() -> {
                this.loadCubeEffect();
            })), Actions.sequence(Actions.delay(this.speed / 10.0F * 9.0F, Actions.run(() -> {
                this.startMoveTransform();
            })), Actions.delay(this.speed / 4.5F, Actions.run(() -> {
                this.resetOrigin();
            }))))));
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The trail is drawn first, then the cube, arrow, number plate and number text, so each
        // later layer covers the earlier ones.
        batch.getColor().a = 1.0F;
        if (this.effectRegion != null) {
            // The trail is drawn at anchorPos with the scale from computeOriginScale and the angle
            // from rotationAngle. sizeMode 2 passes width and height in order; other modes pass
            // them swapped.
            batch.setColor(this.tintColor);
            if (this.sizeMode == 2) {
                batch.draw(this.effectRegion, this.computeAnchorPos().x, this.computeAnchorPos().y, this.originVector.x, this.originVector.y, this.getWidth(), this.getHeight(), this.computeOriginScale().x, this.computeOriginScale().y, this.rotationAngle());
            } else {
                batch.draw(this.effectRegion, this.computeAnchorPos().x, this.computeAnchorPos().y, this.originVector.x, this.originVector.y, this.getHeight(), this.getWidth(), this.computeOriginScale().x, this.computeOriginScale().y, this.rotationAngle());
            }
        }

        // baseColor is reapplied after each region drawn in another colour.
        batch.setColor(this.baseColor);
        if (this.cubeRegion != null) {
            // Hard mode tints the cube with tintColor, because its region name from init carries
            // no colour index.
            if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                batch.setColor(this.tintColor);
            }

            batch.draw(this.cubeRegion, this.getX(Align.bottomLeft), this.getY(Align.bottomLeft), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), 0.0F);
            batch.setColor(this.baseColor);
        }

        if (this.arrowRegion != null) {
            // The arrow keeps single-cell size; on a two-cell cube it is shifted half a cell to
            // sit in the middle.
            batch.draw(
                    this.arrowRegion,
                    this.getX(Align.bottomLeft) + (this.getWidth() > this.cellWidth ? this.cellWidth / 2.0F : 0.0F),
                    this.getY(Align.bottomLeft) + (this.getHeight() > this.cellHeight ? this.cellHeight / 2.0F : 0.0F),
                    this.getOriginX(),
                    this.getOriginY(),
                    this.cellWidth,
                    this.cellHeight,
                    this.getScaleX(),
                    this.getScaleY(),
                    0.0F);
        }

        if (this.numberRegion != null) {
            batch.draw(this.numberRegion, this.getX(Align.bottomLeft), this.getY(Align.bottomLeft), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), 0.0F);
        }

        if (this.numberFont != null) {
            // Single-digit numbers shift right by 17 pixels. numberOffset.x starts at 0 from init
            // and is set only here.
            if (this.number < 10) {
                this.numberOffset.x = 17.0F;
            }

            this.numberFont.draw(batch, "" + numberText, this.getX(Align.center) - this.getWidth() / 5.0F + this.numberOffset.x, this.getY(Align.center) + this.getHeight() / 20.0F);
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Hides the cube after delay when status is true, and does nothing otherwise.
     */
    public void scheduleHide(boolean status, float delay) {
        if (status) {
            this.addAction(Actions.delay(delay, Actions.run(() -> {
                this.hide();
            })));
        }
    }

    // 初始化立方体参数
    public void init(String cubeKind, int column, int row, int direction, int colorIndex) {
        // Must be the first call after construction: it creates the path stacks, vectors and
        // colours the other methods use, and records the current size as the single-cell size.
        this.cubeKind = cubeKind;
        this.column = column;
        this.row = row;
        this.direction = direction;
        this.colorIndex = colorIndex;
        this.speed = 0.1F;
        this.cellWidth = this.getWidth();
        this.cellHeight = this.getHeight();
        this.pathPoints = new Array<>();
        this.bendPoints = new Array<>();
        this.moveTypes = new Array<>();
        this.scaleVector = new Vector2();
        this.anchorPos = new Vector2();
        this.originVector = new Vector2();
        this.numberOffset = new Vector2();
        this.baseColor = new Color(Color.WHITE);
        this.tintColor = new Color();
        // Hard mode takes the colour from ColorDto at colorIndex itself; other modes use palette
        // entry [cubeId - 1][colorIndex - 1].
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            this.tintColor.set(Color.valueOf(ColorDto.getColors().get(this.colorIndex).hexColor));
        } else {
            this.tintColor.set(Color.valueOf(ThemeColors.palettes[GameApp.getData().profile.cubeId - 1][this.colorIndex - 1]));
        }

        // Regions are loaded only for directions 1 to 4; any other direction leaves both regions
        // unset here, and draw skips null regions.
        if (this.direction <= 4 && this.direction >= 1) {
            String cubePrefix = "cube_" + GameApp.getData().profile.cubeId + "_clr" + this.colorIndex;
            String arrowPrefix = "cube_" + GameApp.getData().profile.cubeId + "_clr" + this.colorIndex + "_arr" + this.direction;
            if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                arrowPrefix = "cube_island_arr" + this.direction;
                cubePrefix = "cube_island";
            }

            this.cubeRegion = GameApp.getAssets().getRegion("not-tiny", cubePrefix);
            this.arrowRegion = GameApp.getAssets().getRegion("not-tiny", arrowPrefix);
        }

    }
}
