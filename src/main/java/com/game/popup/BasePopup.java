/*
 * Base for HUD popups: a full-screen black overlay at 0.82 alpha sits behind the popup group and
 * closes it when clicked. Subclasses build their content in buildUi and wire events in
 * registerHandlers, both called once from this constructor. show puts the overlay on the HUD just
 * before the group and plays a scale-and-fade entrance, while dismiss and returnToHome take both
 * off again. Helpers wrap rewarded ads and video ads, sending results to the render thread or to
 * quest counters.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.util.ScreenUtils;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApp;
import com.game.leveleditor.LevelScreen;

import lib.callback.BoolCallback;

public abstract class BasePopup extends NamedGroup {
	public I18NBundle bundle = GameApp.getAssets().getBundle(GameApp.getData().setting.getI18nKey());
	public Image backdrop;
	public Image dimmer;

	/**
	 * buildUi and registerHandlers run inside this super constructor, before any subclass field
	 * initializer, so a subclass field given an initializer would overwrite what buildUi assigned
	 * to it.
	 */
	public BasePopup() {
		super(0, 0);
		this.backdrop = (Image) ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f)
				.setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).build();
		this.backdrop.setOrigin(Align.center);
		backdrop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
				super.clicked(event, x, y);
			}
		});
		this.dimmer = (Image) ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f)
				.setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).build();
		this.dimmer.setOrigin(Align.center);

		// Order matters: registerHandlers may bind clicks to group keys such as btnClose that
		// exist only once buildUi has built them.
		buildUi();
		registerHandlers();
	}

	protected abstract void registerHandlers();

	protected abstract void buildUi();

	protected void dismiss() {
		backdrop.remove();
		remove();
	}

	/**
	 * Removes the overlay and group directly instead of calling dismiss, so an overriding dismiss
	 * animation does not run on this path.
	 */
	protected void returnToHome() {
		LevelScreen.refreshIslandLocks();
		LevelScreen.updateQuestIcon();
		GameApp.getHud().sendEvent("footerHomeUIHandler", "touch", 0, Touchable.enabled);
		backdrop.remove();
		remove();
	}

	public void show() {
		// Centering on the HUD and inserting before this group puts the overlay underneath the
		// popup in draw order.
		backdrop.setPosition(GameApp.getHud().getWidth() / 2f, GameApp.getHud().getHeight() / 2f, Align.center);
		GameApp.getHud().addActorBefore(this, backdrop);
		// Starts 7% oversized and transparent, shrinks to 0.996 over 0.2s while fading in over
		// 0.1s, then settles to 1 in 0.05s, which gives a slight overshoot.
		this.setScale(1.07f);
		this.getColor().a = 0;
		this.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.996f, 0.996f, 0.2f, Interpolation.sineOut),
				Actions.fadeIn(0.1f)), Actions.scaleTo(1, 1, 0.05f, Interpolation.sineIn)));
	}

	public void animateIn() {
		this.setScale(1.07f);
		this.getColor().a = 0;
		this.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.996f, 0.996f, 0.2f, Interpolation.sineOut),
				Actions.fadeIn(0.1f)), Actions.scaleTo(1, 1, 0.05f, Interpolation.sineIn)));
	}

	/**
	 * Takes the actor's align anchor relative to its bottom-left corner, adds (x, y), and converts
	 * that local point to stage coordinates; an actor at x=100 with width 50 and Align.center
	 * gives 125 - 100, so a local x of 25 + x.
	 */
	public static Vector2 offsetToStage(Actor actor, float x, float y, int align) {
		return actor.localToStageCoordinates(
				new Vector2(actor.getX(align) + x - actor.getX(), actor.getY(align) + y - actor.getY()));
	}

	public Image getDimmer() {
		if (dimmer == null)
			dimmer = (Image) ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f)
					.setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).build();
		return dimmer;
	}

	protected void reloadBundle() {
		bundle = GameApp.getAssets().getBundle(GameApp.getData().setting.getI18nKey());
	}

	public void showRewardedAd(Runnable onSuccess, Runnable onFail) {
		// Each callback ignores its boolean and, when its runnable is non-null, posts it with
		// Gdx.app.postRunnable so it runs on the render thread.
		BoolCallback success = result -> {
			if (onSuccess != null)
				Gdx.app.postRunnable(onSuccess);
		};
		BoolCallback fail = result -> {
			if (onFail != null)
				Gdx.app.postRunnable(onFail);
		};
		if (GameApp.getServices().isAdReady()) {
			GameApp.getServices().showAd(success, fail);
		} else {
			success.onResult(true);
			fail.onResult(true);
		}
	}

	void watchAdForReward(Runnable onSuccess) {
		if (GameApp.getServices().isVideoReady()) {
			// On a successful video both daily quest counters rise by one and the data is saved
			// before onSuccess runs; a failed video changes nothing.
			GameApp.getServices().showVideo(success -> {
				if (success) {
					GameApp.getData().dailyGift.quest8_watch_ads = GameApp.getData().dailyGift.quest8_watch_ads + 1;
					GameApp.getData().dailyGift.quest4_watch_ads = GameApp.getData().dailyGift.quest4_watch_ads + 1;
					GameApp.saveData();
					if (GameApp.getCurrentScreen() == GameApp.getHomeScreen())
						LevelScreen.updateQuestIcon();
					onSuccess.run();
				}
			});
		} else {
			showVideoNotReadyPopup();
		}
	}

	public void showVideoNotReadyPopup() {
		// Message type 1 makes VideoNotReadyPopup show its video-ad text.
		GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 1, null);
	}
}
