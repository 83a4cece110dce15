/*
 * Runs a card-matching prize popup: eight face-down cards on a 3x3 grid hide four pairs of reward
 * items, the centre tile shows moves used over moves allowed, and matching a pair adds that item
 * to the saved profile. buildUi creates the widgets and the first layout, and registerHandlers
 * routes clicks on the close, play and extra-move buttons and on each card slot into handleAction,
 * which dispatches by event name. A round starts from "play" by spending a ticket or, with none,
 * through watchAdForReward and onAdWatched; both reshuffle cardOrder, flip every card face down
 * and wobble the cards before making them touchable. Each pair of picks costs one move, and when
 * moves reach maxMoves the cards turn face up again and unlockPlay clears busy so another round
 * can begin. The methods share cardOrder (slot to item index), selectedIndices, the move counters
 * and the busy flag, which also decides whether "show" turns the cards face up.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.CardRewardDto;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.BoxBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.leveleditor.LevelScreen;

import game.actor.AnimatedActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import game.actor.EffectActor;

import java.util.Objects;

/**
 * Implements EventHandler so the HUD delivers the string events bound in registerHandlers to
 * handleAction; animateIn, returnToHome and watchAdForReward are not defined here and come from
 * the BasePopup hierarchy.
 */
public class GuessUi extends BasePopup implements EventHandler {
    /**
     * Nine slots named "0" to "8"; a slot's name is also its index into cardOrder and the last
     * part of the click path bound in registerHandlers.
     */
    private ActorScrollPane grid;
    /**
     * Slot indices picked in the current move, in click order; holds 0, 1 or 2 entries and is
     * recreated by shuffleCards.
     */
    Array<Integer> selectedIndices;
    /**
     * Nine entries indexed by slot, each an index into CardRewardDto.getItems(); after
     * shuffleCards every value appears in exactly two slots and slot 4 holds -1.
     */
    Array<Integer> cardOrder;
    /**
     * Starts a round; its icons, count label, gray overlay and base colour are refreshed from the
     * ticket count and from busy.
     */
    PressButton ticketButton;
    /**
     * Built hidden; its click is bound to addMove.
     */
    PressButton moveButton;
    /**
     * Glow behind the reward card, animated by showReward.
     */
    NamedGroup winEffectGroup;
    NamedGroup rewardCard;
    /**
     * Dimmed backdrop whose click closes the popup; its touchability is switched off while cards
     * flip or a round is starting.
     */
    Image blocker;
    /**
     * moves counts completed pairs of picks; maxMoves is the allowance, set to 3 at each round
     * start and raised by addMove.
     */
    int moves = 0;
    int maxMoves = 3;
    /**
     * True from a round start or a card click until unlockPlay; it blocks "play" and stops "show"
     * from turning cards face up mid-round.
     */
    boolean busy = false;
    /**
     * After delay seconds, squeezes the card's avatar to zero width while fading it over 0.1 s,
     * then revealCard hides it and makes the card and backdrop touchable again. onCardClicked
     * passes 1.0 for a mismatched pair and refreshAllCards passes 0.
     */
    private void hideCardDelayed(float delay, NamedGroup card) {
        PressButton avatar = card.getChild("ava", PressButton.class);

        avatar.addAction(
                Actions.delay(delay,
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(0f, 1f, 0.1f),
                                        Actions.fadeOut(0.1f)
                                ),
                                Actions.run(() -> revealCard(avatar, card))
                        )
                )
        );
    }


    /**
     * Creates the nine slot actors once from cardOrder, so shuffleCards must run first; later
     * rounds reuse these actors and only swap their images and labels in refreshCardImages and
     * refreshAllCards.
     */
    private void buildGrid() {
        grid.clearEntries();
        moves = 0;
        maxMoves = 3;

        for (int i = 0; i < 9; i++) {
            
            // Slot 4 holds -1 in cardOrder and has no item to look up, so it gets an info tile
            // whose "buttonProcess" button shows moves over maxMoves, "0/3" at this point.
            if(i==4){
                NamedGroup slot = (NamedGroup) GroupBuilder.create()
                .setSize(grid.getWidth() / 3.2f, grid.getHeight() / 3.2f)
                    .addChildren(
                        ImageBuilder.create()
                                .setRegionName("card_4")
                                .setLayer(1),
                        LabelBuilder.create()
                                .setText("Guess\nthe Prize!")
                                .setFontName("font_blank_stroke")
                                .setFontScale(0.9f)
                                .setPositionAndLayer(0, 55, 1),
                        LabelBuilder.create()
                                .setText("Remaining Changces")
                                .setFontName("font_blank")
                                .setFontColor("7e58e0")
                                .setFontScale(0.44f)
                                .setPositionAndLayer(0, 0, 1),
                        ButtonBuilder.create()
                                .setNinePatch("board_popup", 36,36, 20,20)
                                .setLabel(moves + "/" + maxMoves, "font_blank_stroke", 0, 8, 1)
                                .setSize(100, 45)
                                .setPositionAndLayer(0, -46, 1)
                                .setGroupKey("buttonProcess")
                    )
                    .setEnabled(false).setGroupKey(i + "")
                .build();

                // The entry name is the slot index as text, which every getNamedActor lookup and
                // the "guessUI/grid/i" click paths depend on.
                grid.addEntry(slot, i + "");

            } 
            else {
                // The slot's item is the CardRewardDto at the index cardOrder stores for it; the
                // children keyed "spine", "ava" and "check" are fetched by those names throughout
                // the class.
                int c= cardOrder.get(i);
                CardRewardDto dto = CardRewardDto.getItems().get(c);

                NamedGroup slot = (NamedGroup) GroupBuilder.create()
                    .setSize(grid.getWidth() / 3.2f, grid.getHeight() / 3.2f)
                    .addChildren(
                            BoxBuilder.create().setValue("card").setTitle("default")
                                    .setResourceName("card_2").setLayer(1).setGroupKey("spine"),
                            ButtonBuilder.create()
                                    .setImage(dto.region)
                                    .setLabel("+" + dto.quality, "font_blank_stroke", 0, -65, 1)
                                    .setLayer(1)
                                    .setPositionAndLayer(0, 20, 1)
                                    .setEnabled(false)
                                    .setVisible(true)
                                    .setGroupKey("ava"),
                            ImageBuilder.create()
                                    .setRegionName("ic_check")
                                    .setLayer(17)
                                    .setVisible(false)
                                    .setGroupKey("check")
                    )
                    .setEnabled(false).setGroupKey(i + "")
                    .build();

                grid.addEntry(slot, i + "");
            }
        }

        // childrenOnly lets clicks reach the slots while the pane itself ignores them; "play"
        // disables the pane until wobbleCard's unlockCard restores this.
        grid.setTouchable( Touchable.childrenOnly);
    }

    /**
     * Returns false unless exactly two cards are picked. Two picks match when their slots store
     * the same item index, and since each value sits in exactly two slots that means the two cards
     * form a pair. Objects.equals compares the boxed Integer values rather than references.
     */
    private boolean isPairMatched() {
        if (selectedIndices.size != 2) return false;
        int idx1 = selectedIndices.get(0);
        int idx2 = selectedIndices.get(1);

        return Objects.equals(cardOrder.get(idx1), cardOrder.get(idx2));
    }

    /**
     * Runs from wobbleCard about 2.2 s after arrangeGrid starts: reopens the pane to child clicks
     * and enables the card and the backdrop that "play" disabled.
     */
    private void unlockCard(NamedGroup card) {
        grid.setTouchable(Touchable.childrenOnly);
        card.setTouchable(Touchable.enabled);
        blocker.setTouchable(Touchable.enabled);
        
    }

    /**
     * Runs 1 s after a mismatch, so until then onCardClicked keeps rejecting clicks while both
     * cards are still face up.
     */
    private void clearSelection() {
        selectedIndices.clear();
    }

    /**
     * Runs 2.8 s after the last allowed move: turns every card face up to preview the prizes,
     * removes the gray overlay, and picks the green base when tickets remain and the blue one
     * otherwise, as "show" does.
     */
    private void resetAfterWin() {
        refreshCardImages();
        ticketButton.getChild("shaderIB", Actor.class).setVisible(false);
        if(GameApp.getData().profile.ticket > 0){
            ticketButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny","btn_vuong_xanhla"),30, 30, 40, 40)));
        }
        else {
            ticketButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny","btn_vuong_xanhduong"),30, 30, 40, 40)));

        }
    }

    /**
     * Last step after the moves run out; clearing busy lets "play" start a new round and lets
     * "show" refresh the card faces again.
     */
    private void unlockPlay(){
        ticketButton.setAnimated(true);
        busy = false;
    }
 
    /**
     * Round start paid for by an ad, used when "play" finds no ticket. It repeats the ticket
     * branch of "play" without spending a ticket, still counts the daily quest, and then logs a
     * video_ads analytics event.
     */
    private void onAdWatched() {
        GameApp.getData().dailyGift.quest2_play_guess++;

        // These refresh the button from the current ticket count, which this path leaves
        // unchanged.
        ticketButton.getChild("ic_ticket", Image.class).setVisible(GameApp.getData().profile.ticket > 0);
        ticketButton.getChild("ic_ads", Image.class).setVisible(GameApp.getData().profile.ticket == 0);
        ticketButton.getChild("ticketLb", Label.class).setText("" +  GameApp.getData().profile.ticket);
        ticketButton.getChild("ticketLb", Label.class).setVisible(GameApp.getData().profile.ticket > 0);
        // The gray overlay marks the button as unusable while the round runs; resetAfterWin hides
        // it again.
        ticketButton.getChild("shaderIB", Actor.class).setVisible(true);
        LevelScreen.updateGuessIcon();
        GameApp.saveData();
        
        // Order matters: shuffleCards must replace cardOrder before refreshAllCards reads it for
        // the new faces, and arrangeGrid's wobble ends by unlocking each card.
        moves=0;
        maxMoves=3;
        shuffleCards();
        refreshAllCards();
        arrangeGrid();
        busy=true;
        ObjectMap<String, Object> parameters = new ObjectMap<>();
        parameters.put("reason", "ads_play_mini_game");
		GameApp.getAnalytics().logEvent("video_ads", parameters);
    }

    /**
     * Final step of hideCardDelayed: the avatar is hidden outright rather than left transparent,
     * and the card and backdrop accept touches again.
     */
    private void revealCard(PressButton avatar, NamedGroup card) {
        avatar.setVisible(false);
        card.setTouchable(Touchable.enabled);
        blocker.setTouchable(Touchable.enabled);
    }

    private void hideReward() {
        rewardCard.setVisible(false);
    }

    /**
     * Ends winEffectGroup's sequence in showReward, 2.2 s (0.4 + 1.4 + 0.4) after it starts.
     */
    private void hideWinEffect() {
        winEffectGroup.setVisible(false);
    }
    private void hideWinLight1() {
        winEffectGroup.getChild("eff_light1", Actor.class).setVisible(false);
    }
    private void hideWinLight2() {
        winEffectGroup.getChild("eff_light2", Actor.class).setVisible(false);
    }

    /**
     * Builds four pairs: one booster item index r from 1 to 3, plus 4, 5 and 6, each added twice,
     * then shuffles those eight. It also starts a new empty selection.
     */
    private void shuffleCards() {
        selectedIndices = new Array<>();
        cardOrder = new Array<>();
        int r=MathUtils.random(1,3);
        cardOrder.add(r);
        cardOrder.add(r);
        for (int i = 4; i <= 6; i++) {
            cardOrder.add(i);
        }
        for (int i = 4; i <= 6; i++) {
            cardOrder.add(i);
        }
        cardOrder.shuffle();
        // slot 4 is the centre tile, which holds no card
        cardOrder.add(-1);
        // add(-1) left the marker at index 8, and the swap moves it to the centre and the shuffled
        // card from index 4 to index 8; for example [5,2,6,4,4,6,2,5,-1] becomes
        // [5,2,6,4,-1,6,2,5,4].
        cardOrder.swap(4, 8);

    }

    /**
     * Shows every card face up with its current prize: sets each avatar's image and "+quality"
     * label, flips any spine on card_1 with rotate_12 into card_2, hides the check and pops the
     * avatar in through showCard. Used by "show" outside a round and by resetAfterWin.
     */
    private void refreshCardImages() {
        grid.getNamedActor("4", NamedGroup.class)
        .getChild("buttonProcess",PressButton.class)
        .setText(moves + "/" + maxMoves);
        for (int i = 0; i < 9; i++) {
            
            NamedGroup slot = grid.getNamedActor(i + "", NamedGroup.class);
            if (i != 4) {
                int c=cardOrder.get(i);
                CardRewardDto dto = CardRewardDto.getItems().get(c);
                slot.getChild("ava", PressButton.class).getBaseImage().setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", dto.region)));
                slot.getChild("ava", PressButton.class).setText("+" + dto.quality);
                final AnimatedActor spine = slot.getChild("spine", AnimatedActor.class);
                // Doubles the flip speed, as refreshAllCards and onCardClicked also do.
                spine.setTimeScale(2);
                if(Objects.equals(spine.animation, "card_1")) slot.getChild("spine", AnimatedActor.class).queueAnimation("rotate_12", "card_2", false);
                slot.getChild("check", Image.class).setVisible(false);
                
                showCard(slot);
                
            }
        }
    }

    /**
     * Start-of-round animation: each card moves by its offset and back, with offsets mirrored
     * across the grid (slot 0 by (200,-200), slot 8 by (-200,200)), and each card unlocks itself
     * when it finishes. The centre tile goes to the back of the draw order so cards passing over
     * it are drawn on top.
     */
    private void arrangeGrid() {
        grid.getNamedActor("4", NamedGroup.class).toBack();
        wobbleCard(grid.getNamedActor("0", NamedGroup.class), 200, -200);
        wobbleCard(grid.getNamedActor("1", NamedGroup.class), 0, -170);
        wobbleCard(grid.getNamedActor("2", NamedGroup.class), -200, -200);
        wobbleCard(grid.getNamedActor("3", NamedGroup.class), 170, 0);
        wobbleCard(grid.getNamedActor("5", NamedGroup.class), -170, 0);
        wobbleCard(grid.getNamedActor("6", NamedGroup.class), 200, 200);
        wobbleCard(grid.getNamedActor("7", NamedGroup.class), 0, 170);
        wobbleCard(grid.getNamedActor("8", NamedGroup.class), -200, 200);

    }
    /**
     * i is an item index into CardRewardDto.getItems(), the value the matched slots share, not a
     * slot index. Restarts the glow and reward card from zero scale and alpha, grants the prize
     * and saves, then animates both in over 0.4 s, holds for 1.4 s and animates them out over 0.4
     * s before hiding them.
     */
    private void showReward(int i) {
        // Clearing old actions first lets a new match restart the animation even if the previous
        // reward is still on screen.
        winEffectGroup.clearActions();
        rewardCard.clearActions();

        // hide instantly
        winEffectGroup.setScale(0f);
        rewardCard.setScale(0f);
        winEffectGroup.getColor().a = 0f;
        rewardCard.getColor().a = 0f;

        // show
        winEffectGroup.setVisible(true);
        // Both lights are cleared and shown again because the previous reward may have left them
        // hidden or mid-action.
        winEffectGroup.getChild("eff_light1", Actor.class).clearActions();
        winEffectGroup.getChild("eff_light1", Actor.class).setVisible(true);
        winEffectGroup.getChild("eff_light2", Actor.class).clearActions();
        winEffectGroup.getChild("eff_light2", Actor.class).setVisible(true);
        rewardCard.setVisible(true);

        winEffectGroup.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.4f),
                                Actions.scaleTo(1.2f, 1.2f, 0.4f),
                                Actions.rotateBy(16, 0.4f)
                        ),
                        Actions.delay(1.4f),
                        Actions.parallel(
                                Actions.fadeOut(0.4f),
                                Actions.scaleTo(0f, 0f, 0.4f)
                        ),
                        Actions.run(()->hideWinEffect())
                )
        );

        // The two lights spin in opposite directions at 16 degrees per 0.4 s, or 40 degrees per
        // second, while the group fades and scales.
        winEffectGroup.getChild("eff_light1", Actor.class).addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.forever(
                                        Actions.rotateBy(16, 0.4f)
                                ),
                                Actions.fadeIn(0.4f),
                                Actions.scaleTo(1.2f, 1.2f, 0.4f)
                        ),
                        Actions.delay(1.4f),
                        Actions.parallel(
                                Actions.fadeOut(0.4f),
                                Actions.scaleTo(0f, 0f, 0.4f)
                        ),
                        Actions.run(()->hideWinLight1())
                )
        );

        winEffectGroup.getChild("eff_light2", Actor.class).addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.forever(
                                        Actions.rotateBy(-16, 0.4f)
                                ),
                                Actions.fadeIn(0.4f),
                                Actions.scaleTo(1.2f, 1.2f, 0.4f)
                        ),
                        Actions.delay(1.4f),
                        Actions.parallel(
                                Actions.fadeOut(0.4f),
                                Actions.scaleTo(0f, 0f, 0.4f)
                        ),
                        Actions.run(()->hideWinLight2())
                )
        );
        
        // Ids 1 to 3 pay boosters (undo, rocket, hammer), 4 and 5 shovels and 6 coins. The profile
        // is saved before the header is told to refresh.
        CardRewardDto dto = CardRewardDto.getItems().get(i);
        if(dto.id==1){
            GameApp.getData().profile.undo=GameApp.getData().profile.undo+dto.quality;
        }
        if(dto.id==2){
            GameApp.getData().profile.rocket=GameApp.getData().profile.rocket+dto.quality;
        }
        if(dto.id==3){
            GameApp.getData().profile.hammer=GameApp.getData().profile.hammer+dto.quality;
        }
        if(dto.id==4 || dto.id==5){
            GameApp.getData().profile.shovel=GameApp.getData().profile.shovel+dto.quality;
        }
        if(dto.id==6){
            GameApp.getData().profile.coin=GameApp.getData().profile.coin+dto.quality;
        }
        GameApp.saveData();
        GameApp.getHud().sendEvent("headerUIHandler", "changeItem", 0, null);
        // The reward card is the placeholder built in buildUi; only its image and "+quality" label
        // change for each prize.
        rewardCard.getChild("ava", PressButton.class).getBaseImage().setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", dto.region)));
        rewardCard.getChild("ava", PressButton.class).setText("+" + dto.quality);
        rewardCard.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.4f),
                                Actions.scaleTo(1.2f, 1.2f, 0.4f),
                                Actions.run(()-> SoundPlayer.play("ui_reward.mp3"))
                        ),
                        Actions.delay(1.4f),
                        Actions.parallel(
                                Actions.fadeOut(0.4f),
                                Actions.scaleTo(0f, 0f, 0.4f)
                        ),
                        Actions.run(()->hideReward())
                )
        );
    }

    /**
     * Pops the avatar in like a flip: it starts at zero width and zero alpha, widens to 1.1 over
     * 0.2 s and settles to 1 over 0.1 s, fading in over the first 0.1 s. The setup runs inside the
     * action, so it happens when the action starts rather than when it is queued.
     */
    private void showCard(NamedGroup card) {
        PressButton avatar = card.getChild("ava", PressButton.class);

        avatar.addAction(
            Actions.sequence(
                Actions.run(() -> {
                    avatar.setScale(0f, 1f);
                    avatar.getColor().a = 0f;
                    avatar.setVisible(true);
                }),
                Actions.parallel(
                    Actions.sequence(
                        Actions.scaleTo(1.1f, 1f, 0.2f),
                        Actions.scaleTo(1f, 1f, 0.1f)
                    ),
                    Actions.fadeIn(0.1f)
                )
            )
        );
    }

    /**
     * Start-of-round reset: loads the newly shuffled prizes into each slot, flips cards on card_2
     * back to card_1 with rotate_21, hides the checks and hides every avatar through
     * hideCardDelayed with no delay, so all cards end face down.
     */
    private void refreshAllCards() {
        // Reset tất cả card về trạng thái ban đầu
        grid.getNamedActor("4", NamedGroup.class)
        .getChild("buttonProcess",PressButton.class)
        .setText(moves + "/" + maxMoves);
        for (int i = 0; i < 9; i++) {
            NamedGroup slot = grid.getNamedActor(i + "", NamedGroup.class);

            if (i != 4) {
                int c = cardOrder.get(i);
                CardRewardDto dto = CardRewardDto.getItems().get(c);
                slot.getChild("ava", PressButton.class).getBaseImage().setDrawable(
                    new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", dto.region))
                );
                slot.getChild("ava", PressButton.class).setText("+" + dto.quality);

                // Reset spine về rotate_21
                AnimatedActor spine = slot.getChild("spine", AnimatedActor.class);
                spine.setTimeScale(2);
                if (Objects.equals(spine.animation, "card_2")) {
                    slot.getChild("spine", AnimatedActor.class).queueAnimation("rotate_21","card_1", false);
                }

                // Ẩn check
                slot.getChild("check", Image.class).setVisible(false);
                // revealCard makes each card touchable after 0.1 s, but no click reaches it until
                // unlockCard, because "play" keeps the pane disabled.
                hideCardDelayed(0,slot);
                
            }
        }
    }




    /**
     * Waits 0.7 s, moves by the offset over 0.5 s with swingOut easing, moves back by the negated
     * offset so the card ends where it started, and 0.5 s later unlocks it, 2.2 s in total.
     */
    private void wobbleCard(NamedGroup g, float targetX, float targetY) {
        float moveDuration = 0.5f;
        Interpolation ease = Interpolation.swingOut;

        g.addAction(Actions.delay(0.7f,
            Actions.sequence(
                Actions.moveBy(targetX, targetY, moveDuration, ease),
                Actions.moveBy(-targetX, -targetY, moveDuration,ease),

                // Unlock
                Actions.delay(0.5f, Actions.run(() -> unlockCard(g)))
            )
        ));
    }




    /**
     * Handles one pick. The first pick of a move only flips the card; the second counts a move and
     * either flips both back after 1 s or grants the prize at once. With maxMoves 3, picking slots
     * 0 and 8 holding items 5 and 4 shows 1/3 and flips them back; then slots 0 and 7, both
     * holding 5, show 2/3, check marks and the item-5 reward.
     */
    private void onCardClicked(int cardIndex) {

        // Once the allowance is spent no pick is accepted until a new round resets moves.
        if(this.moves==this.maxMoves) return;
        if (selectedIndices.size == 2 ) return; // Đang mở 2 lá
        SoundPlayer.play("ui_click.mp3");
        selectedIndices.add(cardIndex);
        final NamedGroup card = grid.getNamedActor(cardIndex + "", NamedGroup.class);
        final AnimatedActor spine = card.getChild("spine", AnimatedActor.class);
        spine.setTimeScale(2);
        // Lật card
        final AnimatedActor spine1 = card.getChild("spine", AnimatedActor.class);
        spine1.queueAnimation("rotate_12","card_2", false);
        // Disabling the picked card stops a second tap on it being recorded as its own partner,
        // which isPairMatched would accept because both indices hold the same value. The blocker
        // is disabled so a backdrop tap cannot close the popup mid-flip. revealCard or unlockCard
        // re-enable both, and a matched pair re-enables the blocker.
        card.setTouchable(Touchable.disabled);
        blocker.setTouchable(Touchable.disabled);
        // The avatar is shown from this callback on the "item" event, so it appears during the
        // flip rather than at click time. It replaces the listener of the card's earlier pick.
        spine1.animationState.clearListeners();
        spine1.animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if ("item".equals(event.getData().getName())) {
                    showCard(card);
                }


            }
        });

        // A move is counted only on the second pick, so each move is one pair of picks, matched or
        // not.
        if (selectedIndices.size == 2) {
            moves++;
            grid.getNamedActor("4", NamedGroup.class)
                    .getChild("buttonProcess",PressButton.class)
                    .setText(moves + "/" + maxMoves);
            if (!isPairMatched()) {
                for (int i = 0; i < selectedIndices.size; i++) {
                    final int idx = selectedIndices.get(i);
                    final NamedGroup c = grid.getNamedActor(idx + "", NamedGroup.class);
                    final AnimatedActor s = c.getChild("spine", AnimatedActor.class);
                    // The flip-backs and avatar hides start 1 s later, so the player can see the
                    // second card first.
                    addAction(Actions.delay(1.0f, Actions.run(()-> {
                        s.queueAnimation("rotate_21", "card_1", false);
                    })));
                    hideCardDelayed(1.0f,c);
                }
                // The selection is cleared at the same moment, so clicks during that second are
                // rejected by the size check.
                addAction(Actions.delay(1.0f, Actions.sequence(
                        Actions.run(() -> clearSelection())
                )));

            } else {
                // Match thành công
                for (int i = 0; i < selectedIndices.size; i++) {
                    final int idx = selectedIndices.get(i);
                    final NamedGroup c = grid.getNamedActor(idx + "", NamedGroup.class);
                    final Image img= c.getChild("check", Image.class);
                    img.setVisible(true);
                    // Matched cards stay face up and untouchable for the rest of the round; the
                    // next round's reveal and unlock enable them again.
                    c.setTouchable(Touchable.disabled);
                     blocker.setTouchable(Touchable.enabled);
                    // Each matched card gets a looping particle effect scaled to 0.5 by 0.6,
                    // removed after 4 s.
                    EffectActor efx = EffectActor.obtain("INFO_EF01_1.p")
                                                    .spawn(c, c.getWidth() / 2, c.getHeight() / 2);
                    efx.setLooping(true);
                    efx.setScale(0.5f, 0.6f); 
                    efx.addAction(Actions.delay(4.0f,Actions.run(()->efx.remove())));
                }
                SoundPlayer.play("ui_reward.mp3");
                // cardIndex is the second pick, but both slots hold the same item index, so either
                // one names the prize.
                showReward(cardOrder.get(cardIndex));
                // Cleared at once after a match, so the next move can start without the 1 s wait a
                // mismatch has.
                selectedIndices.clear();
            }
        }
        // Runs after the last allowed move, matched or not: 2.8 s later the cards turn face up
        // again, and 1.2 s after that, 4.0 s in total, busy is cleared.
        if(moves==maxMoves){
            addAction(Actions.sequence(
                    Actions.delay(2.8f,Actions.run(()->resetAfterWin())),
                    Actions.delay(1.2f,Actions.run(()->unlockPlay()))
                )
            );
            
        }
    }

    @Override
    public void handleAction(Actor actor, String event, int intData, Object objectData) {
        switch (event) {
            case "show":
               
                // The open sound plays 0.07 s after the popup is added.
                addAction(Actions.delay(0.07f, Actions.run(()->SoundPlayer.play("ui_popup_show.mp3"))));
                GameApp.getHud().addPositioned(this,0,0,1);
                setTouchable(Touchable.childrenOnly);
                // Outside a round the cards are shown face up as a prize preview; during a round
                // they keep their current state.
                if(!busy)refreshCardImages();


                ticketButton.clearActions();
                ticketButton.getChild("ic_ticket", Image.class).setVisible(GameApp.getData().profile.ticket > 0);
                ticketButton.getChild("ic_ads", Image.class).setVisible(GameApp.getData().profile.ticket == 0);
                ticketButton.getChild("ticketLb", Label.class).setText("" +  GameApp.getData().profile.ticket);
                ticketButton.getChild("ticketLb", Label.class).setVisible(GameApp.getData().profile.ticket > 0);

                // On reopening, the gray overlay stays only while a round is running with no
                // ticket left.
                ticketButton.getChild("shaderIB", Actor.class).setVisible(busy && GameApp.getData().profile.ticket <=0);
                if(GameApp.getData().profile.ticket > 0){
                    ticketButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny","btn_vuong_xanhla"),30, 30, 40, 40)));
                    // Pulses forever while tickets remain, up to 1.1 over 0.5 s and back over 0.25
                    // s; the clearActions above stops a previous pulse from stacking.
                    ticketButton.addAction(
                        Actions.forever(
                            Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.5f),
                                    Actions.scaleTo(1.0f, 1.0f, 0.25f)
                            )
                        )
                    );
                }
                else {
                    ticketButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny","btn_vuong_xanhduong"),30, 30, 40, 40)));

                }

                ticketButton.setAnimated(!busy);
                animateIn();
                break;
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                LevelScreen.updateGuessIcon();
                returnToHome();
                break;
            case "changeCard":
                // A card click marks a round as in progress, unless every move is used and
                // onCardClicked ignores it; unlockPlay clears it.
                if(moves!=maxMoves) busy=true;
                onCardClicked(intData);
                break;
            case "play":
                // Ignored while a round or its 4 s wind-down is running.
                if(busy) return;
                // The pane and backdrop stay disabled until wobbleCard's unlockCard, so neither a
                // card click nor a backdrop close can interrupt the opening animation.
                grid.setTouchable(Touchable.disabled);
                blocker.setTouchable(Touchable.disabled);
                if(GameApp.getData().profile.ticket > 0){
                    GameApp.getData().profile.ticket--;
                    SoundPlayer.play("in_guess.mp3");
                    GameApp.getData().dailyGift.quest2_play_guess++;
                    ticketButton.clearActions();
                    // Stops the ticket pulse and eases the button back to normal size.
                    ticketButton.addAction(
                        Actions.scaleTo(1f, 1f, 0.2f)
                    );
                    ticketButton.getChild("ic_ticket", Image.class).setVisible(GameApp.getData().profile.ticket > 0);
                    ticketButton.getChild("ic_ads", Image.class).setVisible(GameApp.getData().profile.ticket == 0);
                    ticketButton.getChild("ticketLb", Label.class).setText("" +  GameApp.getData().profile.ticket);
                    ticketButton.getChild("ticketLb", Label.class).setVisible(GameApp.getData().profile.ticket > 0);
                    ticketButton.getChild("shaderIB", Actor.class).setVisible(true);
                    LevelScreen.updateGuessIcon();
                    GameApp.saveData();

                    moves=0;
                    maxMoves=3;
                    // Same round-start order as in onAdWatched.
                    shuffleCards();
                    refreshAllCards();
                    arrangeGrid();


                    busy=true;
                } else {
                    SoundPlayer.play("in_guess.mp3");
                    ticketButton.clearActions();
                    ticketButton.addAction(
                        Actions.scaleTo(1f, 1f, 0.2f)
                    );
                    // Without a ticket the round starts from onAdWatched once watchAdForReward
                    // invokes it; busy stays false until then.
                    watchAdForReward(() -> onAdWatched());
                }
                break;

            case "addMove":
                SoundPlayer.play("ui_click.mp3");
                // Raises the allowance for the current round only; the next "play" or onAdWatched
                // sets it back to 3.
                maxMoves++;
                grid.getNamedActor("4", NamedGroup.class)
                        .getChild("buttonProcess",PressButton.class)
                        .setText(moves + "/" + maxMoves);
                break;

        }
    }

    @Override
    public void registerHandlers() {
        GameApp.getHud().putChild("guessUI", this);
        GameApp.getHud().registerHandler("guessUIHandler", this);
        GameApp.getHud().bindClick("guessUI/btnClose", "guessUIHandler", "hide", 0, null);
        GameApp.getHud().bindClick("guessUI/btnPlay", "guessUIHandler", "play", 0, null);
        GameApp.getHud().bindClick("guessUI/btnMove", "guessUIHandler", "addMove", 0, null);
        for (int i = 0; i < 9; i++) {
            if (i != 4) {
                GameApp.getHud().bindClick("guessUI/grid/" + i, "guessUIHandler", "changeCard", i, null);
            }

        }
    }

    @Override
    public void buildUi() {
        // grid, ticketButton, blocker, winEffectGroup and rewardCard are all assigned here and
        // read by the event handlers.
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        setOrigin(Align.center);



        // The overlay is 100 px larger than the screen in each direction and centred below, so it
        // covers the screen edges.
        blocker = (Image) ImageBuilder.create()
            .setOverlay(Color.BLACK.toString(), 0.82f)
            .setSize(ScreenUtils.getScreenWidth() + 100f, ScreenUtils.getScreenHeight() + 100f)
            .setParent(this)
            .build();

        blocker.setOrigin(Align.center);
        blocker.setPosition(GameApp.getHud().getWidth() / 2f, GameApp.getHud().getHeight() / 2f, Align.center);


        // A backdrop tap closes the popup like btnClose but without its click sound or the guess
        // icon update.
        blocker.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                    returnToHome();



                super.clicked(event, x, y);
            }
        });



        Actor title = ImageBuilder.create()
            .setNinePatch("popup_title", 90,90,130,110)
            .setSize(getWidth() - 40, (getWidth() - 40) + 100)
            .setOrigin(Align.center)
            .setPositionAndLayer(0, 0, 1)
            .setParent(this).build();




        ImageBuilder.create().setRegionName("tit_card").setPositionAndLayer(0, title.getHeight() / 2 + 99, Align.center).setParent(this).build();

        ButtonBuilder.create().setImage("btn_vuong_tim").setTopImage("ic_back", 0, 5, 1).setLayer(1).setPositionAndLayer(20, 20, 10).setParent(this).setGroupKey("btnClose").build();

        LabelBuilder.create().setText("GUESS THE PRIZE!").setFontName("font_title").setFontColor("fde046").setPositionAndLayer(0, title.getHeight() / 2 - 37, Align.center).setParent(this).build();

        // A square pane of three columns; buildGrid sizes each slot at a 3.2th of it, so a
        // 620-wide pane gives slots of 193.75 and three fit across with the spacing.
        grid = (ActorScrollPane) ScrollBuilder.create().setColumns(3).setSpacing(3).setScrollingDisabled(false, false)
                .setSize(getWidth() - 100, getWidth() - 100).setPositionAndLayer(0, -40, Align.center).setParent(this)
                .setGroupKey("grid")
                .build();

        // Its children keyed "shaderIB", "ic_ads", "ic_ticket" and "ticketLb" are the ones "show",
        // "play", onAdWatched and resetAfterWin update.
        ticketButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla",30,30,40,40)
                .addChildren(
                        DrawableBuilder.create()
                                .setNinePatch("btn_vuong_xanhla", 30,30,40,40)
                                .setDrawableName("grayscale")
                                .setTouchListener(drawable->drawable.setUniformf("u_grayness", 1f))
                                .setTiled(true)
                                .setSize(240,120)
                                .setPositionAndLayer(0,0,Align.center)
                                .setGroupKey("shaderIB"),
                        ImageBuilder.create()
                                .setRegionName("ic_ads")
                                .setScale(1.2f,1.2f)
                                .setPositionAndLayer(20,5,9)
                                .setGroupKey("ic_ads"),
                        ImageBuilder.create()
                                .setRegionName("ic_ticket")
                                .setScale(1.2f,1.2f)
                                .setPositionAndLayer(20,5,9)

                                .setGroupKey("ic_ticket"),
                        LabelBuilder.create().setText("" + GameApp.getData().profile.ticket)
                                            .setFontName("font_blank_stroke")
                                            .setFontColor(String.valueOf(Color.WHITE))
                                            .setPositionAndLayer(-69, 22, 5)
                                            .setGroupKey("ticketLb"),
                        LabelBuilder.create().setText("Play")
                                            .setFontName("font_blank_stroke")
                                            .setFontScale(1.5f)
                                            .setFontColor(String.valueOf(Color.WHITE))
                                            .setPositionAndLayer(20, 15, 17)

                                            .setGroupKey("playLb")

                )
                .setSize(240,120)
                .setPositionAndLayer(0, -title.getHeight() / 2 - 60, 1).setParent(this)
                .setGroupKey("btnPlay")
                
                .build();


        // Built hidden at 300 by 170; once shown, its click sends addMove.
        moveButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 30,30,40,40)
                .setTopImage("ic_ads", 24, 5, 9)
                .setLabel("+1 move", "font_blank_stroke", 24, 12, 17)
                .setTint(String.valueOf(Color.WHITE))
                .setSize(300,170)
                .setPositionAndLayer(150, -title.getHeight() / 2-55, 1).setParent(this)
                .setVisible(false)
                .setGroupKey("btnMove")
                .build();
        cardOrder= new Array<>();
        if(GameApp.getData().dailyGift.guessArr==null || GameApp.getData().dailyGift.guessArr.size<=0){
            shuffleCards();
        }
        else {
            cardOrder=GameApp.getData().dailyGift.guessArr;
        }
        // shuffleCards creates selectedIndices and a fresh cardOrder, both read by buildGrid and
        // onCardClicked, so it must run before buildGrid.
        shuffleCards();
        buildGrid();
        // The glow group holds two copies of the same image keyed "eff_light1" and "eff_light2",
        // which showReward spins in opposite directions.
        winEffectGroup = (NamedGroup) GroupBuilder.create().setSize(816,648)
        .addChildren(
                ImageBuilder.create()
                        .setRegionName("win_effect")
                        .setLayer(1)
                        .setGroupKey("eff_light1"),
                ImageBuilder.create()
                        .setRegionName("win_effect")
                        .setLayer(1)
                        .setGroupKey("eff_light2")
        )
        .setLayer(1)

        .setParent(this)
        .setEnabled(false).build();


        winEffectGroup.getColor().a = 0;

// Tạo lại 1 NamedGroup riêng cho phần reward
        CardRewardDto dto = CardRewardDto.getItems().get(1);
        rewardCard = (NamedGroup) GroupBuilder.create()
        .setSize(grid.getWidth() / 3.2f, grid.getHeight() / 3.2f)
                .addChildren(
                        BoxBuilder.create().setValue("card").setTitle("default")
                                .setResourceName("card_2").setLayer(1).setGroupKey("spine"),
                        ButtonBuilder.create()
                                .setImage(dto.region)
                                .setLabel("+" + dto.quality, "font_blank_stroke", 0, -65, 1)
                                .setLayer(1)
                                .setPositionAndLayer(0, 20, 1)

                                .setVisible(true)
                                .setGroupKey("ava"),
                        ImageBuilder.create()
                                .setRegionName("ic_check")
                                .setLayer(17)
                                .setVisible(false)
                                .setGroupKey("check")
                )
                .setGroupKey("selected")
        .setLayer(1)
        .setVisible(false)
        .setParent(this)
        .build();
        // Zero alpha keeps the card invisible until showReward fades it in.
        rewardCard.getColor().a = 0f;
    }
}
