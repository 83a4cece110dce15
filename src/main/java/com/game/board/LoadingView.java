/*
 * A full-screen transition overlay, shared through one lazily created instance, zooms in a
 * background and pops up a logo before it runs a callback, then plays the reverse on dismiss. The
 * constructor adds the view centred to the hud and hides it. dismiss only acts once show has
 * raised the logo's alpha above zero.
 */
package com.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApp;

public class LoadingView extends NamedGroup {
    private static LoadingView instance;
    Image background;
    Image logo;

    public LoadingView() {
        super(720f, 1700f);
        setOrigin(Align.center);

        background = ImageBuilder.create()
                .setTexture("bg_loading.png")
                .setOrigin(Align.center)
                .setLayer(1)
                .setParent(this)
                .build();
        logo = ImageBuilder.create()
                .setTexture("logo.png")
                .setOrigin(Align.center)
                .setLayer(1)
                .setPositionAndLayer(0,-13f,1)
                .setParent(this)
                .build();
        logo.getColor().a = 0;

        GameApp.getHud().addPositioned(this, 0, 0, Align.center);
        setVisible(false);
    }

    public static LoadingView getInstance() {
        if (instance == null) {
            instance = new LoadingView();
        }
        return instance;
    }

    private void runLogoAnimation() {
        logo.addAction(createLogoAction());
    }

    private void hideImmediately() {
        setVisible(false);
    }

    /**
     * Sets the logo to zero scale and full transparency at once, then grows it over 0.35 s with a
     * swing overshoot while it fades in during the first 0.1 s.
     */
    private Action createLogoAction() {
        return Actions.sequence(
                Actions.scaleTo(0f, 0f),
                Actions.fadeOut(0f),
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.35f, Interpolation.swingOut),
                        Actions.fadeIn(0.1f)
                )
        );
    }

    public void show(Runnable callback) {
        setVisible(true);
        background.setScale(15f);
        logo.getColor().a = 0f;
        SoundPlayer.play("bg_loading_thu.mp3");
        // The background shrinks from 15x to 1x in 0.3 s while the logo animation starts at 0.2 s.
        // The parallel ends at 0.3 s, so the callback runs about 0.65 s after show.
        background.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sineOut),
                        Actions.delay(0.2f, Actions.run(this::runLogoAnimation))
                ),
                Actions.delay(0.35f, Actions.run(callback))
        ));
    }

    public void dismiss(float delay, Runnable callback) {
        // A zero logo alpha means show has not revealed the logo yet, so the call does nothing and
        // the callback never runs.
        if(this.logo.getColor().a==0) return;
        SoundPlayer.play("bg_loading_phong.mp3");
        background.addAction(Actions.delay(delay, Actions.scaleTo(15f, 15f, 0.5f, Interpolation.sineIn)));
        // The callback runs about 0.6 s after dismiss whatever the delay is, because the delay
        // only postpones the background zoom.
        this.logo.addAction(Actions.sequence(
                Actions.delay(0.1f, Actions.fadeOut(0.5f)),
                Actions.run(this::hideImmediately),
                Actions.run(callback)
        ));
    }

}
