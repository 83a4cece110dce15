/*
 * Builds a settings popup with switch rows for music, sound and vibration, plus home and play
 * buttons that appear only while the game screen is current. buildUi creates the rows and records
 * the music row's starting position in rowOrigin. The "show" event repaints each switch from the
 * stored settings and repositions the rows relative to that origin, depending on the current
 * screen. Each toggle event flips one flag in GameApp.getData().setting, repaints the matching
 * switch image, applies the change and saves. The child paths looked up in handleAction are the
 * same group-key paths that registerHandlers binds.
 */
package com.game.popup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Gdx;
import com.core.util.SoundPlayer;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.controller.HudController;

public class SettingsPopup extends BasePopup implements EventHandler {

    /**
     * The rows and buttons are kept as fields because the "show" event moves the rows and changes
     * the buttons' visibility each time.
     */
    NamedGroup musicRow;
    NamedGroup soundRow;
    NamedGroup vibrateRow;
    PressButton homeButton;
    PressButton playButton;
    int showCount = 0;
    /**
     * Set in buildUi from the music row's built position. The "show" event places all three rows
     * relative to it, so buildUi must run before any "show" event.
     */
    Vector2 rowOrigin;
    @Override
    public void handleAction(Actor owner, String event, int v, Object d) {
        // One Image variable is reused for whichever switch a case repaints.
        Image ic;
        switch (event) {
            case "turn_on_off_music":
                ic = getChild("mgMusic/btnMusic", Image.class);
                // The flag is flipped, then read back through musicOn(). Both the image and
                // SoundPlayer follow that read-back value: false paints "off", true paints "on".
                boolean isOnMusic = !GameApp.getData().musicOn();

                GameApp.getData().setting.musicOn = isOnMusic;

                if (!GameApp.getData().musicOn()) {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                } else {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                }

                // The new music state is applied to SoundPlayer before the settings are saved.
                SoundPlayer.setMusicEnabled(GameApp.getData().musicOn());
                GameApp.saveData();
                // The switch click plays after setMusicEnabled has already been applied.
                SoundPlayer.play("ui_switch.mp3");
                break;

            case "turn_on_off_sound":
                ic = getChild("mgSound/btnSound", Image.class);

                // Same flip-then-read-back order as the music switch. The click at the end plays
                // after setSoundEnabled has been applied.
                boolean isOnSound = !GameApp.getData().soundOn();

                GameApp.getData().setting.soundOn = isOnSound;

                if (!GameApp.getData().soundOn()) {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                } else {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                }

                SoundPlayer.setSoundEnabled(GameApp.getData().soundOn());
                GameApp.saveData();
                SoundPlayer.play("ui_switch.mp3");
                break;

            case "play":
                // "play" only plays the click and closes the popup.
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                break;

            case "show":
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                // Counts every "show" event received.
                showCount++;
                ic = getChild("mgMusic/btnMusic", Image.class);
                // All three flags are read once, and then each switch is painted from its own
                // flag.
                boolean musicOn = GameApp.getData().musicOn();
                boolean vibrateOn = GameApp.getData().vibrateOn();
                boolean soundOn = GameApp.getData().soundOn();

                if(musicOn){
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                }else{
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                }
                // the vibrate switch shows the opposite image of the stored flag
                ic = getChild("mgVibrate/btnVibrate", Image.class);
                if(vibrateOn){
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                }else{
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                }

                ic = getChild("mgSound/btnSound", Image.class);
                if(soundOn){
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                }else{
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                }

                // On the game screen the close icon is hidden and home and play are shown. The
                // rows are packed 90 apart: with an origin y of Y they sit at Y, Y-90 and Y-180.
                if(GameApp.getCurrentScreen() == GameApp.getGameScreen()){
                    getChild("btnClose",Image.class).setVisible(false);
                    musicRow.setPosition(rowOrigin.x, rowOrigin.y);
                    soundRow.setPosition(rowOrigin.x, rowOrigin.y - 90);
                    vibrateRow.setPosition(rowOrigin.x, rowOrigin.y - 180);

                    homeButton.setVisible(true);
                    playButton.setVisible(true);

                }else{
                    // On any other screen the buttons are hidden. The rows shift down 40 and
                    // spread 130 apart, to Y-40, Y-170 and Y-300.
                    getChild("btnClose",Image.class).setVisible(true);
                    musicRow.setPosition(rowOrigin.x, rowOrigin.y - 40);
                    soundRow.setPosition(rowOrigin.x, rowOrigin.y - 170);
                    vibrateRow.setPosition(rowOrigin.x, rowOrigin.y - 300);

                    homeButton.setVisible(false);
                    playButton.setVisible(false);
                }
                // The popup is added to the HUD only after its switches and layout are updated,
                // and only then is it shown.
                GameApp.getHud().addPositioned(this, 0,0, 1);
                show();
                break;

            case "close":
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                break;

            case "go_home":
                SoundPlayer.play("ui_click.mp3");

                // If the player has moved, the fail-level popup is shown with "leave" as its data
                // instead of changing screen. In both cases this popup then dismisses.
                if(HudController.getInstance().panel.hasPlayerMoved()){
                    GameApp.getHud().sendEvent("failLevelUIHandler", "show", 0, "leave");
                }else{
                    GameApp.getGame().changeScreen(GameApp.getHomeScreen());
                }
                dismiss();
                break;

            case "turn_on_off_vibrate":
                ic = getChild("mgVibrate/btnVibrate", Image.class);

                // The flag is flipped and read back as in the music case, but the image is
                // inverted: a stored false paints "on", and a stored true paints "off".
                boolean curVibrateOn = !GameApp.getData().vibrateOn();

                GameApp.getData().setting.vibrateOn = curVibrateOn;

                if (!GameApp.getData().vibrateOn()) {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "on")));
                } else {
                    ic.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "off")));
                }
                // The 200 ms vibration, given in milliseconds to Gdx.input.vibrate, runs only when
                // the new stored flag is false, which is when the switch now shows "on".
                if(!GameApp.getData().vibrateOn()){
                    Gdx.input.vibrate(200);
                }
                GameApp.saveData();

                SoundPlayer.play("ui_switch.mp3");
                break;

            default:
                break;
        }

    }

    @Override
    public void registerHandlers() {
        // The popup is registered under "settingUI" before the click bindings that use that
        // prefix.
        GameApp.getHud().putChild("settingUI", this);
        GameApp.getHud().registerHandler("settingUIHandler", this);

        // The paths are "settingUI/" plus the group keys from buildUi. The same child paths are
        // looked up with getChild in handleAction, so a renamed key breaks both.
        GameApp.getHud().bindClick("settingUI/mgMusic/btnMusic", "settingUIHandler", "turn_on_off_music", 0,null);
        GameApp.getHud().bindClick("settingUI/mgVibrate/btnVibrate", "settingUIHandler", "turn_on_off_vibrate",0, null);
        GameApp.getHud().bindClick("settingUI/mgSound/btnSound", "settingUIHandler","turn_on_off_sound",  0,null);
        GameApp.getHud().bindClick("settingUI/btnClose", "settingUIHandler", "close",0, null);
        GameApp.getHud().bindClick("settingUI/btnHome", "settingUIHandler", "go_home", 0,null);
        GameApp.getHud().bindClick("settingUI/btnPlay", "settingUIHandler", "play", 0, null);
    }

    @Override
    public void buildUi() {
        // The popup is sized 500 by 600 with a centered origin, so the show and dismiss transforms
        // pivot on its middle.
        setSize(500, 600);
        setOrigin(Align.center);

        ImageBuilder.create().setRegionName("tit_settings")
                .setPositionAndLayer(0, -190, 3)
                .setParent(this)
                .build();
        // Nền popup
        ImageBuilder.create()
                .setNinePatch("popup_title", 90, 90, 130, 110)
                .setSize(getWidth(), getHeight())
                .setOrigin(Align.center)
                .setPositionAndLayer(0, 0,1)
                .setParent(this)
                .build();
        LabelBuilder.create().setText("Settings")
                .setFontName("font_title")
                .setFontColor("fde046").setFontScale(1.2f)
                .setPositionAndLayer(0, -25, 3)
                .setParent(this)
                .build();

        ImageBuilder.create().
                setRegionName("btn_x")
                .setLayer(18)
                .setPosition(30, 35)
                .setParent(this)
                .setGroupKey("btnClose")
                .build();

        // Each row groups an icon, a label and a switch image. The switch starts with the "off"
        // region until the first "show" event repaints it from the settings.
        musicRow = (NamedGroup) GroupBuilder.create().setSize(350, 150).addChildren(
                ImageBuilder.create().setRegionName("ic_music")
                        .setPositionAndLayer(10,0, 9),
                LabelBuilder.create().setText("Music").setFontName("font_blank")
                        .setFontColor("315c9e")
                        .setPositionAndLayer(0,5, 1),
                ImageBuilder.create().setRegionName("off")
                        .setPositionAndLayer(-5,0, 17)
                        .setGroupKey("btnMusic")
                ).setPositionAndLayer(0, 130, 1)
                .setGroupKey("mgMusic")
                .setParent(this).build();

        // rowOrigin is copied from musicRow after the builder has placed it. The sound and vibrate
        // rows are built at origin y minus 90 and minus 180, which is the same spacing the
        // game-screen layout uses.
        rowOrigin = new Vector2();
        rowOrigin.x = musicRow.getX();
        rowOrigin.y = musicRow.getY();
        soundRow = (NamedGroup) GroupBuilder.create().setSize(350, 150).addChildren(
                ImageBuilder.create().setRegionName("ic_sound")
                        .setPositionAndLayer(10,0, 9),
                LabelBuilder.create().setText("Sound").setFontName("font_blank")
                        .setFontColor("315c9e")
                        .setPositionAndLayer(0,5, 1),
                ImageBuilder.create().setRegionName("off")
                        .setPositionAndLayer(-5,0, 17)
                        .setGroupKey("btnSound")
        ).setPositionAndLayer(0, rowOrigin.y - 90, 1)
                .setGroupKey("mgSound")
                .setParent(this).build();

        vibrateRow = (NamedGroup) GroupBuilder.create().setSize(350, 150).addChildren(
                ImageBuilder.create().setRegionName("ic_vibrate")
                        .setPositionAndLayer(10,0, 9),
                LabelBuilder.create().setText("Vibrate").setFontName("font_blank")
                        .setFontColor("315c9e")
                        .setPositionAndLayer(0,5, 1),
                ImageBuilder.create().setRegionName("off")
                        .setPositionAndLayer(-5,0, 17)
                        .setGroupKey("btnVibrate")
        ).setPositionAndLayer(0, rowOrigin.y - 180, 1)
                .setGroupKey("mgVibrate")
                .setParent(this).build();

        // The home and play buttons get no visibility here; only the "show" event sets it, by
        // screen.
        homeButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
                .setTopImage("ic_main", 0, 5, 1)
                .setSize(110, 110)
                .setPositionAndLayer(-70,-180, 1)
                .setGroupKey("btnHome")
                .setParent(this)
                .build();

        playButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setTopImage("ic_play", 0, 5, 1)
                .setSize(110, 110)
                .setPositionAndLayer(70,-180, 1)
                .setGroupKey("btnPlay")
                .setParent(this)
                .build();
    }

}
