/*
 * Holds one LevelBoard at a time inside a hud-sized group and passes gameplay requests on to it.
 * startLevel must run first, because every other method reads the board field and fails while it
 * is still null. startLevel clears the scene, builds a fresh board, logs analytics and adds an
 * effect. The booster methods check the profile before they delegate.
 */
package com.game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.NamedGroup;
import com.game.GameApp;

import java.util.Objects;

import game.actor.EffectActor;

public class GameScene extends NamedGroup {
    private LevelBoard board;

    public GameScene() {
        super(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
    }

    /**
     * Sends the same parameter map under two event names, a generic one and one that ends in the
     * level number, such as "level_start_level_7" for level 7. typeGame is "isLand" when the
     * profile's typeGame equals "hard" and "normal" otherwise; Objects.equals sends a null
     * typeGame down the normal path.
     */
    private void logLevelStart() {
        int level;
        String typeGame;
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            typeGame = "isLand";
            level = GameApp.getData().profile.curIslandLevel;
        }
        else {
            level = GameApp.getData().profile.curIslandLevel;
            typeGame = "normal";
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("level", level);
        params.put("typeGame", typeGame);
        GameApp.getAnalytics().logEvent("level_start", params);
        GameApp.getAnalytics().logEvent("level_start_level_" + level, params);
    }

    public void clearBoard() {
        // begin() returns a snapshot of the child array, so each remove() below does not shift the
        // entries being walked; end() releases the snapshot.
        Actor[] actors = getChildren().begin();
        int size = getChildren().size;
        for (int i = 0; i < size; i++) {
            actors[i].remove();
        }
        getChildren().end();
        clearChildren();
        EffectActor.freeAll();
        System.gc();
    }

    public boolean hasPlayerMoved() {
        return board.playerMoved;
    }

    public boolean isInputEnabled() {
        return board.isInputEnabled();
    }

    public boolean isLevelFinished() {
        return board.levelFinished;
    }

    public void startLevel() {
        clearBoard();
        // clearBoard above has already detached the old board from this group; the old board's own
        // clearBoard runs before its reference is replaced.
        if (board != null) {
            board.clearBoard();
        }
        board = new LevelBoard();
        addActor(board);
        logLevelStart();
        EffectActor fly = EffectActor.obtain("fireFly.p");
        fly.spawn(board, board.getWidth() / 2, board.getHeight() / 2).setZIndex(0);
    }

    public void scheduleAdCheck() {
        board.scheduleAdCheck();
    }

    public void enableTouch() {
        board.failTriggered = false;
        board.boardGroup.setTouchable(Touchable.childrenOnly);
    }

    public void useHammer(boolean value) {
        // Goes ahead when the player holds at least one hammer or has 200 coins or more, so zero
        // hammers and 250 coins still reach setBoosterMode. useRocket and useUndo follow the same
        // rule with 300 and 150 coins.
        if (GameApp.getData().profile.hammer < 1 && GameApp.getData().profile.coin < 200) {
            return;
        }
        board.setBoosterMode(value);
    }

    public void useRocket() {
        if (GameApp.getData().profile.rocket < 1 && GameApp.getData().profile.coin < 300) {
            return;
        }
        board.useRocketBooster();
    }

    public void winLevel() {
        board.showWinOrContinue();
    }

    public void useUndo() {
        if (GameApp.getData().profile.undo < 1 && GameApp.getData().profile.coin < 150) {
            return;
        }
        board.undoLastMove();
    }
}
