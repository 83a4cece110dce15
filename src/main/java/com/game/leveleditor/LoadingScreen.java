/*
 * Runs the startup loading screen as a per-frame state machine. onShow builds a logo and animated
 * loading dots from textures it creates itself. Once startLoading is called, each update advances
 * step through a fixed pause, the queuing of fonts, atlases, particles and sounds, pumping the
 * loader until it is done, an ad wait bounded by timeLeft, and a deferred screen change. Before
 * leaving, it updates the online times and the daily gift, restores hearts by elapsed time, and
 * then picks the editor, home or game screen.
 */
package com.game.leveleditor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.ActorTarget;
import com.core.util.BaseScreen;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.LoaderGroup;
import com.game.GameApp;
import game.actor.EffectActor;
import com.game.config.GameConfig;

public class LoadingScreen extends BaseScreen {

    /**
     * started stays -1 until startLoading sets it to 1. Steps 1 to 5 are the loading stages, and 6
     * means finished.
     */
    int started = -1;
    int step = 0;

    HudGroup stage;
    LoaderGroup loader;
    Texture bg1Texture, logoTexture, textLoadingTexture, textDotTexture;

    /**
     * dotPhase drives the dots; delayTimer is the step 1 pause in seconds; timeLeft is the overall
     * budget in seconds, and the ad wait ends when it runs out.
     */
    float dotPhase = 1; float delayTimer = 2; float timeLeft = 5f;

    /**
     * adRequested stops the ad from being shown twice; the ad's callback sets adClosed.
     */
    boolean initialized = false; boolean adRequested; boolean adClosed;

    /**
     * Outside editor mode, hearts are restored before the count is read, so a player at zero whose
     * wait has passed goes to the game screen rather than home.
     */
    private void openNextScreen(){
        if(GameApp.isEditorMode) {
            SoundPlayer.setMusicEnabled(true);
            SoundPlayer.setSoundEnabled(true);
            GameApp.getGame().changeScreen(GameApp.getEditorScreen());
        } else {
            checkOnlineAndHeart();
            if (GameApp.getData().profile.heart == 0) {
                GameApp.getGame().changeScreen(GameApp.getHomeScreen());
            } else {
                GameApp.getData().profile.typeGame = "easy";
                GameApp.getGame().changeScreen(GameApp.getGameScreen());
            }
        }
    }

    private void onAdFinished(){
        adClosed = true;
    }

    private void loadUiAtlases(){
        GameApp.getAssets().loadAtlas("not-tiny");
        GameApp.getAssets().loadAtlas("particle");
        GameApp.getAssets().loadAtlas("ui");
    }

    private void loadSounds(){
        GameApp.getAssets().loadSound("add_coin.mp3");
        GameApp.getAssets().loadSound("bg_loading_phong.mp3");
        GameApp.getAssets().loadSound("bg_loading_thu.mp3");
        GameApp.getAssets().loadSound("fail_level.mp3");
        GameApp.getAssets().loadSound("in_booster_hammer.mp3");
        GameApp.getAssets().loadSound("in_booster_undo.mp3");
        GameApp.getAssets().loadSound( "in_click.mp3");
        for(int sound = 1; sound <= 5; sound++) GameApp.getAssets().loadSound("in_go_" + sound + ".mp3");
        GameApp.getAssets().loadSound("in_guess.mp3");
        GameApp.getAssets().loadSound("in_saw.mp3");
        GameApp.getAssets().loadSound("in_spin.mp3");
        GameApp.getAssets().loadSound("in_stuck.mp3");
        GameApp.getAssets().loadSound("in_turn.mp3");
        GameApp.getAssets().loadSound( "in_victory.mp3");
        GameApp.getAssets().loadSound( "in_victory_1.mp3");
        GameApp.getAssets().loadSound( "in_victory_2.mp3");
        GameApp.getAssets().loadSound( "in_victory_C.mp3");
        GameApp.getAssets().loadSound("start_level.mp3");
        GameApp.getAssets().loadSound( "ui_click.mp3");
        GameApp.getAssets().loadMusic( "ui_home.mp3");
        // Both music tracks are registered with SoundPlayer as well as loaded; GameHudScreen later
        // calls SoundPlayer.playMusic with ui_ingame.mp3.
        SoundPlayer.registerMusic("ui_home.mp3");
        GameApp.getAssets().loadMusic( "ui_ingame.mp3");
        SoundPlayer.registerMusic("ui_ingame.mp3");
        GameApp.getAssets().loadSound( "ui_popup_show.mp3");
        GameApp.getAssets().loadSound("ui_reward.mp3");
        GameApp.getAssets().loadSound("ui_reward_fly.mp3");
        GameApp.getAssets().loadSound("ui_screen.mp3");
        GameApp.getAssets().loadSound("ui_switch.mp3");
    }

    private void buildLoadingUi(){
        // These textures are created directly rather than through GameApp.getAssets(), because
        // they are shown while that loader is still being filled; dispose releases them.
        bg1Texture = new Texture("texture/bg1.png");
        bg1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image background = new Image(bg1Texture);
        background.setSize(stage.getWidth(), stage.getHeight());

        logoTexture = new Texture("texture/logo.png");
        logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image logo = new Image(logoTexture);

        textLoadingTexture = new Texture("texture/text_loading.png");
        textLoadingTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image textLoading = new Image(textLoadingTexture);

        textDotTexture = new Texture("texture/text_dot.png");
        textDotTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        Image textDot1 = new Image(textDotTexture);
        Image textDot2 = new Image(textDotTexture);
        Image textDot3 = new Image(textDotTexture);

        stage.putChild("textLoading", textLoading);
        stage.putChild("text_dot1", textDot1);
        stage.putChild("text_dot2", textDot2);
        stage.putChild("text_dot3", textDot3);

        stage.addActor(background);
        background.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);

        stage.addActor(logo);
        logo.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);

        // Positions are offsets from the HUD center. The text sits 20 left of center and 220 below
        // it; the dots start at half the text's width, 25 apart, lowered by half a dot's height.
        stage.addPositioned(textLoading, -20, -220, Align.center);
        stage.addPositioned(textDot1, (textLoading.getWidth()/2), -220 - (textDot1.getHeight()/2), Align.center);
        stage.addPositioned(textDot2, (textLoading.getWidth()/2 + 25), -220 - (textDot1.getHeight()/2), Align.center);
        stage.addPositioned(textDot3, (textLoading.getWidth()/2 + 50), -220 - (textDot1.getHeight()/2), Align.center);
    }

    private void scheduleEnter(){
        // Running the change through a zero-delay HUD action moves it out of this update and into
        // the HUD's next action pass.
        GameApp.getHud().addAction(Actions.delay(0, Actions.run(() -> openNextScreen())));
    }

    private void updateLoadingSteps(){
        // timeLeft drops every frame in all steps once loading has started, so the 2 s pause and
        // the asset loading use up part of the 5 s ad budget.
        timeLeft -= Gdx.graphics.getDeltaTime();

        switch (step) {
            case 1:
                delayTimer -= Gdx.graphics.getDeltaTime();
                if (delayTimer <= 0) {
                    // The flags are cleared just before loading begins, so step 4 starts with no
                    // ad requested or closed.
                    adClosed = false;
                    adRequested = false;
                    step++;
                }
                break;
            case 2:
                loadFonts();
                loadUiAtlases();
                loadParticles();
                loadSounds();
                step++;
                break;
            case 3:
                // Each update lets the loader make progress; step 4 is reached only when
                // everything queued in step 2 has finished.
                GameApp.getAssets().update();
                if (GameApp.getAssets().isFinished()) {
                    step++;
                    GameApp.getServices().setProperty("adsStage", "stage1");
                    GameApp.getServices().loadAds(null);
                }
                break;
            case 4:
                // wait until the ad closes or the time runs out
                if (adClosed || timeLeft <= 0)
                    step++;
                else if (GameApp.getServices().isAdReady() && !adRequested) {
                    adRequested = true;
                    GameApp.getServices().showAd(() -> {
                        onAdFinished();
                    });
                }
                break;
            case 5:
                // After scheduling, step becomes 6, which no case handles, so the screen change is
                // queued only once.
                scheduleEnter();
                step++;
                break;
        }
    }

    private void checkOnlineAndHeart(){
        long now = System.currentTimeMillis();
        // A first open just records now as both first and last online. Later opens compare whole
        // days with lastOnline; when at least one has passed, they start a new daily-gift day and
        // move lastOnline to now.
        if (GameApp.getData().profile.isFirstOpen) {
            GameApp.getData().profile.isFirstOpen = false;
            GameApp.getData().profile.firstOnline = now;
            GameApp.getData().profile.lastOnline = now;
        } else {
            long day = GameApp.getServices().daysBetween(now, GameApp.getData().profile.lastOnline);
            if (day > 0) {
                GameApp.getData().dailyGift.newDay();
                GameApp.getData().profile.lastOnline = now;
            }
        }
        if (GameApp.getData().profile.heart < 5) {
            // The hearts regained equal the whole seconds since timePreserve divided by the
            // interval. For example, heart 2, interval 600 and 1500 s elapsed give 2: heart
            // becomes 4 and timePreserve moves 1200 s forward, keeping the spare 300 s toward the
            // next heart.
            int heartRestore = (int) ((System.currentTimeMillis() - GameApp.getData().profile.timePreserve) / 1000L / GameConfig.getTimePreserve());
            // Going past 5 clamps the count to 5 and restarts the timer from now; heart 2 with
            // 2400 s elapsed gives 4 and is clamped. A negative count changes nothing.
            if (GameApp.getData().profile.heart + heartRestore > 5) {
                GameApp.getData().profile.heart = 5;
                GameApp.getData().profile.timePreserve = System.currentTimeMillis();
            } else if (heartRestore >= 0) {
                GameApp.getData().profile.heart += heartRestore;
                GameApp.getData().profile.timePreserve += GameConfig.getTimePreserve() * heartRestore * 1000L;
            }
        }
        GameApp.saveData();
    }

    /**
     * Constructs one EffectActor per particle file, each with the particle atlas name and the same
     * numeric arguments; the instances are not kept here.
     */
    private void loadParticles(){
       new EffectActor("broken.p", "particle", 1, 20);
       new EffectActor("firedust.p", "particle", 1, 20);
       new EffectActor("fireFly.p", "particle", 1, 20);
       new EffectActor("fireWork.p", "particle", 1, 20);
       new EffectActor("fireWork2.p", "particle", 1, 20);
       new EffectActor("fwks2.p", "particle", 1, 20);
       new EffectActor("fwks3.p", "particle", 1, 20);
       new EffectActor("fwks4.p", "particle", 1, 20);
       new EffectActor("fwks5.p", "particle", 1, 20);
       new EffectActor("graybreak.p", "particle", 1, 20);
       new EffectActor("INFO_EF01_1.p", "particle", 1, 20);
       new EffectActor("money_splashed.p", "particle", 1, 20);
       new EffectActor("open_island.p", "particle", 1, 20);
       new EffectActor("rockethit.p", "particle", 1, 20);
       new EffectActor("rockethit2.p", "particle", 1, 20);
       new EffectActor("rockettrail.p", "particle", 1, 20);
       new EffectActor("ui_shanguanggift.p", "particle", 1, 20);
    }

    /**
     * update advances the loading steps only after this call, starting at the pause step.
     */
    public void startLoading() {
        step = 1; started = 1;
        GameApp.initLoading();
    }

    /**
     * update calls this whenever loader is non-null. It clears GameApp's assets and nulls loader,
     * so it runs once for each assignment.
     */
    public void unloadScreen(){
		GameApp.getAssets().clear();
		loader = null;
    }

    @Override
    public void resize(int w, int h) {
        // The services learn the new size before the base screen handles it.
        GameApp.getServices().onResize();
        super.resize(w, h);
    }

    @Override
    public void dispose() {
        // The textures exist only once onShow has built the loading UI, so a screen that was never
        // shown has nothing to release.
        if (!initialized) return;
        bg1Texture.dispose(); logoTexture.dispose(); textLoadingTexture.dispose(); textDotTexture.dispose();
    }

    @Override
    public void onShow() {
        if (initialized) {
            return;
        }
        stage = GameApp.getHud();
        ScreenUtils.addToLayer(ActorTarget.ui, stage);
        initialized = true;
        buildLoadingUi();
        // On desktop the budget is zeroed, so step 4 moves on at once without showing an ad.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            timeLeft = 0;
        }
    }

    @Override
    public void update() {
        // dotPhase grows by 4 per second and returns to 1 on reaching 4, so a cycle lasts 0.75 s.
        // A whole part of 1 hides dots 2 and 3, 2 shows dot 2, and 3 shows both; dot 1 stays
        // visible throughout.
        dotPhase += Gdx.graphics.getDeltaTime() * 4f;
        dotPhase = (dotPhase >= 4f) ? 1f : dotPhase;

        Image textDot2 = stage.getChild("text_dot2", Image.class); Image textDot3 = stage.getChild("text_dot3", Image.class);
        if((int)dotPhase == 1){
            textDot2.setVisible(false); textDot3.setVisible(false);
        } else if ((int)dotPhase == 2){
            textDot2.setVisible(true); textDot3.setVisible(false);
        } else if ((int)dotPhase == 3){
            textDot2.setVisible(true); textDot3.setVisible(true);
        }

        if (started == 1) updateLoadingSteps();
        if(loader!=null) unloadScreen();
    }

    /**
     * Called from step 2; step 3 then waits until the loader reports it has finished.
     */
    public void loadFonts(){
        GameApp.getAssets().loadFont("font_win.fnt");
        GameApp.getAssets().loadFont("font_title.fnt");
        GameApp.getAssets().loadFont("font_number.fnt");
        GameApp.getAssets().loadFont("font_blank.fnt");
        GameApp.getAssets().loadFont("font_blank_stroke.fnt");
    }
}
