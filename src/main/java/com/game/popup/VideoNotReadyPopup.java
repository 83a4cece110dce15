/*
 * Short toast message that the HUD opens with "show" and an int choosing its text; it slides down
 * into place, closes itself after 2 seconds, and slides further down out of view on dismiss. Its
 * show and dismiss overrides never add or remove the base overlay, so only this group comes and
 * goes.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;

public class VideoNotReadyPopup extends BasePopup implements EventHandler {
	Label message;

	@Override
	public void handleAction(Actor context, String command, int messageType, Object data) {
		switch (command) {
		case "show": {
			GameApp.getHud().addPositioned(this, 0, 0, 3);
			// messageType picks the text: 0 coins, 1 video ad, 2 coming soon, 3 hearts left. Any other
			// value keeps the previous text.
			if (messageType == 0) {
				message.setText("Not enough coin!");
			} else if (messageType == 1) {
				message.setText("Video Ads Not Ready!");
			} else if (messageType == 2) {
				message.setText("Coming soon!");
			} else if (messageType == 3) {
				message.setText("You have " + GameApp.getData().profile.heart + " hearts left");
			}

			// Clearing actions cancels the auto-close from an earlier show, so a repeated show
			// restarts the 2-second timer.
			this.clearActions();
			this.addAction(Actions.delay(0.07f, Actions.run(() -> {
				SoundPlayer.play("ui_popup_show.mp3");
			})));
			this.show();
			this.toFront();
			addAction(Actions.delay(2, Actions.run(() -> {
				dismiss();
			})));
			break;
		}
		case "hide": {
			SoundPlayer.play("ui_click.mp3");
			dismiss();
			break;
		}
		}
	}

	@Override
	protected void dismiss() {
		// Drops 440 with swingIn over 0.3s while fading out in 0.2s, and removes itself only after
		// the move ends.
		this.addAction(Actions.sequence(
				Actions.parallel(Actions.moveTo(getX(), getY() - 440, .3f, Interpolation.swingIn), Actions.fadeOut(.2f)),
				Actions.run(() -> remove())));
	}

	@Override
	public void show() {
		// Starts 220 above its placed position and swings back down onto it over 0.3s while fading
		// in.
		this.getColor().a = 0;
		this.setPosition(getX(), getY() + 220);
		this.addAction(Actions.delay(0, Actions.parallel(Actions.moveTo(getX(), getY() - 220, .3f, Interpolation.swingOut),
				Actions.fadeIn(0.2f))));
	}

	@Override
	protected void registerHandlers() {
		GameApp.getHud().putChild("videoNotReadyUI", this);
		GameApp.getHud().registerHandler("videoNotReadyUIHandler", this);
	}

	@Override
	protected void buildUi() {
		setSize(500, 200);
		setOrigin(Align.center);
		ImageBuilder.create().setNinePatch("popup", 90, 90, 90, 100).setSize(getWidth(), getHeight()).setOrigin(Align.center)
				.setPositionAndLayer(0, 0, 1).setParent(this).build();

		// Assigned here during the super constructor, so the field must stay without an
		// initializer to keep this label.
		message = (Label) LabelBuilder.create().setText("Video Ads Not Ready!").setFontName("font_blank").setFontScale(1)
				.setFontColor("9A531E").setPositionAndLayer(0, 20, 1).setParent(this).build();
	}
}
