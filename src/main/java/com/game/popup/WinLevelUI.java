/*
 * Runs the win popup: a scene2d group that builds its actors once, then on each "show" event
 * resets them, bumps daily-quest counters and replays a timed intro of coin bar, lettering, light
 * rays, fireworks, level progress and a multiplier board. handleAction receives "show", and also
 * "watchAds" and "nextLv" through the click bindings made in registerHandlers. Both button actions
 * credit coins and may go through showRewardedAd. proceedAfterCoins then flies the coin sprites,
 * and continueAfterWin leaves the popup. Until a button is pressed, act reads the sweeping arrow
 * each frame to preview the multiplied reward. The clicked flag and rewardAmount are shared by
 * these paths, and hideElements must run before show so leftover looping actions are dropped.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.core.model.composite.Profile;
import com.core.util.SoundPlayer;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.ProgressBar;
import com.core.utils.hud.builder.BoxBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.SliderBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.config.GameConfig;
import com.game.controller.HudController;
import com.game.leveleditor.LevelScreen;

import java.util.Objects;

import game.actor.AnimatedActor;
import game.actor.EffectActor;
import game.action.ArcAction;

/**
 * Implements EventHandler so the HUD can route the action names bound in registerHandlers, plus
 * "show", to handleAction.
 */
public class WinLevelUI extends BasePopup implements EventHandler {
    /**
     * rewardLabel is a PressButton with an empty image, used only for its text so it can be popped
     * and scaled like the letters.
     */
    PressButton watchButton, nextButton, rewardLabel;
    NamedGroup winEffect, progressGroup, adsBoard;
    /**
     * Label position of the coin bar as laid out in buildUi; handleAction offsets from it for
     * large balances and restores it otherwise, so the shift never accumulates across showings.
     */
    Vector2 coinBarPosition;

    /**
     * Base coins for this win, 20 in hard mode and 10 otherwise, set on each show; the watch path
     * multiplies it by 2, 3 or 5.
     */
    int rewardAmount;

    /**
     * Each letter is its own actor so dropLetter can stagger them; in hard mode their y is lowered
     * by 100 and raised back in continueAfterWin.
     */
    PressButton letterV, letterI, letterC, letterT, letterO, letterR, letterY, letterExclaim;

    Image winImage;
    /**
     * Eight spinning coin sprites that flyCoins sends outward and along an arc; each is put back
     * at its pre-flight position afterwards.
     */
    AnimatedActor coinSpin1;
    AnimatedActor coinSpin2;
    AnimatedActor coinSpin3;
    AnimatedActor coinSpin4;
    AnimatedActor coinSpin5;
    AnimatedActor coinSpin6;
    AnimatedActor coinSpin7;
    AnimatedActor coinSpin8;

    PressButton coinBar;


    /**
     * False until a button is pressed; while false, act keeps rewriting rewardLabel from the
     * arrow, and setting it true freezes the label at the credited amount.
     */
    boolean clicked = false;


    @Override
    public void show() {
        super.show();

        // Each inner delay counts from the end of the previous step, so after the outer 0.1 s the
        // coin bar pops at 0.3 s, the intro starts at 0.5 s, letters at 1.1 s, progress at 2.3 s,
        // and the ads board and watch button together at 3.5 s.
        addAction(Actions.delay(0.1f, Actions.sequence(
                        Actions.delay(0.2f, Actions.run(this::showCoinBar)),
                        Actions.delay(0.2f, Actions.run(this::playVictoryIntro)),
                        Actions.delay(0.6f, Actions.run(this::animateLetters)),

                        Actions.delay(1.2f, Actions.run(this::updateProgress)),
                        Actions.delay(1.2f, Actions.run(this::showAdsBoard)),
                        Actions.delay(0.0f, Actions.run(this::showWatchButton))))
        );
    }


    @Override
    protected void registerHandlers() {
        // The child name and handler key here form the click paths below; "winLevelUI/watch" and
        // "winLevelUI/nextLv" match the group keys given to the buttons in buildUi, so renaming
        // either side breaks the binding.
        GameApp.getHud().putChild("winLevelUI", this);
        GameApp.getHud().registerHandler("winLevelUIHandler", this);
        GameApp.getHud().bindClick("winLevelUI/watch", "winLevelUIHandler", "watchAds", 0, null);

        GameApp.getHud().bindClick("winLevelUI/nextLv", "winLevelUIHandler", "nextLv", 0, null);



    }


    @Override
    protected void buildUi() {

        // Root group fills the screen
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        // Alignment 1 is center in libGDX, so scale actions on the popup pivot around its middle.
        setOrigin(1);

        // The label starts with the balance at build time; the show case rewrites it each time.
        coinBar= (PressButton) ButtonBuilder.create().setImage("coin_bar_2")
                .setLabel(GameApp.getData().profile.coin+"", "font_blank", 8, 8, 1).setLabelScale(0.8f)
                .setTint("315c9e")
                .setEnabled(false)
                .setPositionAndLayer(110, 50, 10).setGroupKey("btnCoinBar").setParent(this).build();

        // Captured right after building so the show case can offset the label for four-digit
        // balances and later return it to this exact spot.
        coinBarPosition=new Vector2();

        coinBarPosition.x=coinBar.getTopLabel().getX();
        coinBarPosition.y=coinBar.getTopLabel().getY();

        // The eight letters sit on an arc: x runs from -242 to 267, y peaks at 440 in the middle
        // and rotation goes from 22 down to -22, so the word curves symmetrically.
        letterV = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("V", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(-242, 402, 1).setRotation(22).setOrigin(5)
                .setParent(this).build();

        letterI = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("I", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(-182, 420, 1).setRotation(15).setOrigin(5)
                .setParent(this).build();

        letterC = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("C", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(-117, 430, 1).setRotation(11).setOrigin(5)
                .setParent(this).build();

        letterT = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("T", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(-41, 440, 1).setRotation(3).setOrigin(5)
                .setParent(this).build();

        letterO = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("O", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(41, 440, 1).setRotation(-3).setOrigin(5)
                .setParent(this).build();

        letterR = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("R", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(130, 430, 1).setRotation(-11).setOrigin(5)
                .setParent(this).build();

        letterY = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("Y", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(207, 415, 1).setRotation(-15).setOrigin(5)
                .setParent(this).build();

        letterExclaim = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("!", "font_win", 0, 5, 1).setLabelScale(1.5f)
                .setEnabled(false)
                .setPositionAndLayer(267, 397, 1).setRotation(-22).setOrigin(5)
                .setParent(this).build();

        // The two light images are looked up by these group keys in showWinEffects and spun in
        // opposite directions.
        winEffect = (NamedGroup) GroupBuilder.create().setSize(816, 648)
                .addChildren(ImageBuilder.create().setRegionName("win_effect").setLayer(1).setGroupKey("eff_light1"),
                        ImageBuilder.create().setRegionName("win_effect").setLayer(1).setGroupKey("eff_light2"))
                .setLayer(1)
                .setParent(this).setEnabled(false)
                .build();


        // All eight coins get identical builder calls; only the offsets and delays passed in
        // flyCoins give each its own direction and timing.
        coinSpin1 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin2 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin3 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin4 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin5 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin6 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin7 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();
        coinSpin8 = (AnimatedActor) BoxBuilder.create().setValue("coin").setTitle("default").setResourceName("rotate").setFlipped(true).setScale(0.7f, 0.7f).setLayer(1).setParent(this).build();

        // The five rings are reached only through the keys coin_eff1 to coin_eff5; the tints set
        // here are replaced by animateCoinPop and burstCoin, which both end on yellow.
        ImageBuilder.create().setRegionName("coin_eff").setLayer(1).setGroupKey("coin_eff1").setColor(Color.YELLOW + "").setLayer(1).setParent(this).build();
        ImageBuilder.create().setRegionName("coin_eff").setLayer(1).setGroupKey("coin_eff2").setColor("F38371").setLayer(1).setParent(this).build();
        ImageBuilder.create().setRegionName("coin_eff").setLayer(1).setGroupKey("coin_eff3").setColor("AA82E2").setLayer(1).setParent(this).build();
        ImageBuilder.create().setRegionName("coin_eff").setLayer(1).setGroupKey("coin_eff4").setColor(Color.YELLOW + "").setLayer(1).setParent(this).build();
        ImageBuilder.create().setRegionName("coin_eff").setLayer(1).setGroupKey("coin_eff5").setColor("AA82E2").setLayer(1).setParent(this).build();


        // winImage is raised to the front after each firework spawn so the particles draw behind
        // it.
        winImage = (Image) ImageBuilder.create().setRegionName("coin_win").setLayer(1).setParent(this).build();

        // The label text set here is overwritten by updateProgress before the group is shown, and
        // in hard mode the group stays hidden because updateProgress skips its body.
        progressGroup = (NamedGroup) GroupBuilder.create().setSize(400, 40).setPositionAndLayer(0, 300, 1)
                .addChildren(SliderBuilder.create().setUpRegionName("board_popup").setDownRegionName("progress_green").setRegion(36, 36, 20, 20).setFillPercent(0).setSize(320, 40).setPositionAndLayer(0, 0, 9).setGroupKey("items_progress"),
                        LabelBuilder.create().setFontName("font_blank_stroke").setText("3/5").setPositionAndLayer(-35, 8, 1).setGroupKey("lb_progress"),
                        ImageBuilder.create().setRegionName("ic_ticket").setPositionAndLayer(0, 0, 17) )
                .setGroupKey("rewardprogress").setParent(this).setVisible(false).setEnabled(false).build();

        // rewardAmount is still 0 when this runs, so the text is refreshed later by hideElements,
        // act and the button cases.
        rewardLabel = (PressButton) ButtonBuilder.create().setImage("")
                .setLabel("+ " + rewardAmount, "font_blank", 0, 5, 1).setLabelScale(1.5f)
                .setPositionAndLayer(0, -200, 1).setOrigin(5)
                .setVisible(false)
                .setParent(this).setGroupKey("rewardLB").build();

        // The five labels mark equal fifths of the 408-wide board, matching the bands used by act
        // and watchAds: X2, X3, X5, X3, X2 from left to right.
        adsBoard = (NamedGroup) GroupBuilder.create().setSize(408, 103).setPositionAndLayer(0, -300, 1).setGroupKey("ads_board")
                .addChildren(ImageBuilder.create().setRegionName("ads_board").setPositionAndLayer(0, 0, 1),
                        LabelBuilder.create().setText("X2").setFontName("font_blank_stroke").setFontScale(1.2f).setPositionAndLayer(-160, 15, 1),
                        LabelBuilder.create().setText("X3").setFontName("font_blank_stroke").setFontScale(1.2f).setPositionAndLayer(-80, 15, 1),
                        LabelBuilder.create().setText("X5").setFontName("font_blank_stroke").setFontScale(1.2f).setPositionAndLayer(0, 15, 1),
                        LabelBuilder.create().setText("X3").setFontName("font_blank_stroke").setFontScale(1.2f).setPositionAndLayer(80, 15, 1),
                        LabelBuilder.create().setText("X2").setFontName("font_blank_stroke").setFontScale(1.2f).setPositionAndLayer(160, 15, 1),
                        ImageBuilder.create().setRegionName("ads_arrow").setPositionAndLayer(0, -60, 9).setGroupKey("ads_arrow"))
                .setGroupKey("ads_board").setVisible(false).setParent(this).build();

        // The group key "watch" is the click path bound in registerHandlers, and the show timeline
        // reveals this button last.
        watchButton = (PressButton) ButtonBuilder.create().setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setLabel("Next", "font_blank_stroke", 0, 12, 1).setTint(Color.WHITE+"")
                .setSize(250, 100)
                .setPositionAndLayer(0, -450, 1).setParent(this).setVisible(false).setGroupKey("watch").build();

        nextButton = (PressButton) ButtonBuilder.create().setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setLabel("Next", "font_blank_stroke", 0, 12, 1).setTint(Color.WHITE+"")
                .setSize(250, 100)
                .setPositionAndLayer(150, -450, 1).setParent(this).setVisible(false).setGroupKey("nextLv").build();
    }


    /**
     * Puts every animated actor back to hidden, transparent and zero scale so the next show
     * replays the intro from scratch; the show case calls it before show() queues new actions.
     */
    private void hideElements() {
        resetActor(coinBar);

        resetActor(winImage);
        resetActor(winEffect);
        resetActor(winEffect.getChild("eff_light1", Actor.class));
        resetActor(winEffect.getChild("eff_light2", Actor.class));
        resetActor(getChild("coin_eff1", Image.class));
        resetActor(getChild("coin_eff2", Image.class));
        resetActor(getChild("coin_eff3", Image.class));
        resetActor(getChild("coin_eff4", Image.class));
        resetActor(getChild("coin_eff5", Image.class));


        resetActor(letterV);
        resetActor(letterI);
        resetActor(letterC);
        resetActor(letterT);
        resetActor(letterO);
        resetActor(letterR);
        resetActor(letterY);
        resetActor(letterExclaim);

        resetActor(coinSpin1);
        resetActor(coinSpin2);
        resetActor(coinSpin3);
        resetActor(coinSpin4);
        resetActor(coinSpin5);
        resetActor(coinSpin6);
        resetActor(coinSpin7);
        resetActor(coinSpin8);


        resetActor(progressGroup);
        // Text is set before the reset so the label reads correctly once popIn reveals it in
        // showAdsBoard; rewardAmount is already set for this showing by then.
        rewardLabel.setText("+ " + rewardAmount);
        resetActor(rewardLabel);
        resetActor(progressGroup.getChild("items_progress", ProgressBar.class));

        // The board only fades in, so its scale is left alone; the arrow's forever loop must be
        // cleared or a second one would stack on top at the next show.
        adsBoard.getColor().a = 0;
        adsBoard.setVisible(false);
        adsBoard.getChild("ads_arrow", Image.class).clearActions();

        resetActor(watchButton);
        resetActor(nextButton);

        // Also drops the forever coin-pulse loops that showWinEffects queued on this group during
        // the previous showing.
        this.clearActions();
    }

    /**
     * Spawns the particle effect at the coin's center (alignment 1) and raises the coin above it.
     */
    private void spawnSplash(AnimatedActor actor) {
        EffectActor.obtain("money_splashed.p").spawn(this, actor.getX(1), actor.getY(1));
        actor.toFront();
    }

    private void showWatchButton() {
        pulseRepeat(watchButton, 1);
    }

    private void showCoinBar() {
        popIn(this.coinBar);
    }

    private void playVictoryIntro() {
        SoundPlayer.play("in_victory_1.mp3");

        showWinEffects();
    }

    /**
     * Letter i starts after i × 0.1 s, so the exclamation mark begins 0.7 s after the V.
     */
    private void animateLetters() {
        dropLetter(this.letterV, 0);
        dropLetter(this.letterI, 1);
        dropLetter(this.letterC, 2);
        dropLetter(this.letterT, 3);
        dropLetter(this.letterO, 4);
        dropLetter(this.letterR, 5);
        dropLetter(this.letterY, 6);
        dropLetter(this.letterExclaim, 7);
    }

    /**
     * Fills a bar toward the next multiple of five levels; the whole body runs only outside hard
     * mode.
     */
    private void updateProgress() {
        if (!Objects.equals(GameApp.getData().profile.typeGame, "hard")) {

        progressGroup.getColor().a = 0;
        progressGroup.setScale(1);
        progressGroup.setVisible(true);
        progressGroup.addAction(Actions.delay(0.1f, Actions.fadeIn(0.1f, Interpolation.sineIn)));

        ProgressBar progress = progressGroup.getChild("items_progress", ProgressBar.class);
        progress.getColor().a = 0;
        progress.setScale(1);
        progress.setVisible(true);
        // Starts the bar at 30 percent without animation; it is animated to the real ratio over
        // the 1 s set below.
        progress.setRatio(30, false);
        progress.setAnimDuration(1f);

        // Progress towards the next multiple of five levels
        int levelIndex = GameApp.getData().profile.curLevel - 1;
        // Example: curLevel 8 gives index 7, 7 % 5 = 2, cap (1 + 1) × 5 = 10, label "7/10" and
        // ratio 70; curLevel 11 gives index 10, already a multiple of five, so the cap is 10 and
        // the bar fills to 100.
        int levelCap = (levelIndex % 5 == 0) ? levelIndex : (1 + levelIndex / 5) * 5;

        progressGroup.getChild("lb_progress", Label.class).setText(levelIndex + "/" + levelCap);

            progress.addAction(Actions.sequence(Actions.delay(0.2f),
                    Actions.fadeIn(0.2f), Actions.run(() -> {
                // The cast to float comes before the division, otherwise 7 / 10 would be integer
                // 0.
                progress.setRatio((float) levelIndex / levelCap * 100f, true);
            })));
        }

    }

    private void showAdsBoard() {
        popIn(this.rewardLabel);
        adsBoard.setVisible(true);
        adsBoard.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f, Interpolation.sineIn))));

        Image arrow = adsBoard.getChild("ads_arrow", Image.class);

        // Both legs of the sweep use this same y, so the arrow moves only horizontally.
        final float arrowBaseY = -arrow.getHeight() + 30f;

        // The arrow goes from x 0 to board width minus 92 (316 on a 408 board) and back in 0.8 s;
        // act and watchAds compare its center x against the fifths to pick the multiplier, and
        // watchAds clears this loop to stop it.
        arrow.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveTo(adsBoard.getWidth() - 92f, arrowBaseY, 0.4f),
                        Actions.moveTo(0f, arrowBaseY, 0.4f))));
    }

    /**
     * Each ring starts 0.15 s after the previous one and settles at a lower alpha and slightly
     * larger scale, from 0.9/0.92 down to 0.1/0.98; the repeating pulses use the same end values,
     * so each ring keeps its look between bursts.
     */
    private void playFireworkBurst(final Image coinEffect1, final Image coinEffect2, final Image coinEffect3, final Image coinEffect4, final Image coinEffect5) {
        burstCoin(coinEffect1, 0.0f, 0.9f, 0.92f);

        burstCoin(coinEffect2, 0.15f, 0.7f, 0.935f);

        burstCoin(coinEffect3, 0.3f, 0.5f, 0.95f);

        burstCoin(coinEffect4, 0.45f, 0.3f, 0.965f);

        burstCoin(coinEffect5, 0.6f, 0.1f, 0.98f);
        EffectActor.obtain("fireWork.p").spawn(this, getWidth() / 2f, getHeight() / 2f).setScale(1.5f);
        winImage.toFront();
    }

    /**
     * Runs 0.2 s into each 3 s cycle of winImage's loop, so this sound and effect repeat every 3 s
     * until hideElements clears that loop.
     */
    private void playSecondFirework() {
        SoundPlayer.play("in_victory_2.mp3");

        EffectActor.obtain("fireWork2.p").spawn(this, getWidth() / 2f, getHeight() / 2f).setScale(1.3f);
        winImage.toFront();
    }

    /**
     * Exactly one ring of the pair starts visible: rand picks which, and other is its complement.
     */
    private void pulseCoinPairA(Image coinEffect1, Image coinEffect2) {
        int rand = MathUtils.random(0, 1);
        int other = (rand == 0) ? 1 : 0;
        this.animateCoinPop(coinEffect1, 1, rand, 0.9f, 0.92f);
        this.animateCoinPop(coinEffect2, 2, other, 0.7f, 0.935f);
    }

    private void pulseCoinPairB(Image coinEffect3, Image coinEffect4) {
        int rand = MathUtils.random(0, 1);
        int other = (rand == 0) ? 1 : 0;
        this.animateCoinPop(coinEffect3, 3, rand, 0.5f, 0.95f);
        this.animateCoinPop(coinEffect4, 1, other, 0.3f, 0.965f);
    }

    /**
     * Always visible from the start, since visibleByRand is 0.
     */
    private void pulseCoinSingle(Image coinEffect5) {
        this.animateCoinPop(coinEffect5, 3, 0, 0.1f, 0.98f);
    }

    private void flyCoins() {
        this.rewardLabel.toFront();
        // The label grows to 3.6 and fades out over 1.2 s while the coins leave.
        this.rewardLabel.addAction(Actions.parallel(Actions.scaleTo(3.6f, 3.6f, 1.2f), Actions.fadeOut(1.2f)));

        // Offsets go clockwise round a circle from the right, 220 px on the axes and 170 on both
        // axes for diagonals, while delayMul 1 to 4.5 staggers launches from 0.12 s to 0.54 s in
        // steps of 0.06 s.
        this.flyCoin(this.coinSpin2, 220, 0, 1);
        this.flyCoin(this.coinSpin7, 170, -170, 1.5f);
        this.flyCoin(this.coinSpin4, 0, -220, 2);
        this.flyCoin(this.coinSpin5, -170, -170, 2.5f);
        this.flyCoin(this.coinSpin1, -220, 0, 3);
        this.flyCoin(this.coinSpin8, -170, 170, 3.5f);
        this.flyCoin(this.coinSpin3, 0, 220, 4);
        this.flyCoin(this.coinSpin6, 170, 170, 4.5f);

    }

    /**
     * Runs 2.4 s after proceedAfterCoins starts, once every coin has finished its flight.
     */
    private void continueAfterWin() {
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            // A missing list is seeded with 0 so the next line has an element to read.
            if (GameApp.getData().profile.isLandLevelsUnlock == null) {
                GameApp.getData().profile.isLandLevelsUnlock = new Array<>();
                GameApp.getData().profile.isLandLevelsUnlock.add(0);
            }

            // Appends one past the last entry, for example [0] becomes [0, 1], and saves before
            // the screen change.
            int lastUnlocked = GameApp.getData().profile.isLandLevelsUnlock.get(GameApp.getData().profile.isLandLevelsUnlock.size - 1);
            GameApp.getData().profile.isLandLevelsUnlock.add(lastUnlocked + 1);
            GameApp.saveData();
            GameApp.getGame().changeScreen(GameApp.getHomeScreen());
            // The pending value cycles through 0, 1 and 2; curIslandLevel 7 gives 1.
            LevelScreen.setPendingReward(GameApp.getData().profile.curIslandLevel % 3);


            // Undoes the 100 px drop that dropLetter applies in hard mode, so the letters do not
            // creep down on every showing.
            shiftLabelUp(letterV);
            shiftLabelUp(letterI);
            shiftLabelUp(letterC);
            shiftLabelUp(letterT);
            shiftLabelUp(letterO);
            shiftLabelUp(letterR);
            shiftLabelUp(letterY);
            shiftLabelUp(letterExclaim);


            dismiss();

        } else {

            // Sends a changeCoin event to the header handler before leaving, after the coins were
            // credited by the button case.
            GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
            // Level 6 goes back to the home screen; any other level resets the HUD controller in
            // place.
            if (GameApp.getData().profile.curLevel == 6)
                GameApp.getGame().changeScreen(GameApp.getHomeScreen());
            else
                HudController.getInstance().reset();
            dismiss();
        }
    }

    private void shiftLabelUp(PressButton button){
        button.setY(button.getY()+100);
    }

    /**
     * Expects the alpha 0 and scale 0 left by resetActor: it overshoots to 1.1 in 0.1 s, dips to
     * 0.95, and settles at 1 after 0.2 s in total.
     */
    private void popIn(Actor a) {
        a.setVisible(true);

        a.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.1f, Interpolation.sineIn), Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.sineOut)),
                Actions.scaleTo(0.95f, 0.95f, 0.05f, Interpolation.sineIn),
                Actions.scaleTo(1f, 1f, 0.05f, Interpolation.sineOut)
        ));
    }

    /**
     * `repeatCount` is how many times the shrink-and-back pulse runs after the fade-in.
     */
    private void pulseRepeat(PressButton b, int repeatCount) {
        b.setVisible(true);

        // Each repetition takes 1.25 s: 0.5 s shrinking to 0.9, 0.5 s back to 1, then a 0.25 s
        // pause.
        b.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.3f), Actions.scaleTo(1, 1, 0.3f, Interpolation.smooth2)),
                Actions.repeat(repeatCount, Actions.sequence(
                        Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.smooth2),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.smooth2),
                        Actions.delay(0.25f)
                )))
        );
    }

    /**
     * Color 1, 2 and 3 pick yellow and the two hex tints; any other value keeps the current color.
     */
    private void animateCoinPop(Actor coin, int color, int visibleByRand, float startAlpha, float toScale) {
        coin.clearActions();
        // A hidden ring still runs the first phase unseen and appears only when the run step turns
        // it on.
        coin.setVisible(visibleByRand == 0);
        coin.getColor().a = 0f;
        if (color == 1) coin.setColor(Color.YELLOW);
        if (color == 2) coin.setColor(Color.valueOf("F38371"));
        if (color == 3) coin.setColor(Color.valueOf("AA82E2"));

        // Flashes to full alpha at scale 0.8, fades over 2 s while growing to 1.5 over 2.2 s,
        // snaps back to 0.8, turns yellow and visible, then over 1 s eases alpha to startAlpha and
        // scale to toScale.
        coin.addAction(Actions.sequence(
                Actions.parallel(Actions.alpha(1f, 0f), Actions.scaleTo(0.8f, 0.8f, 0f)),
                Actions.parallel(Actions.fadeOut(2f, Interpolation.pow5Out), Actions.scaleTo(1.5f, 1.5f, 2.2f, Interpolation.pow5Out)),
                Actions.sequence(
                        Actions.scaleTo(0.8f, 0.8f),
                        Actions.run(() -> {
                            coin.setColor(Color.YELLOW);
                            coin.setVisible(true);
                        }),
                        Actions.parallel(
                                Actions.alpha(startAlpha, 1f, Interpolation.pow5Out),
                                Actions.scaleTo(toScale, toScale, 1f, Interpolation.pow5Out)
                        )
                )
        ));
    }

    /**
     * from is the alpha the ring settles at and to is its final scale; the ring waits delay,
     * flashes, grows to 2.5 while fading over 0.5 s, snaps to 0.9, then over 1 s turns yellow and
     * eases to those values.
     */
    private void burstCoin(Actor coin, float delay, float from, float to) {
        coin.setVisible(true);
        coin.getColor().a = 0f;
        coin.addAction(Actions.delay(delay, Actions.sequence(
                Actions.alpha(1, 0),
                Actions.parallel(Actions.fadeOut(0.5f), Actions.scaleTo(2.5f, 2.5f, 0.5f)),
                Actions.scaleTo(0.9f, 0.9f),
                Actions.parallel(
                        Actions.run(() -> coin.setColor(Color.YELLOW)),
                        Actions.scaleTo(to, to, 1f),
                        Actions.alpha(from, 1))
        )));
    }

    /**
     * Called at 0.5 s of the show timeline; queues the light rays, the pulsing win image and three
     * forever loops on this group.
     */
    private void showWinEffects() {
        winEffect.setVisible(true);

        winEffect.addAction(Actions.delay(0.2f,
                Actions.parallel(Actions.fadeIn(0.2f, Interpolation.sineIn), Actions.scaleTo(1, 1, 0.2f, Interpolation.sineOut))));

        spinLight(winEffect.getChild("eff_light1", Actor.class), -15);
        spinLight(winEffect.getChild("eff_light2", Actor.class), 15);

        final Image coinEffect1 = getChild("coin_eff1", Image.class);
        final Image coinEffect2 = getChild("coin_eff2", Image.class);
        final Image coinEffect3 = getChild("coin_eff3", Image.class);
        final Image coinEffect4 = getChild("coin_eff4", Image.class);
        final Image coinEffect5 = getChild("coin_eff5", Image.class);

        winImage.setVisible(true);
        winImage.toFront();

        // The run inside the second parallel fires at once, so the first burst starts as winImage
        // shrinks from 1.5 to 0.9; the forever loop then grows to 1.1 over 2.5 s and shrinks over
        // 0.5 s, a 3 s cycle.
        winImage.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.3f, Interpolation.sineIn), Actions.scaleTo(1.5f, 1.5f, 0.3f, Interpolation.sineOut)),
                Actions.parallel(Actions.scaleTo(0.9f, 0.9f, 0.7f, Interpolation.sineIn), Actions.run(() -> this.playFireworkBurst(coinEffect1, coinEffect2, coinEffect3, coinEffect4, coinEffect5))),
                Actions.forever(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 2.5f), Actions.delay(0.2f, Actions.run(() -> this.playSecondFirework()))),
                        Actions.scaleTo(0.9f, 0.9f, 0.5f))))
        );

        // The three loops start 0.3 s apart, at 1.4, 1.7 and 2.0 s, and each repeats every 3 s;
        // they live on this group, so the clearActions in hideElements stops them.
        addAction(Actions.delay(1.4f, Actions.forever(Actions.sequence(Actions.run(() -> this.pulseCoinPairA(coinEffect1, coinEffect2)), Actions.delay(3f)))));
        addAction(Actions.delay(1.7f, Actions.forever(Actions.sequence(Actions.run(() -> this.pulseCoinPairB(coinEffect3, coinEffect4)), Actions.delay(3f)))));
        addAction(Actions.delay(2f, Actions.forever(Actions.sequence(Actions.run(() -> this.pulseCoinSingle(coinEffect5)), Actions.delay(3f)))));
    }

    /**
     * rot degrees every 0.4 s, so ±15 gives 37.5 degrees per second, with the two lights turning
     * opposite ways.
     */
    private void spinLight(Actor e, float rot) {
        e.setVisible(true);
        e.addAction(Actions.delay(0.2f, Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.2f), Actions.scaleTo(1, 1, 0.2f)),
                Actions.forever(Actions.rotateBy(rot, 0.4f)))));
    }

    /**
     * Coins launch 0.2 s after the call and continueAfterWin runs 2.2 s after that; the last coin
     * ends at 0.54 + 0.22 + 0.9 + 0.2 = 1.86 s into flyCoins, so it finishes before the popup
     * leaves.
     */
    private void proceedAfterCoins() {
        addAction(Actions.sequence(
                Actions.delay(0.2f, Actions.run(this::flyCoins)),
                Actions.delay(2.2f, Actions.run(this::continueAfterWin)))
        );
    }

    private void dropLetter(PressButton label, int index) {
        label.setVisible(true);
        // The shift stays on the actor; the hard-mode branch of continueAfterWin moves it back up.
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard"))
            label.setY(label.getY() - 100);

        label.addAction(Actions.delay(index * 0.1f, Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(2, 2, 0.1f, Interpolation.sineOut)),
                Actions.scaleTo(1, 1, 0.05f, Interpolation.sineIn)))
        );
    }

    private void flyCoin(AnimatedActor coin, int relX, int relY, float delayMul) {
        // The home position is captured before any move so the last step can put the coin back for
        // the next showing.
        final float homeX = coin.getX(), homeY = coin.getY();

        coin.setVisible(true);
        coin.getColor().a = 1f;
        coin.setScale(0.5f);


        coin.playAnimation("rotate", true);

        // Start & end
        final Vector2 start = new Vector2();
        // In libGDX alignment 9 is left and 1 is center, so start is 20 px right of the bar's left
        // edge at its vertical middle; for end, 12 reads the left edge and 5 the bottom.
        start.x = coinBar.getX(9)+20;
        start.y = coinBar.getY(1);

        final Vector2 end = new Vector2();
        end.x = coinBar.getX(12) - coinBar.getWidth() / 2 - 20;
        end.y = coinBar.getY(5) - coinBar.getHeight() - 220;

        // The burst target is relative to the coin's current spot, for example relX 220 moves it
        // 220 px right.
        float burstX = coin.getX() + relX;
        float burstY = coin.getY() + relY;
        Interpolation fastSlow = Interpolation.fastSlow;
        // Order: wait 0.12 × delayMul, dash out in 0.22 s, splash, after 0.2 s run the 0.7 s arc
        // with the coin sound 0.5 s in, fade out over 0.2 s, then reset.
        coin.addAction(Actions.sequence(
                Actions.delay(0.12f * delayMul, Actions.parallel(Actions.moveTo(burstX, burstY, 0.22f, fastSlow))),
                Actions.run(() -> this.spawnSplash(coin)),
                Actions.delay(0.2f, Actions.parallel(ArcAction.create(start.x, start.y, end.x, end.y, 0.7f, fastSlow, false), Actions.delay(0.5f, Actions.run(() -> {
                    SoundPlayer.play("add_coin.mp3");
                })))),
                Actions.fadeOut(0.2f),
                Actions.run(() -> {
                    // Sent back and repositioned while transparent, ready for the next showing.
                    coin.toBack();
                    coin.setPosition(homeX, homeY);
                })));
    }

    private void resetActor(Actor a) {
        a.clearActions();
        // Zero scale is the start point that popIn, dropLetter, pulseRepeat and the effect actions
        // scale up from.
        a.setScale(0);
        a.getColor().a = 0f;
        a.setVisible(false);
    }

    @Override
    public void handleAction(Actor sender, String actionName, int id, Object data) {
        switch (actionName) {
            case "show":
                // Balances above 999 get a smaller font nudged 2 px left and down from the stored
                // spot; 1500 coins uses 0.7, while 999 uses 0.8 at the original spot.
                if (GameApp.getData().profile.coin > 999) {
                    coinBar.getTopLabel().setFontScale(0.7f);
                    coinBar.getTopLabel().setX(coinBarPosition.x - 2);
                    coinBar.getTopLabel().setY(coinBarPosition.y - 2);
                } else {
                    coinBar.getTopLabel().setFontScale(0.8f);
                    coinBar.getTopLabel().setX(coinBarPosition.x);
                    coinBar.getTopLabel().setY(coinBarPosition.y);
                }

                coinBar.setText(GameApp.getData().profile.coin+"");
                clicked = false;
                // Must be set before hideElements, which writes rewardAmount into rewardLabel.
                if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) rewardAmount = 20;
                else rewardAmount = 10;
                // Counters are bumped and saved once per showing, before any button is pressed.
                GameApp.getData().dailyGift.quest1_play_level++;
                GameApp.getData().dailyGift.quest3_play_level++;
                GameApp.getData().dailyGift.quest5_win_level ++;
                GameApp.saveData();
                hideElements();

                // hideElements clears this group's actions, so show() has to come after it or the
                // new timeline would be wiped.
                GameApp.getHud().addPositioned(this, 0, 0, 1);
                show();

                // Re-enabled here because both button cases turn touch off.
                nextButton.setTouchable(Touchable.enabled);
                watchButton.setTouchable(Touchable.enabled);
                break;


            // The multiplier comes from where the arrow is at the press, using the same fifths as
            // act; the arrow is then snapped 7 px left of its band's left edge.
            case "watchAds":
                clicked = true;
                SoundPlayer.play("in_click.mp3");

                Image arrow = adsBoard.getChild("ads_arrow", Image.class);
                arrow.clearActions();
                float arrowX = arrow.getX(1);
                float multi = 2;
                // With width 408 each band is 81.6 wide: a center x of 170 falls in [163.2, 244.8)
                // and gives 5, so a 10-coin reward becomes 50; below 0 or at 326.4 and above takes
                // the else branch with 2.
                if (arrowX >= 0 && arrowX < adsBoard.getWidth() / 5) {
                    multi = 2;
                    arrow.addAction(Actions.moveTo(0, arrow.getY(5), 0.1f));
                } else if (arrowX >= adsBoard.getWidth() / 5 && arrowX < (adsBoard.getWidth() / 5) * 2) {
                    multi = 3f;
                    arrow.addAction(Actions.moveTo((adsBoard.getWidth() / 5) - 7, arrow.getY(5), 0.1f));
                } else if (arrowX >= (adsBoard.getWidth() / 5) * 2 && arrowX < (adsBoard.getWidth() / 5) * 3) {
                    multi = 5;
                    arrow.addAction(Actions.moveTo((adsBoard.getWidth() / 5) * 2 - 7, arrow.getY(5), 0.1f));
                } else if (arrowX >= (adsBoard.getWidth() / 5) * 3 && arrowX < (adsBoard.getWidth() / 5) * 4) {
                    multi = 3f;
                    arrow.addAction(Actions.moveTo((adsBoard.getWidth() / 5) * 3 - 7, arrow.getY(5), 0.1f));
                } else {
                    multi = 2;
                    arrow.addAction(Actions.moveTo((adsBoard.getWidth() / 5) * 4 - 7, arrow.getY(5), 0.1f));
                }

                Profile profile = GameApp.getData().profile;
                // Coins are credited and saved before the ad branch; the cast truncates, though 10
                // or 20 times 2, 3 or 5 is already whole.
                profile.coin = (int) (profile.coin + rewardAmount * multi);
                rewardLabel.setText("+ " + (int) (rewardAmount * multi));
                GameApp.saveData();

                watchButton.setTouchable(Touchable.disabled);

                // Past the configured level, proceedAfterCoins is passed as the second callback to
                // showRewardedAd; otherwise it runs at once.
                if(GameApp.getData().profile.curLevel>GameConfig.getLevelShowAds())
                showRewardedAd(() -> {

                }, () -> {
                    proceedAfterCoins();
                });
                else
                proceedAfterCoins();

                break;


            case "nextLv":
                // Credits the base reward with no multiplier, and the text reset makes flyCoins
                // show that amount.
                rewardLabel.setText("+ " + rewardAmount);
                clicked = true;
                SoundPlayer.play("ui_click.mp3");

                GameApp.getData().profile.coin = (GameApp.getData().profile.coin + rewardAmount);
                GameApp.saveData();
                nextButton.setTouchable(Touchable.disabled);
                watchButton.setTouchable(Touchable.disabled);

                // Same pattern as watchAds, but with a fixed level threshold of 3.
                if(GameApp.getData().profile.curLevel>3)
                showRewardedAd(() -> {

                }, () -> {
                    proceedAfterCoins();
                });
                else
                    proceedAfterCoins();
                break;
        }
    }

    @Override
    public void act(float delta) {
        // Same band logic as watchAds, so the label previews what a press would credit; it stops
        // once clicked is set.
        if (!clicked) {
            final float arrowX = adsBoard.getChild("ads_arrow", Image.class).getX(1);

            float multi = 2;

            if (arrowX >= 0 && arrowX < adsBoard.getWidth() / 5) {
                multi = 2;
            } else if (arrowX >= adsBoard.getWidth() / 5 && arrowX < (adsBoard.getWidth() / 5) * 2) {
                multi = 3f;
            } else if (arrowX >= (adsBoard.getWidth() / 5) * 2 && arrowX < (adsBoard.getWidth() / 5) * 3) {
                multi = 5;
            } else if (arrowX >= (adsBoard.getWidth() / 5) * 3 && arrowX < (adsBoard.getWidth() / 5) * 4) {
                multi = 3f;
            } else {
                multi = 2;
            }

            rewardLabel.setText("+" + (int) (rewardAmount * multi));
        }
        super.act(delta);
    }
}
