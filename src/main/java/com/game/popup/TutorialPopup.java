/*
 * Animated tutorial panel that, on every "show" command, resets its cube, hand, booster, dial and
 * dot actors and starts looping scene2d actions chosen by the player's current level. Level 8
 * shows a rotate dial with a cube pair and dots swinging along arcs, level 4 shows a booster
 * smashing the main cube, and other levels show a hand tapping a cube that rises and fades.
 * buildUi lays out every actor inside a 500x590 frame and records the home positions that each
 * show restores and animates back to. The "close" command clears the loops and dismisses.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.BoxBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.board.RotateDial;
import com.game.config.ThemeColors;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import game.action.ActCallbackAction;
import game.action.ArcAction;
import game.actor.AnimatedActor;
import game.actor.EffectActor;

public class TutorialPopup extends BasePopup implements EventHandler {
	PressButton mainCube;
	PressButton cubeRight;
	PressButton cubeTopLeft;

	PressButton cubeTopRight;
	PressButton cubeFarRight;

	Image tutHand;
	Image rotateDotLeft;
	Image rotateDotRight;
	AnimatedActor sawAnimation;
	AnimatedActor boosterAnimation;
	/**
	 * Home positions captured at the end of buildUi; every show resets actors to them and the
	 * loops return to them, so moving an actor in buildUi moves its animation path too.
	 */
	Vector2 tutHandHome;
	Vector2 mainCubeHome;
	Vector2 cubeFarHome;
	Vector2 boosterHome;

	/**
	 * Parent of every tutorial actor, so all positions and arc targets below are frame-local; its
	 * width and height anchor the level 8 arc targets.
	 */
	NamedGroup frame;

	RotateDial tutorialHelper;

	@Override
	public void handleAction(Actor context, String command, int flags, Object data) {
		switch (command) {
		case "show": {
			// Clearing the group's own actions drops the pending sound and any level 6 saw loop
			// left from an earlier show, so repeated shows do not stack loops.
			this.clearActions();
			this.addAction(Actions.delay(0.07f, Actions.run(() -> {
				SoundPlayer.play("ui_popup_show.mp3");
			})));
			GameApp.getHud().addPositioned(this, 0, 0, 1);
			this.show();

			// reset every actor states
			this.mainCube.setVisible(false);
			this.cubeRight.setVisible(false);
			this.cubeTopLeft.setVisible(false);
			this.cubeTopRight.setVisible(false);
			this.cubeFarRight.setVisible(false);

			// Loops from an earlier show are cleared and positions restored before new ones start;
			// otherwise two forever loops would drive the same actor.
			this.mainCube.clearActions();
			this.mainCube.setPosition(mainCubeHome.x, mainCubeHome.y);
			this.mainCube.getColor().a = 1f;

			this.tutHand.clearActions();
			this.tutHand.setPosition(tutHandHome.x, tutHandHome.y);
			this.tutHand.getColor().a = 0.0f;

			this.boosterAnimation.clearActions();

			this.tutorialHelper.setVisible(false);

			// reset every actors state end
			rotateDotLeft.setVisible(false);
			rotateDotRight.setVisible(false);

			if (GameApp.getData().profile.curLevel == 8) {
				this.sawAnimation.setVisible(false);
				this.boosterAnimation.setVisible(false);
				this.tutorialHelper.setVisible(true);
				this.tutHand.setVisible(true);
				// The main cube starts two 52-unit cells left of home: x = home.x - 104, y =
				// home.y.
				this.mainCube.setPosition(mainCubeHome.x - 52 - 52, mainCubeHome.y - 52 + 52);
				this.mainCube.setVisible(true);
				this.cubeFarRight.setVisible(true);

				this.rotateDotLeft.setVisible(true);
				this.rotateDotRight.setVisible(true);

				// animate hand, helper, cubes and dots
				this.tutHand.toFront();
				// The target is read from mainCube after its shift above, so the hand lands 150
				// right and 30 below the moved cube; its cycle is 0.3 + 0.7 + 0.8 + 0.7 = 2.5s.
				this.tutHand.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f),
						Actions.parallel(Actions.fadeIn(0.7f), Actions.moveTo(mainCube.getX() + 150, mainCube.getY() - 30, 0.7f)),
						Actions.delay(0.8f), Actions.moveTo(tutHandHome.x, tutHandHome.y, 0.7f))));
				// Turns the dial left 1s into the cycle and right 0.8s later; with the 0.7s tail
				// the cycle is 1 + 0.8 + 0.7 = 2.5s, matching the hand.
				this.tutorialHelper.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), Actions.run(() -> {
					this.moveHelperLeft();
				}), Actions.delay(0.8f), Actions.run(() -> {
					this.moveHelperRight();
				}), Actions.delay(0.7f))));

				// Arcs toward the frame center, holds 0.5s, then arcs back to its shifted start; 1
				// + 0.3 + 0.5 + 0.3 + 0.4 = 2.5s, so it stays in step with the dial turns.
				this.mainCube.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), ArcAction.create(
						frame.getWidth() / 2 - 75, frame.getHeight() / 2 + 40, frame.getWidth() / 2 - 75 - 20,
						frame.getHeight() / 2 + 30, 0.3f, Interpolation.linear, false), Actions.delay(0.5f), ArcAction.create(
								mainCubeHome.x - 52 - 52, mainCubeHome.y - 52 + 52, mainCubeHome.x - 52 - 52 - 20,
								mainCubeHome.y - 52 + 52 + 20, 0.3f, Interpolation.linear, false),
						Actions.delay(0.4f))));

				// Same timing as the main cube, but its target sits 230 lower and it returns to
				// cubeFarHome.
				this.cubeFarRight
						.addAction(Actions.forever(
								Actions.sequence(Actions.delay(1f), ArcAction.create(frame.getWidth() / 2 - 75,
										frame.getHeight() / 2 + 40 - 230, frame.getWidth() / 2 - 75 + 100,
										frame.getHeight() / 2 + 30 - 230, 0.3f, Interpolation.linear, false),
										Actions.delay(0.5f),
										ArcAction.create(cubeFarHome.x, cubeFarHome.y, cubeFarHome.x + 20, cubeFarHome.y - 20,
												0.3f, Interpolation.linear, false),
										Actions.delay(0.4f))));

				// The dots share the cube timing and use offsets of about 60 so each one travels
				// alongside its cube.
				this.rotateDotLeft
						.addAction(Actions.forever(Actions.sequence(Actions.delay(1f),
								ArcAction.create(frame.getWidth() / 2 - 75 + 62, frame.getHeight() / 2 + 40 + 62,
										frame.getWidth() / 2 - 75 - 20 + 60, frame.getHeight() / 2 + 30 + 60, 0.3f,
										Interpolation.linear, false),
								Actions.delay(0.5f),
								ArcAction.create(mainCubeHome.x - 50, mainCubeHome.y + 63, mainCubeHome.x - 50 - 20,
										mainCubeHome.y + 63 + 20, 0.3f, Interpolation.linear, false),
								Actions.delay(0.4f))));
				this.rotateDotRight
						.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), ArcAction.create(
								frame.getWidth() / 2 - 75 + 60, frame.getHeight() / 2 + 55 - 230 + 60,
								frame.getWidth() / 2 - 75 + 100 + 60, frame.getHeight() / 2 + 30 - 230 + 60, 0.3f,
								Interpolation.linear, false), Actions.delay(0.5f),
								ArcAction.create(cubeFarHome.x + 57, cubeFarHome.y + 66, cubeFarHome.x + 57 + 20,
										cubeFarHome.y + 66 - 20, 0.3f, Interpolation.linear, false),
								Actions.delay(0.4f))));
			} else if (GameApp.getData().profile.curLevel == 4) {
				this.sawAnimation.setVisible(false);
				this.boosterAnimation.setVisible(true);
				// Here the main cube sits one cell left of home, beside the three other cubes.
				this.mainCube.setPosition(mainCubeHome.x - 52, mainCubeHome.y - 52 + 52);
				this.mainCube.setVisible(true);
				this.cubeRight.setVisible(true);
				this.cubeTopLeft.setVisible(true);
				this.cubeTopRight.setVisible(true);

				// animate booster
				this.boosterAnimation.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f),
						Actions.parallel(Actions.fadeIn(0.7f), Actions.moveTo(mainCube.getX() + 120, mainCube.getY() + 60, 0.7f)),
						Actions.run(() -> {
							this.playSmash();
						}), Actions.delay(0.8f), Actions.run(() -> {
							this.playIdle();
						}),
						Actions.parallel(Actions.delay(0.35f, Actions.run(() -> {
							this.showMainCube();
						})), Actions.moveTo(boosterHome.x, boosterHome.y, 0.7f)))));

			} else {
				this.boosterAnimation.setVisible(false);
				this.mainCube.setPosition(mainCubeHome.x, mainCubeHome.y); // Position Reset
				this.mainCube.setVisible(true);
				this.cubeRight.setVisible(false);
				this.cubeTopLeft.setVisible(false);
				this.cubeTopRight.setVisible(false);

				// The rise distance is 270 on level 1 and 200 on level 6; on any other level it
				// stays 0 and the cube only fades out and in.
				float cubeMoveUpDis = 0;
				if (GameApp.getData().profile.curLevel == 1) {
					cubeMoveUpDis = 270;
				} else if (GameApp.getData().profile.curLevel == 6) {
					cubeMoveUpDis = 200;
				}
				// animate hand
				this.tutHand.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f),
						Actions.parallel(Actions.fadeIn(0.7f), Actions.moveTo(mainCube.getX() + 50, mainCube.getY() - 30, 0.7f)),
						Actions.delay(0.8f), Actions.moveTo(tutHandHome.x, tutHandHome.y, 0.7f))));
				// animate main cube
				this.mainCube.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f), Actions.delay(0.8f),
						Actions.parallel(Actions.fadeOut(0.7f), Actions.moveTo(mainCube.getX(), mainCube.getY() + cubeMoveUpDis, 0.7f)),
						Actions.run(() -> {
							this.resetMainCubePosition();
						}), Actions.fadeIn(0.7f))));

				// the saw is only shown on level 6
				if (GameApp.getData().profile.curLevel != 6) {
					this.sawAnimation.setVisible(false);
				} else if (GameApp.getData().profile.curLevel == 6) {
					this.sawAnimation.setVisible(true);
					// This loop runs on the popup group itself, so clearActions on this stops it;
					// the first effect fires at 1.7s, then every 1.7 + 0.8 = 2.5s.
					this.addAction(Actions.forever(Actions.sequence(Actions.delay(1.7f, Actions.run(() -> {
						this.spawnBrokenEffect();
					})), Actions.delay(0.8f))));
				}
			}
			// The smash event hides the main cube and queues the hit effects. showMainCube in the
			// booster loop makes it visible again. It replaces the listener of an earlier show.
			this.boosterAnimation.animationState.clearListeners();
			this.boosterAnimation.animationState.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void event(AnimationState.TrackEntry entry, Event event) {
					if ("smash".equals(event.getData().getName())) {
						SoundPlayer.play("in_booster_hammer.mp3");
						scheduleRocketHit();

						mainCube.setVisible(false);
					}
				}
			});
			break;
		}
		case "close": {
			SoundPlayer.play("ui_click.mp3");
			// Stops the loops started by show before dismiss removes the overlay and this group.
			this.clearActions();
			this.mainCube.clearActions();
			this.cubeFarRight.clearActions();
			this.tutHand.clearActions();
			this.boosterAnimation.clearActions();
			this.tutorialHelper.clearActions();
			this.rotateDotRight.clearActions();
			this.rotateDotLeft.clearActions();
			dismiss();
			break;
		}
		}
	}

	@Override
	public void registerHandlers() {
		// Naming the group "tutorialUI" lets the path "tutorialUI/btnClose" reach the close image
		// tagged btnClose in buildUi, and the handler name routes events to handleAction.
		GameApp.getHud().putChild("tutorialUI", this);
		GameApp.getHud().registerHandler("tutorialUIHandler", this);
		GameApp.getHud().bindClick("tutorialUI/btnClose", "tutorialUIHandler", "close", 0, null);
	}

	@Override
	public void buildUi() {
		// Layout coordinates below depend on this 600x770 size; the frame and its cubes are placed
		// relative to it.
		setSize(600, 770);
		setOrigin(Align.center);

		ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(getWidth(), getHeight()).setOrigin(Align.center)
				.setPositionAndLayer(0, 0, 1).setParent(this).build();

		LabelBuilder.create().setText("Tutorial").setFontName("font_title").setFontColor("fde046").setFontScale(1.2f)
				.setPositionAndLayer(0, -25, 3).setParent(this).build();

		ImageBuilder.create().setRegionName("btn_x").setLayer(18).setPosition(30, 35).setParent(this).setGroupKey("btnClose")
				.build();

		frame = (NamedGroup) GroupBuilder.create().setSize(500, 590).setPositionAndLayer(0, -45, 1).setParent(this).build();
		mainCube = (PressButton) ButtonBuilder.create().setImage("cube_1_clr1").setTopImage("cube_1_clr1_arr1", 0, 0, 1)
				.setScale(0.7f, 0.7f).setLayer(1).setPosition(0, 0).setParent(frame).setGroupKey("img1").build();
		cubeRight = (PressButton) ButtonBuilder.create().setImage("cube_1_clr1").setTopImage("cube_1_clr1_arr2", 0, 0, 1)
				.setScale(0.7f, 0.7f).setLayer(1).setPosition(52, 0).setParent(frame).setGroupKey("img1").build();
		cubeTopLeft = (PressButton) ButtonBuilder.create().setImage("cube_1_clr1").setTopImage("cube_1_clr1_arr3", 0, 0, 1)
				.setScale(0.7f, 0.7f).setLayer(1).setPosition(-52, 104).setParent(frame).setGroupKey("img1").build();
		cubeTopRight = (PressButton) ButtonBuilder.create().setImage("cube_1_clr1").setTopImage("cube_1_clr1_arr4", 0, 0, 1)
				.setScale(0.7f, 0.7f).setLayer(1).setPosition(52, 104).setParent(frame).setGroupKey("img1").build();
		// Two cells right of the main cube, reusing the arr4 top image.
		cubeFarRight = (PressButton) ButtonBuilder.create().setImage("cube_1_clr1").setTopImage("cube_1_clr1_arr4", 0, 0, 1)
				.setScale(0.7f, 0.7f).setLayer(1).setPosition(104, 0).setParent(frame).setGroupKey("img1").build();

		sawAnimation = (AnimatedActor) BoxBuilder.create().setValue("circular_saw").setTitle("default").setResourceName("animation")
				.setFlipped(true).setOrigin(Align.center).setScale(0.71f, 0.71f).setPositionAndLayer(0, 240, 1).setParent(frame)
				.build();

		tutHand = (Image) ImageBuilder.create().setRegionName("tut_hand").setPositionAndLayer(0, 0, 20).setScale(0.7f, 0.7f)
				.setParent(frame).setGroupKey("tut_hand").build();

		boosterAnimation = (AnimatedActor) BoxBuilder.create().setValue("booster_3").setTitle("default").setResourceName("idle")
				.setFlipped(true).setOrigin(Align.center).setScale(0.71f, 0.71f).setPositionAndLayer(40, 40, 20).setParent(frame)
				.build();

		// The dial is sized to the cube after its 0.7 scale so it overlays one cube.
		tutorialHelper = new RotateDial(mainCube.getWidth() * 0.7f, mainCube.getHeight() * 0.7f);
		tutorialHelper.initialize("tut", 0, 0, 0);
		frame.addAligned(tutorialHelper, Align.center);
		tutorialHelper.setPosition(frame.getWidth() / 2, frame.getHeight() / 2, Align.center);
		tutorialHelper.setVisible(false);

		rotateDotLeft = (Image) ImageBuilder.create().setRegionName("rotate_dot").setLayer(1).setPosition(-104, 0).setParent(frame)
				.build();

		rotateDotRight = (Image) ImageBuilder.create().setRegionName("rotate_dot").setLayer(1).setPosition(104, 0).setParent(frame)
				.build();

		// These reads must come after every actor is positioned above, since show and the loops
		// treat them as rest positions.
		this.boosterHome = new Vector2();
		this.boosterHome.x = boosterAnimation.getX();
		this.boosterHome.y = boosterAnimation.getY();
		this.tutHandHome = new Vector2();
		this.tutHandHome.x = tutHand.getX();
		this.tutHandHome.y = tutHand.getY();
		this.mainCubeHome = new Vector2();
		this.mainCubeHome.x = mainCube.getX();
		this.mainCubeHome.y = mainCube.getY();
		this.cubeFarHome = new Vector2();
		this.cubeFarHome.x = cubeFarRight.getX();
		this.cubeFarHome.y = cubeFarRight.getY();
	}

	private void playSmash() {
		this.boosterAnimation.playAnimation("smash", false);
	}

	private void playIdle() {
		this.boosterAnimation.playAnimation("idle", false);
	}

	private void showMainCube() {
		this.mainCube.setVisible(true);
	}

	private void resetMainCubePosition() {
		this.mainCube.setPosition(mainCubeHome.x, mainCubeHome.y);
	}

	private void spawnBrokenEffect() {
		// Spawned on the popup group rather than the frame, 50 right of the saw's center.
		EffectActor brokenEffect = EffectActor.obtain("broken.p").spawn(this, sawAnimation.getX(Align.center) + 50,
				sawAnimation.getY(Align.center));
		brokenEffect.setLooping(false);
		brokenEffect.setScale(0.7f);

		// In libGDX the tint colors array holds RGB triples per gradient point; indices 0 to 2 set
		// the first point to theme color [0][0].
		for (ParticleEmitter emitter : brokenEffect.getEffect().getEmitters()) {
			emitter.getTint().getColors()[0] = ThemeColors.themeColors[0][0][0];
			emitter.getTint().getColors()[1] = ThemeColors.themeColors[0][0][1];
			emitter.getTint().getColors()[2] = ThemeColors.themeColors[0][0][2];
		}
	}

	private void scheduleRocketHit() {
		// Defers the rocket hit effects through an action instead of spawning them inside the
		// animation event callback.
		this.addAction(Actions.sequence(ActCallbackAction.create(this::spawnRocketHit)));
	}

	private boolean spawnRocketHit(float deltaTime, Actor actor) {
		// All three effects spawn on the frame at home + (20, 70), near the cube's resting spot,
		// whatever position it was smashed at.
		EffectActor.obtain("rockethit.p").spawn(frame, mainCubeHome.x + 20, mainCubeHome.y + 70);
		EffectActor.obtain("rockethit2.p").spawn(frame, mainCubeHome.x + 20, mainCubeHome.y + 70);
		EffectActor hitEffect = EffectActor.obtain("graybreak.p").spawn(frame, mainCubeHome.x + 20,
				mainCubeHome.y + 70);
		// The graybreak effect is turned 180 degrees and recolored with the same theme tint as the
		// saw effect.
		hitEffect.setRotation(180.0f);

		for (ParticleEmitter emitter : hitEffect.getEffect().getEmitters()) {
			emitter.getTint().getColors()[0] = ThemeColors.themeColors[0][0][0];
			emitter.getTint().getColors()[1] = ThemeColors.themeColors[0][0][1];
			emitter.getTint().getColors()[2] = ThemeColors.themeColors[0][0][2];
		}

		return true;
	}

	private void moveHelperLeft() {
		// -1 turns the dial left and 1 turns it right, alternated by the level 8 helper loop.
		this.tutorialHelper.playTurnAnimation(-1);
	}

	private void moveHelperRight() {
		this.tutorialHelper.playTurnAnimation(1);
	}
}
