/*
 * Asks for a rating of one to five stars. buildUi lays out five stars keyed "rate_star_1" to
 * "rate_star_5", and registerHandlers binds each one to "changeRate" with its number. handleAction
 * redraws the stars, stores and saves the rating in the profile, and asks the platform for a
 * review when the rating is above 3. On "show" all stars are drawn empty again.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;

public class RateUsPopup extends BasePopup implements EventHandler {
    /**
     * Last chosen star count, 1 to 5 as bound in registerHandlers.
     */
    private int selectedRate;

    @Override
    public void handleAction(Actor source, String method, int intParam, Object objectParam) {
        switch (method) {
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                break;
            case "show":
                this.addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                // Every star is reset to "star_2" on show, so each session starts with no rating
                // shown.
                for (int i = 1; i <= 5; i++)
                    getChild("rate_star_" + i, Image.class).setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "star_2")));
                show();
                break;
            case "changeRate":
                SoundPlayer.play("ui_click.mp3");
                // For example, intParam 3 fills stars 1 to 3 and empties stars 4 and 5.
                selectedRate = intParam;
                // Stars up to the chosen one are filled and the higher ones emptied.
                for (int i = 1; i <= 5; i++) {
                    getChild("rate_star_" + i, Image.class).setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", i <= intParam ? "star_1" : "star_2")));
                }
                GameApp.getData().profile.rateUs = selectedRate;
                GameApp.saveData();

                // Only 4 or 5 stars reach the platform's review request; 3 or fewer are only
                // stored.
                if (selectedRate > 3) {
                    GameApp.getPlatform().requestReview();
                }

                break;
        }
    }

    @Override
    protected void registerHandlers() {
        GameApp.getHud().putChild("rateUsUI", this);
        GameApp.getHud().registerHandler("rateUsUIHandler", this);
        GameApp.getHud().bindClick("rateUsUI/btnClose", "rateUsUIHandler", "hide", 0, null);
        for (int i = 1; i <= 5; i++)
            GameApp.getHud().bindClick("rateUsUI/rate_star_" + i, "rateUsUIHandler", "changeRate", i, null);
    }

    @Override
    protected void buildUi() {
        setSize(600, 440);
        setOrigin(Align.center);
        ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(this.getWidth(), this.getHeight())
                .setOrigin(Align.center).setPositionAndLayer(0, 0, Align.center).setParent(this).build();
        LabelBuilder.create().setText("RATE US!").setFontName("font_title").setColor("fde046")
                .setPositionAndLayer(0, -15, Align.top | Align.center).setParent(this).build();
        ImageBuilder.create().setRegionName("btn_x")
                .setPositionAndLayer(30, 30, Align.right | Align.top).setParent(this).setGroupKey("btnClose").build();
        LabelBuilder.create().setText("Please tell us that you\nthink.").setFontName("font_blank").setColor("9A531E")
                .setPositionAndLayer(0, 30, Align.center).setParent(this).build();
        for (int i = 1; i <= 5; i++) {
            // Stars are placed 107 apart around the center: star 1 at -214, star 3 at 0 and star 5
            // at 214, all scaled to 0.7.
            ImageBuilder.create().setRegionName("star_2").setScale(0.7f, 0.7f)
                    .setPositionAndLayer((i - 3) * 107, -88, Align.center).setGroupKey("rate_star_" + i).setParent(this).build();
        }
    }
}
