/*
 * Holds one lazily created controller that owns the GameScene panel and places it on the shared
 * HUD to begin a level.
 */
package com.game.controller;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;
import com.game.GameApp;
import com.game.board.GameScene;

public class HudController {

	private static HudController instance;

	public final GameScene panel    = new GameScene();
	private final HudGroup hud      = GameApp.getHud();

	public static HudController getInstance() {
		if (instance == null) instance = new HudController();
		return instance;
	}

	public void restart() {
		reset();
	}

	/**
	 * Resets idSoundNext and saves before the panel is re-added at the center and its level
	 * started; after that only the panel's children take touches.
	 */
	public void reset() {
		GameApp.getData().profile.idSoundNext = 0;
		GameApp.saveData();
		hud.addPositioned(panel, 0, 0, Align.center);
		panel.startLevel( );
		panel.setTouchable(Touchable.childrenOnly);
	}

}
