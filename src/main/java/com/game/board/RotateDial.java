/*
 * A pressable dial that draws a base image and a dial image, with stick-and-dot pairs attached on
 * its four sides. initialize must run before anything else, because it creates dialImage and the
 * sticks and dots arrays that every other method reads. addStickRow builds each pair and gives the
 * stick and its dot the same "r<row>c<col>" name. rotateStick, slideDot, fadeOutNamed and
 * fadeInNamed all find their targets by that name, so one call moves or fades a whole pair.
 * playTurnAnimation bounces the dial for one turn, and stepTime sets the timing of both the turn
 * and the later fade-out.
 */
package com.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ImageBuilder;

import java.util.Objects;

import game.action.ArcAction;

public class RotateDial extends PressButton {
    /**
     * The value "tut" makes initialize create tutorialStick and makes playTurnAnimation animate
     * it; any other value leaves tutorialStick null.
     */
    String mode;
    int column, row,kind;
    Image dialImage, tutorialStick;
    /**
     * A stick and its dot are added together with matching names, but the two arrays are searched
     * separately by name and never by a shared index.
     */
    Array<Image> sticks;
    Array<Image> dots;
    int selected = -1;
    /**
     * This is the length of one turn in seconds; bounces use 2/3 of it going out and 1/3 coming
     * back, so 0.3 gives 0.2 s and then 0.1 s.
     */
    float stepTime = 0.3F;

    /**
     * Centering the origin makes scaling and rotation of the whole dial pivot on its middle.
     */
    public RotateDial(float width, float height) {
        setSize(width, height);
        setOrigin(Align.center);
    }

    /**
     * This runs as the last step of slideDot, so a dot that has arrived draws over the sticks and
     * dial.
     */
    private void bringDotToFront(int i) {
        dots.get(i).toFront();
    }

    /**
     * This runs from an Actions.run inside rotateStick and snaps the stick onto the dial center
     * while it rotates.
     */
    private void moveStick(int i, Vector2 pos) {

        sticks.get(i).setPosition(pos.x, pos.y);
    }

    // Moves every dot with the given name along an arc, depending on the side of the dial it sits on
    public void slideDot(String side, String name, int multi, int dir) {
        Vector2 pos = new Vector2();
        Vector2 posTo = new Vector2();
        Vector2 posmid = new Vector2();
        // posmid is the center of the dial image in this group's coordinates, and every target
        // below is offset from it.
        posmid.x = dialImage.getX(Align.center);
        posmid.y = dialImage.getY(Align.center);
        // multi scales the distance from the center and dir flips its sign. For "bot" with dir 1
        // and multi 1, pos.y = mid.y - (height - 14) - 3 and the arc ends width/1.2 to the left
        // and 12 lower. An unmatched side leaves both points at 0,0.
        switch (side) {
            case "bot":
                pos.x = posmid.x - 16;
                pos.y = (posmid.y - (getHeight() - (dir == 1 ? 14 : 25)) * multi * dir) + (multi > 1 ? 0 : -3);
                posTo.x = pos.x - getWidth() / 1.2F;
                posTo.y = pos.y - 12;
                break;
            case "top":
                pos.x = posmid.x - 16;
                pos.y = (posmid.y + (getHeight() - (dir == 1 ? 25 : 10)) * multi * dir) + (multi > 1 ? 0 : -3);
                posTo.x = pos.x + getWidth() / 1.5F;
                posTo.y = pos.y + 12;
                break;
            case "left":
                pos.x = posmid.x - (getWidth() - (dir == 1 ? -7 : 15)) * multi * dir + (multi > 1 ? 0 : -5);
                pos.y = posmid.y - 12;
                posTo.x = pos.x + 7;
                posTo.y = pos.y + getHeight() / 1.2F;
                break;
            case "right":
                pos.x = posmid.x + (getWidth() - (dir == 1 ? 10 : 0)) * multi * dir + (multi > 1 ? 0 : -10);
                pos.y = posmid.y - 12;
                posTo.x = pos.x + 7;
                posTo.y = pos.y - getHeight() / 1.3F;
                break;
        }

        // Each dot with a matching name arcs for a fixed 0.3 s, which does not follow stepTime.
        // dotIndex is read back when the action finishes, so the dots array must keep its order
        // until then.
        for (int i = 0; i < dots.size; i++) {
            if (Objects.equals(dots.get(i).getName(), name)) {
                int dotIndex = i;
                dots.get(i).addAction(Actions.sequence(ArcAction.create(pos.x, pos.y, posTo.x, posTo.y, 0.3F, Interpolation.linear, false), Actions.run(() -> bringDotToFront(dotIndex))));
            }

        }


    }

    /**
     * i scales the tutorial stick's turn. Both rotation targets come from the rotation at call
     * time, so the stick ends at its old angle plus 90*i; for example, i = -1 turns it back 90
     * degrees. The sound fires at the peak of the dial's bounce, which is one third of stepTime.
     */
    public void playTurnAnimation(int i) {
        dialImage.addAction(Actions.sequence(Actions.moveBy(0, 50, stepTime / 3 * 2), Actions.moveBy(0, -50, stepTime / 3)));
        this.addAction(Actions.delay(stepTime / 3, Actions.run(() -> SoundPlayer.play("in_turn.mp3"))));
        baseImage.addAction(Actions.sequence(Actions.scaleBy(0.05F, 0.05F, stepTime / 3 * 2), Actions.scaleBy(-0.05F, -0.05F, stepTime / 3)));
        if(Objects.equals(mode, "tut")){
            // The scale goes up to 1.6 by 1.1 and settles at 1.4 by 1.0, the same scale initialize
            // gives the stick.
            tutorialStick.addAction(Actions.parallel(Actions.sequence(Actions.rotateTo(tutorialStick.getRotation() + i * 60, 0.17F), Actions.rotateTo(tutorialStick.getRotation() + i * 90, 0.1F)),
                    Actions.sequence(Actions.scaleTo(1.6F, 1.1F, 0.2F), Actions.scaleTo(1.4F, 1.0F, 0.1F))));
        }
    }

    /**
     * dir is added to each matching stick's current rotation. The stick pulses 0.36 wider, snaps
     * to the dial center 4 units below its middle, and rotates over one stepTime, all at the same
     * time.
     */
    public void rotateStick(String name, float dir) {

        for (int i = 0; i < sticks.size; i++) {

            if (Objects.equals(sticks.get(i).getName(), name)) {
                final int j = i;
                float finalRot = sticks.get(j).getRotation() + dir;
                Vector2 stickVec = new Vector2();
                stickVec.x = dialImage.getX(Align.center);
                stickVec.y = dialImage.getY(Align.center) - 4;
                Vector2 scaleVec = new Vector2();
                scaleVec.x = sticks.get(j).getScaleX();
                scaleVec.y = sticks.get(j).getScaleY();
                // A final angle that is a multiple of 180 means a horizontal stick, which rests
                // 0.11 wider; otherwise it rests 0.11 narrower. For example, 90 plus 90 gives 180,
                // so it gets +0.11.
                if (finalRot % 180 == 0) scaleVec.x = sticks.get(j).getScaleX() + 0.11F;
                else scaleVec.x = sticks.get(j).getScaleX() - 0.11F;
                scaleVec.y = sticks.get(j).getScaleY();
                sticks.get(j).addAction(Actions.sequence(
                        Actions.parallel(Actions.sequence(Actions.scaleTo(scaleVec.x + 0.36F, scaleVec.y, stepTime / 3 * 2), Actions.scaleTo(scaleVec.x, scaleVec.y, stepTime / 3)),
                                (Actions.run(() -> moveStick(j, stickVec))),
                                Actions.rotateTo(finalRot, stepTime)
                        )
                ));
            }

        }

    }

    /**
     * The stepTime delay lets the turn animation finish before the pair fades out.
     */
    public void fadeOutNamed(String name) {
        System.out.println(name);
        for (int i = 0; i < dots.size; i++) {
            if (Objects.equals(dots.get(i).getName(), name)) {
                dots.get(i).addAction(Actions.delay(stepTime, Actions.fadeOut(0.1F)));
            }
        }
        for (int i = 0; i < sticks.size; i++) {
            if (Objects.equals(sticks.get(i).getName(), name)) {
                sticks.get(i).addAction(Actions.delay(stepTime, Actions.fadeOut(0.1F)));
            }
        }


    }

    public void setSelected(int selectedButton) {
        selected = selectedButton;
    }

    /**
     * The name and group key are "r" + row + "c" + col, so row 2, col 3 gives "r2c3". Sticks
     * rotate 90, 270, 180 or 0 for top, bot, left or right. The stick's origin is at its
     * left-center, so it pivots at its inner end. count stretches the stick and pushes the dot
     * out; for "right" with count 2, the dot x is (width - 2) * 2.
     */
    public void addStickRow(String side, int count, int row, int col) {
        switch (side) {

            case "top":
                Image topStick = ImageBuilder.create().setRegionName("rotate_stick2").setScale(0.9F * count, 0.9F).setRotation(90).setOrigin(Align.left | Align.center)
                        .setPositionAndLayer(getWidth() / 2, 5, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                topStick.setName("r" + row + "c" + col);
                sticks.add(topStick);
                Image topDot = ImageBuilder.create().setRegionName("rotate_dot").setOrigin(Align.center)
                        .setPositionAndLayer(0, (getHeight() - 10) * count + (count > 1 ? -7 : 0), 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                topDot.setName("r" + row + "c" + col);

                dots.add(topDot);
                // Bringing the dial forward hides the inner end of the new stick.
                dialImage.toFront();
                break;
            case "bot":

                Image botStick = ImageBuilder.create().setRegionName("rotate_stick2").setScale(0.9F * count, 0.9F).setRotation(270).setOrigin(Align.left | Align.center)
                        .setPositionAndLayer(getWidth() / 2, 5, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                botStick.setName("r" + row + "c" + col);
                sticks.add(botStick);
                Image botDot = ImageBuilder.create().setRegionName("rotate_dot").setOrigin(Align.center)
                        .setPositionAndLayer(0, (-getHeight() + 10) * count, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                botDot.setName("r" + row + "c" + col);

                dots.add(botDot);
                dialImage.toFront();

                break;
            case "left":
                Image leftStick = ImageBuilder.create().setRegionName("rotate_stick2").setScale(count * 0.94F, 0.9F).setRotation(180).setOrigin(Align.left | Align.center)
                        .setPositionAndLayer(getWidth() / 2 - 5, 12, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                leftStick.setName("r" + row + "c" + col);
                sticks.add(leftStick);
                Image dotLeft = ImageBuilder.create().setRegionName("rotate_dot").setOrigin(Align.center)
                        .setPositionAndLayer(-(getWidth() - 2) * count, 12, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                dotLeft.setName("r" + row + "c" + col);

                dots.add(dotLeft);
                dialImage.toFront();
                break;
            case "right":
                Image rightStick = ImageBuilder.create().setRegionName("rotate_stick2").setScale(count * 0.95F, 0.9F).setOrigin(Align.left | Align.center)
                        .setPositionAndLayer(getWidth() / 2, 12, 1).setGroupKey("r" + row + "c" + col).setEnabled(false).setParent(this)
                        .build();
                rightStick.setName("r" + row + "c" + col);
                sticks.add(rightStick);
                Image dotRight = ImageBuilder.create().setRegionName("rotate_dot").setOrigin(Align.center)
                        .setPositionAndLayer((getWidth() - 2) * (count), 12, 1).setGroupKey("r" + row + "c" + col).setEnabled(false)
                        .setParent(this).build();
                dotRight.setName("r" + row + "c" + col);
                dots.add(dotRight);
                dialImage.toFront();
                break;
        }
        // All dots are brought to the front after the dial, so they draw over it and over the
        // sticks. This also runs for an unmatched side, which adds nothing.
        for(int j=0; j < dots.size; j++){
            dots.get(j).toFront();
        }

    }

    /**
     * This has no delay, unlike fadeOutNamed, so the pair starts appearing at once and takes 0.1
     * s.
     */
    public void fadeInNamed(String name) {

        for (int i = 0; i < dots.size; i++) {
            if (Objects.equals(dots.get(i).getName(), name)) {
                dots.get(i).addAction(Actions.fadeIn(0.1F));
            }
        }
        for (int i = 0; i < sticks.size; i++) {
            if (Objects.equals(sticks.get(i).getName(), name)) {
                sticks.get(i).addAction(Actions.fadeIn(0.1F));
            }
        }


    }

    /**
     * Each call builds new base and dial images and replaces sticks and dots with empty arrays. It
     * also resets the inherited animated flag and sets baseImage, which playTurnAnimation scales.
     */
    public void initialize(String mode, int column, int row,int kind) {
        this.mode =  mode;
        this.column = column;
        this.row = row;
        this.kind = kind;
        baseImage = ImageBuilder.create().setRegionName("rotate_2").setPositionAndLayer(0, 7, 1).setScale(0.75F, 0.75F).setOrigin(Align.center)
                .setParent(this).build();
        if(Objects.equals(mode, "tut")){
            tutorialStick = ImageBuilder.create().setRegionName("rotate_stick2").setOrigin(Align.center).setScale(1.4F, 1.0F).setPositionAndLayer(0, 0, 1).setEnabled(false)
                    .setParent(this).build();
        }
        dialImage = ImageBuilder.create().setRegionName("rotate_1").setOrigin(Align.center).setScale(0.75F, 0.75F)
                .setPositionAndLayer(0, 7, 1).setParent(this).build();
        sticks = new Array<>();
        dots = new Array<>();
        animated = false;

    }


}
