/*
 * Shows earned rewards one at a time in a full-screen popup and animates each one into place.
 * handleAction's "addReward" updates the player profile, saves, and appends a type id, an amount
 * and a callback to three parallel queues. "show" attaches the popup, and showNextReward displays
 * the head entry and stores a pendingAction. Each dimmer tap first runs that pending flight, which
 * pops the head of every queue; the next tap shows the following entry or, once the queues are
 * empty, sends "close" back to this same handler. The flyToTarget and side fields, set by the
 * latest addReward, decide how every later flight moves.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.AchievementsDto;
import com.core.model.dto.DailyGiftDto;
import com.core.model.dto.ItemDto;
import com.core.util.SoundPlayer;
import com.core.utils.c.RewardInfo;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.config.GameConfig;

import java.util.LinkedList;
import java.util.Objects;

public class RewardPopup extends BasePopup implements EventHandler {

    /**
     * The three queues stay aligned by index: enqueueReward appends to all three and
     * flyRewardItems removes all three heads together, so an entry's type, amount and callback
     * must always be added and removed as a set.
     */
    private LinkedList<Integer> typeQueue;
    private LinkedList<Integer> countQueue;
    private LinkedList<Runnable> callbackQueue;
    private NamedGroup bagIcon, rewardIcon;
    private NamedGroup effectGlow;
    private NamedGroup[] flyItems;
    /**
     * Holds the flight for the reward now on screen. showNextReward sets it and the end of
     * flyRewardItems clears it, so a non-null value tells the dimmer listener that the current
     * reward has not flown yet.
     */
    private Runnable pendingAction;

    /**
     * Consumes the reward at the head of the queues: animates the three fly items out from the
     * popup centre, then pops the queue heads and clears pendingAction so the next tap moves on.
     */
    private void flyRewardItems(int amount, Image bag, TextureRegionDrawable clone, ItemDto reward, Label label) {
        // The central reward icon shrinks to 1% and fades while its copies take off.
        rewardIcon.clearActions();
        rewardIcon.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.4f),
                        Actions.scaleTo(0.01f, 0.01f, 0.3f, Interpolation.sineOut))));

        int startIndex;
        int numItemsInThisPopup;

        {
            startIndex = amount / flyItems.length;
            numItemsInThisPopup = amount % flyItems.length; // Số item còn lại
        }

        // The target is the bag image's local point (-30, -30) converted to stage space. With side
        // -1 it moves 340 units left, so a bag point at x 400 gives a target at x 60.
        Vector2 target = bag.localToStageCoordinates(new Vector2(-30, -30));
        target.x = side == -1 ? target.x - 340 : target.x;
        // Lặp để tạo các item bay về túi
        for (int j = 0; j < flyItems.length; j++) {
            flyItems[j].clearActions();
            Image flyIcon = flyItems[j].getChild("img", Image.class);
            flyIcon.setDrawable(clone);
            flyIcon.setSize(clone.getRegion().getRegionWidth(), clone.getRegion().getRegionHeight());
            flyIcon.setPosition(0, 0);

            // Đặt vị trí để tất cả item bay cùng tụ lại ở giữa màn hình
            flyItems[j].setPosition((getWidth() - flyItems[j].getWidth()) / 2, (getHeight() - flyItems[j].getHeight()) / 2);
            flyItems[j].setScale(0.6f);
            flyItems[j].toFront(); // Đưa item lên trên cùng
            flyItems[j].getColor().a = 0f;

            // Random direction for the short spread: sin gives the x offset and cos the y offset,
            // so an angle of 90 pushes the item 50 units right before the main flight.
            float angle = MathUtils.random(0f, 360f);
            Actor item = flyItems[j];
            AlphaAction appear = Actions.fadeIn(0.01f);
            // Items start 0.05 s apart, so with three items the last one leaves 0.1 s after the
            // first.
            DelayAction stagger = Actions.delay(j * 0.05f);
            Action spread = flyToTarget
                    ? Actions.moveTo(flyItems[j].getX() + MathUtils.sinDeg(angle) * 50f,
                    flyItems[j].getY() + MathUtils.cosDeg(angle) * 50f, 0.1f, Interpolation.sineOut)
                    : Actions.delay(0.1f);
            RunnableAction flySound = Actions.run(() -> SoundPlayer.play("ui_reward_fly.mp3"));
            // Coins (flyToTarget true) travel to the bag; other rewards just fade out in place
            // over the same 0.7 s.
            TemporalAction fly = flyToTarget ? Actions.moveTo(target.x, target.y, 0.7f, Interpolation.sineIn)
                    : Actions.fadeOut(0.7f, Interpolation.sineIn);
            int finalJ = j;
            // Per item: appear, wait out its stagger, spread, then fly and scale to 0.7. At 0.6 s
            // into the 0.7 s flight it refreshes the HUD counters, so refreshCoinHud runs once per
            // item, three times per reward. Finally the item is hidden.
            item.addAction(Actions.sequence(appear, stagger, spread,
                    Actions.parallel(flySound, fly, Actions.scaleTo(0.7f, 0.7f, 0.7f),
                            Actions.delay(0.6f, Actions.run(() -> refreshCoinHud()))),
                    Actions.run(() -> hideFlyItem(finalJ, target))));
        }

        // The queue heads are removed as soon as the animations are scheduled, not when they
        // finish, so a tap during the flight already sees the next entry or an empty queue.
        countQueue.removeFirst();
        typeQueue.removeFirst();
        // The callback runs before it is dropped, because getFirst and removeFirst both work on
        // the same head entry.
        callbackQueue.getFirst().run(); 
        callbackQueue.removeFirst();

        pendingAction = null; // đánh dấu xong
    }

    private void closeIfDone() {
        // Nothing is hidden while entries remain; the dimmer listener only calls this method when
        // the queues are empty.
        if (!typeQueue.isEmpty()) {
            return;
        }
        rewardIcon.getColor().a = 0f;
        rewardIcon.clearActions();
        for (Actor item : flyItems) {
            item.getColor().a = 0f;
            item.clearActions();
        }

        // "claimItemHandler" is registered to this popup in registerHandlers, so this event
        // arrives back at handleAction's "close" case, which hides and detaches the popup.
        GameApp.getHud().sendEvent("claimItemHandler", "close", 0, null);
    }

    /**
     * Builds the glow, the central reward icon and the three fly items, all disabled; the icon and
     * fly items also start transparent.
     */
    private void buildWidgets() {
        // Two copies of the same glow image sit under one group; registerHandlers spins them in
        // opposite directions.
        effectGlow = GroupBuilder.create()
                .setSize(816, 648)
                .addChildren(
                        ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light1"),
                        ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light2")
                ).setLayer(1)
                .setParent(this)
                .setEnabled(false)
                .build();

        // rewardIcon holds the big reward image ("img") and, 80 units below it, a label group
        // ("lb") whose child "tex" shows the amount; showNextReward looks them up by these keys.
        rewardIcon = GroupBuilder.create()
                .setSize(78, 73)
                .addChildren(ImageBuilder.create()
                                .setRegionName("coin_1")
                                .setLayer(1)
                                .setGroupKey("img"),
                        GroupBuilder.create()
                                .addChild(LabelBuilder.create()
                                        .setFontName("font_blank")
                                        .setFontScale(0.8f)
                                        .setText("xx")
                                        .setLayer(1)
                                        .setGroupKey("tex"))
                                .setSize(100, 60)
                                .setLayer(5)
                                .setPosition(0, -80)
                                .setGroupKey("lb")
                )
                .setParent(this)
                .setLayer(1)
                .setEnabled(false)
                .build();
        // Starts invisible; showNextReward tests for alpha 1 to tell whether a previous reward is
        // still on screen.
        rewardIcon.getColor().a = 0f;

        if (flyItems != null && flyItems.length > 0) {
            // The loop fills exactly three slots, so it depends on buildUi allocating flyItems
            // with length 3 before calling this method.
            for (int j = 0; j < 3; j++) {
                flyItems[j] = GroupBuilder.create()
                        .setSize(100, 100)
                        .addChildren(ImageBuilder.create()
                                        .setRegionName("coin_1")
                                        .setLayer(1)
                                        .setGroupKey("img")
                        )
                        .setParent(this)
                        .setEnabled(false)
                        .build();
                flyItems[j].getColor().a = 0f;
            }
        }
    }

    private void spawnBurst(float x, float y, float s) {

    }

    /**
     * Runs from the flight animation. The coin sound plays only for rewards that fly to the bag,
     * while the counter events are sent for every reward so each listening panel rereads its
     * values.
     */
    private void refreshCoinHud() {
        if (flyToTarget) {
            SoundPlayer.play("add_coin.mp3");
        }
        GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("headerUIHandler", "changeMoves", 0, null);
        GameApp.getHud().sendEvent("questUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("luckyWheelUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("dailyRewardUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("dailyRewardUIHandler", "changeCoin", 0, null);
    }

    /**
     * Set by each addReward and read when a flight starts and in refreshCoinHud, so when several
     * rewards are queued, all of them use the value left by the most recent addReward.
     */
    boolean flyToTarget= false;
    /**
     * A value of 1 keeps the fly target at the bag; -1, set only for rewardSource -4, shifts the
     * target 340 units left.
     */
    int side=1;

    private void hideFlyItem(int index, Vector2 target) {
        flyItems[index].getColor().a = 0f;
        // Passes the centre of the item, as scaled to 0.7, at the target: a 100 by 100 item at
        // target (60, 20) gives (95, 55).
        spawnBurst(target.x + flyItems[index].getWidth() * (0.7f) / 2f, target.y + flyItems[index].getHeight() * (0.7f) / 2f, 1f);
    }

    /**
     * Forwards its arguments unchanged to flyRewardItems; the lambda stored in pendingAction is
     * its caller.
     */
    private void flyReward(int amount, Image bag, TextureRegionDrawable clone,ItemDto reward, Label label) {
        flyRewardItems(amount, bag, clone,reward, label);

    }

    private void showNextReward() {

        // With nothing queued the call does nothing, and pendingAction keeps its previous value.
        if (typeQueue.isEmpty()) {
            return;
        }


        // The head of typeQueue is a type id used as an index into ItemDto.getItems(). The coin
        // branches below enqueue 5.
        ItemDto reward = ItemDto.getItems().get(typeQueue.getFirst());
        // The head entry is only read here; it stays queued until the flight runs.
        final int amount = countQueue.getFirst();
        // Two separate drawables are made from the same region: "clone" is shown on rewardIcon,
        // while regionDrawable is handed to the flight and set on the fly items.
        TextureRegionDrawable regionDrawable = new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", reward.region));

        TextureRegionDrawable clone =  new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", reward.region));

        Image bag = bagIcon.getChild("img", Image.class);
        Label label = bagIcon.getChild("mg_lb/lb", Label.class);

        Image img = rewardIcon.getChild("img", Image.class);
        img.setDrawable(clone);
        img.setSize(clone.getRegion().getRegionWidth(), clone.getRegion().getRegionHeight());
        img.setPosition((rewardIcon.getWidth() - img.getWidth()) / 2, (rewardIcon.getHeight() - img.getHeight()) / 2);
        // Regions named "ic_moves" are drawn at 40% scale inside the icon.
        img.setScale(Objects.equals(reward.region, "ic_moves") ? 0.4f : 1f);

        rewardIcon.clearActions();
        // If a previous reward is still fully visible, it shrinks and fades over 0.2 s; otherwise
        // the icon waits 0.2 s and snaps to 1% scale. Either way it then fades in while growing to
        // 1.5x with an overshooting swing over 0.5 s, and holds for 0.9 s.
        rewardIcon.addAction(Actions.sequence(
                    (rewardIcon.getColor().a == 1f ? Actions.parallel(Actions.scaleTo(0.01f, 0.01f, 0.2f, Interpolation.sineOut),
                        Actions.fadeOut(0.2f, Interpolation.sineOut)
                )
                        : Actions.parallel(Actions.delay(0.2f), Actions.scaleTo(0.01f, 0.01f)))
                ,Actions.parallel(  Actions.fadeIn(0.2f)
                                , Actions.scaleTo(1.5f, 1.5f, 0.5f, Interpolation.swingOut)
                        ),
                Actions.delay(0.9f)
        ));
        // For example, an amount of 50 shows "x 50".
        String amountString = "x " + amount;
        rewardIcon.getChild("lb/tex", Label.class).setText(amountString);
        rewardIcon.getChild("lb/tex", Label.class).setFontScale(0.9f);
        rewardIcon.getChild("lb/tex", Label.class).setColor(Color.valueOf("7e58e0"));

        // The amount label starts hidden at 0.7 scale, plays the reward sound, and fades in 0.5 s
        // later, once the icon has mostly grown.
        rewardIcon.getChild("lb", Actor.class).setScale(0.7f);
        rewardIcon.getChild("lb", Actor.class).getColor().a = 0f;
        rewardIcon.getChild("lb", Actor.class).addAction(Actions.sequence(
                Actions.run(() -> SoundPlayer.play("ui_reward.mp3"))
                , Actions.delay(0.5f)
                , Actions.fadeIn(0.1f)
                , Actions.scaleTo(0.7f, 0.7f, 0.5f, Interpolation.swingOut)
        ));

        // The flight is not started here; the next dimmer tap runs it, which keeps the reward on
        // screen until the player taps.
        pendingAction = () -> {
            flyReward(amount, bag, regionDrawable,reward, label);
        };
    }

    /**
     * typeId goes to typeQueue and amount to countQueue. The callback is a no-op that runs when
     * the flight starts.
     */
    public void  enqueueReward(int typeId, int amount) {
        typeQueue.add(typeId);
        countQueue.add(amount);
        callbackQueue.add(()->{

        });
    }
    @Override
    public void handleAction(Actor sender, String event, int rewardSource, Object data) {
        switch (event) {
            case "addReward":
                // Every addReward resets side, so the left offset from rewardSource -4 lasts only
                // until another reward is added.
                side = 1;
                    // Sources -4, -3 and -2 queue a reward and save; these branches change no
                    // profile field.
                    if(rewardSource == -4){
                        side=-1;
                        flyToTarget=true;
                        enqueueReward(5, GameConfig.getRewardCoinAds());
                        GameApp.saveData();
                    }else if(rewardSource == -3){
                        flyToTarget=true;
                        enqueueReward(5, GameConfig.getRewardCoinAds());
                        GameApp.saveData();
                    }else if(rewardSource == -2){
                        flyToTarget=true;
                        // Type id 8 with amount 5; as with the other entries, the type id indexes
                        // ItemDto.getItems().
                        enqueueReward(8, 5);
                        GameApp.saveData();
                    } else if(rewardSource == 0){
                        // Source 0 reads data as an Integer case. Case 0 adds ad coins; cases 1 to
                        // 3 buy an undo, rocket or hammer by subtracting its price from coin and
                        // adding one. Any other case queues nothing but still saves. flyToTarget
                        // stays false even for case 0's coins.
                        flyToTarget=false;
                        int rewardCase = (int)data;
                        if(rewardCase == 0){
                            enqueueReward(5, GameConfig.getRewardCoinAds());
                            GameApp.getData().profile.coin+=GameConfig.getRewardCoinAds();
                        }
                        if(rewardCase == 1){
                            enqueueReward(1, 1);
                            GameApp.getData().profile.coin-=GameConfig.getUndoPrice();
                            GameApp.getData().profile.undo++;
                        }
                        if(rewardCase == 2){
                            enqueueReward(2, 1);
                            GameApp.getData().profile.coin-=GameConfig.getRocketPrice();
                            GameApp.getData().profile.rocket++;
                        }
                        if(rewardCase == 3){
                            enqueueReward(3, 1);
                            GameApp.getData().profile.coin-=GameConfig.getHammerPrice();
                            GameApp.getData().profile.hammer++;
                        }
                        GameApp.saveData();
                    }else if(rewardSource == 2){
                        flyToTarget=true;
                        // Here data must be an AchievementsDto; its reward is added to coin and
                        // shown as coins (type 5).
                        AchievementsDto quest = (AchievementsDto)data;
                        enqueueReward(5, quest.getReward());
                        GameApp.getData().profile.coin+=quest.getReward();
                        GameApp.saveData();
                    }else if(rewardSource == 1){
                        DailyGiftDto gift = (DailyGiftDto)data;
                        // Gift ids below 4 are coins of getQty(). Ids 4 to 6 map to booster types
                        // 1 to 3 (id 5 gives type 2, rocket); each raises its counter by one while
                        // the queued amount is getQty(). Id 7 adds one of each booster and queues
                        // three entries.
                        if(gift.getId() < 4){
                            flyToTarget=true;
                            enqueueReward(5, gift.getQty());
                            GameApp.getData().profile.coin+=gift.getQty();
                        }
                        if(gift.getId() >= 4 && gift.getId() < 7){
                            flyToTarget = false;
                            int boosterType =  gift.getId()-3;
                            if(boosterType == 1){
                                GameApp.getData().profile.undo++;
                            }
                            if(boosterType == 2){
                                GameApp.getData().profile.rocket++;
                            }
                            if(boosterType == 3){
                                GameApp.getData().profile.hammer++;
                            }
                            enqueueReward(boosterType, gift.getQty());
                        }

                        if(gift.getId() == 7 ){
                            flyToTarget=false;
                            GameApp.getData().profile.undo += 1;
                            GameApp.getData().profile.rocket += 1;
                            GameApp.getData().profile.hammer += 1;
                            enqueueReward(1, gift.getQty());
                            enqueueReward(2, gift.getQty());
                            enqueueReward(3, gift.getQty());
                        }
                        GameApp.saveData();
                    }else if(rewardSource==3){
                        DailyGiftDto gift = (DailyGiftDto)data;
                        // Quantity is twice getQty(), so 3 becomes 6, and it is both granted and
                        // shown. Id 7 is the exception: it adds 2 to each booster while showing
                        // quantity.
                        int quantity = gift.getQty()*2;
                        if(gift.getId() < 4){
                            flyToTarget=true;
                            enqueueReward(5, quantity);
                            GameApp.getData().profile.coin+=quantity;
                        }
                        if(gift.getId() >= 4 && gift.getId() < 7){
                            flyToTarget = false;
                            int boosterType =  gift.getId()-3;
                            if(boosterType == 1){
                                GameApp.getData().profile.undo += quantity;
                            }
                            if(boosterType == 2){
                                GameApp.getData().profile.rocket += quantity;
                            }
                            if(boosterType == 3){
                                GameApp.getData().profile.hammer += quantity;
                            }
                            enqueueReward(boosterType, quantity);
                        }
                        if(gift.getId() == 7 ){
                            flyToTarget=false;
                            GameApp.getData().profile.undo += 2;
                            GameApp.getData().profile.rocket += 2;
                            GameApp.getData().profile.hammer += 2;
                            enqueueReward(1, quantity);
                            enqueueReward(2, quantity);
                            enqueueReward(3, quantity);
                        }
                        GameApp.saveData();
                    }
                    else{
                        // value carries the item type id to queue; every branch overwrites it.
                        int value=0;
                        RewardInfo rewardInfo = (RewardInfo) data;
                        flyToTarget=false;
                        // Type 4 maps to item type 3. Every other type, including 3, counts as
                        // coins of rewardInfo.getQuantity().
                        if (rewardInfo.getItemId() == 1) {
                            // Booster counters rise by one whatever getQuantity() returns; only
                            // the coin branch adds the full quantity.
                            value=1;
                            GameApp.getData().profile.undo++;
                        } else if (rewardInfo.getItemId() == 2) {
                            value=2;
                            GameApp.getData().profile.rocket++;
                        } else if (rewardInfo.getItemId() == 4) {
                            value=3;
                            GameApp.getData().profile.hammer++;
                        } else {
                            value=5;
                            flyToTarget=true;
                            GameApp.getData().profile.coin += rewardInfo.getQuantity();
                        }
                        GameApp.saveData();
                        // Queued after saving, with getQuantity() as the shown amount for every
                        // item type.
                        enqueueReward(value, rewardInfo.getQuantity());
                    }
                break;
            case "close":
                // Hides and detaches the popup; the queues are not cleared here, so any entries
                // still queued remain for the next show.
                setVisible(false);
                remove();
                break;
            case "show":
                // Reattached to the HUD at the origin and brought to the front before show()
                // displays the first reward.
                setPosition(0, 0);
                GameApp.getHud().addAligned(this, 3);
                setVisible(true);
                toFront();
                show();
                break;

        }
    }

    @Override
    public void show() {
        // Clears leftover popup actions and resets scale and opacity, since "close" only hides the
        // popup.
        clearActions();
        setScale(1);
        Color color = getColor();
        color.a = 1f;
        // The bag icon stays invisible; it only supplies the flight target position.
        bagIcon.getColor().a = 0f;
        showNextReward();
    }

    @Override
    protected void registerHandlers() {
        // Registering under "claimItemHandler" lets closeIfDone route its "close" event back into
        // handleAction.
        GameApp.getHud().putChild("claimItem", this);
        GameApp.getHud().registerHandler("claimItemHandler", this);

        getDimmer().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every tap refreshes the counters in other panels before deciding what to do with
                // the reward.
                GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
                GameApp.getHud().sendEvent("questUIHandler", "changeCoin", 0, null);
                GameApp.getHud().sendEvent("luckyWheelUIHandler", "changeCoin", 0, null);
                GameApp.getHud().sendEvent("dailyRewardUIHandler", "changeCoin", 0, null);
                GameApp.getHud().sendEvent("dailyRewardUIHandler", "changeCoin", 0, null);
                // Tap order: the first tap on a shown reward flies it; the next tap shows the
                // following reward, or closes the popup once nothing is queued.
                if (pendingAction != null) {
                    pendingAction.run();
                    return;     // Không đóng popup
                }
                if (!typeQueue.isEmpty()) {
                    showNextReward();
                } else {
                    closeIfDone();
                }
            }
        });
        // Each glow turns 16 degrees every 0.5 s, i.e. 32 degrees per second, in opposite
        // directions. effectGlow must already exist, so buildUi has to run before this method.
        effectGlow.getChild("eff_light1", Actor.class).addAction(Actions.forever(Actions.rotateBy(16f, 0.5f)));
        effectGlow.getChild("eff_light2", Actor.class).addAction(Actions.forever(Actions.rotateBy(-16f, 0.5f)));
    }

    @Override
    protected void buildUi() {
        // Build dialog
        float fullWidth = GameApp.getHud().getWidth();
        float fullHeight = GameApp.getHud().getHeight();

        // Full-HUD size with a centred origin, so the scale reset in show() works around the
        // middle.
        setSize(fullWidth, fullHeight);
        setOrigin(Align.center);

        // The queues and the three-slot flyItems array are created before buildWidgets, which
        // fills flyItems.
        typeQueue = new LinkedList<>();
        countQueue = new LinkedList<>();
        callbackQueue = new LinkedList<>();
        flyItems = new NamedGroup[3];

        // The dimmer is added first so it sits behind the reward widgets and catches taps; its
        // click listener is attached in registerHandlers.
        getDimmer().getColor().a = 0.5f;
        addActor(getDimmer());

        buildWidgets();

        // bagIcon's "img" and "mg_lb/lb" children are the bag image and label that showNextReward
        // fetches for the flight target.
        bagIcon = GroupBuilder.create()
                .setSize(150, 65)
                .addChildren(ImageBuilder.create()
                                .setRegionName("booster1")
                                .setLayer(9)
                                .setGroupKey("img"),
                        GroupBuilder.create()
                                .setSize(80, 65)
                                .addChild(LabelBuilder.create()
                                        .setFontName("font_blank")
                                        .setText("0")
                                        .setLayer(1)
                                        .setPosition(0, 6)
                                        .setGroupKey("lb")
                                )
                                .setLayer(17)
                                .setPosition(5, 0)
                                .setGroupKey("mg_lb")
                )
                .setGroupKey("bag")
                .setPositionAndLayer(110, 50, 18)
                .setParent(this)
                .build();


        // A chest group is attached to the popup, invisible and disabled, 400 units below the
        // popup's origin.
        GroupBuilder.create()
                .setSize(300, 250)
                .addChildren(ImageBuilder.create()
                                .setRegionName("quest_ic_chest")
                                .setLayer(1)
                                .setGroupKey("img")
                )
                .setGroupKey("chest")
                .setLayer(1)
                .setPosition(0, -400)
                .setVisible(false)
                .setEnabled(false)
                .setParent(this)
                .build();

    }
}
