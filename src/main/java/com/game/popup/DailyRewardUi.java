/*
 * Builds and drives a full-screen daily reward popup: a dimmed backdrop, a back button, a coin
 * bar, a three-column grid of gift slots built from DailyGiftDto, and two claim buttons.
 * registerHandlers exposes the popup and its buttons to the HUD under fixed path names, so clicks
 * arrive in handleAction as type strings. "show" reads the saved day and claimed flag, marks the
 * slots, places the popup on the HUD and runs the entry animations. The two claim paths send the
 * day's gift to the "claimItemHandler" handler, set the claimed flag, gray out both buttons and
 * save. handleAction dereferences the buttons, coin label and stored coin position, all of which
 * buildUi assigns.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.DailyGiftDto;
import com.core.util.SoundPlayer;
import com.core.util.ScreenUtils;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.leveleditor.LevelScreen;
import com.game.GameApp;

public class DailyRewardUi extends BasePopup implements EventHandler {
    /**
     * 1-based index into DailyGiftDto.getGifts(), copied from the saved dailyGift.dayGift on each
     * "show"; the claim paths and "update_day_gift" read this field rather than their arguments.
     */
    int currentDay;
    PressButton coinLabel;
    PressButton claimButton;
    PressButton claimX2Button;
    /**
     * Position of the coin label's text as buildUi left it, kept so "show" can restore or offset
     * it when the font scale changes.
     */
    Vector2 coinBarPosition;

    @Override
    protected void buildUi() {
        // Sizing the popup to the whole HUD makes the Align.center placements below relative to
        // the screen centre.
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        setOrigin(Align.center);
        // Dimmed backdrop; tapping it closes the popup.
        Image pressZoneImage = (Image) ImageBuilder.create()
                .setOverlay(Color.BLACK.toString(), 0.82f)
                .setSize(ScreenUtils.getScreenWidth() + 100, ScreenUtils.getScreenHeight() + 100)
                .setParent(this)
                .build();
        pressZoneImage.setOrigin(Align.center);
        // Centring the backdrop, which is 100 units larger than the screen on each axis, leaves 50
        // units of overhang on every side.
        pressZoneImage.setPosition(GameApp.getHud().getWidth() / 2f, GameApp.getHud().getHeight() / 2f, Align.center);
        pressZoneImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes the popup without the click sound that the "hide" path plays.
                returnToHome();
                super.clicked(event, x, y);
            }
        });


        // The "btnBack" group key is what registerHandlers binds through the path
        // "dailyRewardUI/btnBack".
        ButtonBuilder.create()
                .setImage("btn_vuong_tim")
                .setTopImage("ic_back", 0, 5, Align.center)
                .setLayer(1)
                .setPositionAndLayer(20f, 20f, 10)
                .setParent(this)
                .setGroupKey("btnBack")
                .build();

        // The coin count is also written here at build time; "show" and "changeCoin" rewrite it
        // from the profile afterwards.
        coinLabel = (PressButton) ButtonBuilder.create()
                .setImage("coin_bar_2")
                .setLabel(GameApp.getData().profile.coin + "", "font_blank", 8, 8, Align.center)
                .setLabelScale(0.8f)
                .setTint("315c9e")
                .setPositionAndLayer(110f, 50, 18)
                .setGroupKey("btnCoinBar")
                .setParent(this)
                .build();


        ButtonBuilder.create()
                .setImage("tit_dailyreward")
                .setLabel("Daily Reward", "font_title", 0, 35, 5)
                .setEnabled(false)
                .setPositionAndLayer(0, 420f, Align.center)
                .setParent(this)
                .build();

        // Both scroll axes are disabled, so the grid is a fixed 690 by 690 layout of three cells
        // per row.
        ActorScrollPane scrollPane = (ActorScrollPane) ScrollBuilder.create()
                .setColumns(3)
                .setSpacing(5f)
                .setScrollingDisabled(true, true)
                .setSize(690, 690)
                .setPositionAndLayer(0, -90, Align.center)
                .setGroupKey("gifts")
                .setEnabled(false)
                .setParent(this)
                .build();

        // Gifts are looked up by keys 1 through size, and slot i is registered as "gift_" + i.
        // handleAction reaches slots through the path "gifts/gift_" + day, so those names and the
        // "gifts" group key must stay in step.
        for (int i = 1; i <= DailyGiftDto.getGifts().size; i++) {
            DailyGiftDto data = DailyGiftDto.getGifts().get(i);
            // Slots whose id is below 7 take one grid cell. Any other slot spans all three
            // columns, which puts day 7 on a row of its own.
            if (data.id < 7) {
                NamedGroup gift = createGiftSlot(data);
                scrollPane.addEntry(gift, "gift_" + i);

            } else {
                NamedGroup gift = createGiftSlot(data);
                scrollPane.addEntrySpanning(gift, "gift_" + i, 3);
            }
        }

        // The y offset is -155 - 690 / 2 = -500, so moving the buttons follows any change to the
        // grid height. The two buttons sit 145 units either side of centre.
        claimButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setSize(240, 100)
                .setPositionAndLayer(-145, -155f - scrollPane.getHeight() / 2f, Align.center)
                .addChildren(
                        DrawableBuilder.create()
                                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                .setDrawableName("grayscale")
                                .setTouchListener(t -> t.setUniformf("u_grayness", 1f))
                                .setTiled(true)
                                .setSize(240, 100)
                                .setVisible(false)
                                .setGroupKey("shaderIB")
                                .setPositionAndLayer(0, 2, Align.center),
                        LabelBuilder.create()
                                .setText("Claim!")
                                .setFontName("font_blank")
                                .setPositionAndLayer(0, 10, Align.center)
                )
                .setParent(this)
                .setGroupKey("claim")
                .build();

        claimX2Button = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
                .setSize(240, 100)
                .setPositionAndLayer(145, -155f - scrollPane.getHeight() / 2f, Align.center)
                .addChildren(
                        DrawableBuilder.create()
                                .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
                                .setDrawableName("grayscale")
                                .setTouchListener(t -> t.setUniformf("u_grayness", 1f))
                                .setTiled(true)
                                .setSize(240, 100)
                                .setVisible(false)
                                .setGroupKey("shaderIB")
                                .setPositionAndLayer(0, 2, Align.center),

                        ImageBuilder.create()
                                .setRegionName("ic_ads")
                                .setPositionAndLayer(20f, 5f, 9),

                        LabelBuilder.create()
                                .setText("X2 Get!")
                                .setFontName("font_blank")
                                .setPositionAndLayer(20, 10, 17)
                )
                .setParent(this)
                .setGroupKey("claimX2")
                .build();

        // Recorded after the builders have placed the label, so these are the label's laid-out
        // coordinates.
        coinBarPosition = new Vector2();
        coinBarPosition.x = coinLabel.getTopLabel().getX();
        coinBarPosition.y = coinLabel.getTopLabel().getY();
    }

    /**
     * Builds one gift cell. Three full-size nine-patch layers share layer 1: "daily_2", "check"
     * and "daily_1". Only "check" starts visible, and "update_day_gift" and the claim paths switch
     * among them. A normal cell is 174 wide with the "shop_popup_3" background. Day 7 is 593 wide
     * with "shop_popup_1" and shows two extra booster icons.
     */
    private NamedGroup createGiftSlot(DailyGiftDto data) {
        int w = 174;
        String bgName = "shop_popup_3";
        if (data.id == 7) {
            w = 593;
            bgName = "shop_popup_1";
        }

        NamedGroup gift = (NamedGroup) GroupBuilder
                .create()
                .setSize(w, 222)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("shop_popup_2", 35, 35, 109, 54)
                                .setSize(w, 222)
                                .setLayer(1)
                                .setGroupKey("daily_2")
                                .setVisible(false),
                        ImageBuilder.create()
                                .setNinePatch(bgName, 35, 35, 109, 54)
                                .setSize(w, 222)
                                .setLayer(1)
                                .setGroupKey("check")
                                .setVisible(true),

                        ImageBuilder.create()
                                .setNinePatch("shop_popup_5", 35, 35, 109, 54)
                                .setSize(w, 222)
                                .setLayer(1)
                                .setGroupKey("daily_1")
                                .setVisible(false),
                        LabelBuilder.create()
                                .setText("Day " + data.id)
                                .setPositionAndLayer(0, -5, 3),
                        ImageBuilder.create()
                                .setRegionName("booster_1")
                                .setScale(0.6f, 0.6f)
                                .setPositionAndLayer(-120, 0, 5)
                                .setVisible(data.id == 7)
                                .setGroupKey("ic1"),
                        ImageBuilder.create()
                                .setRegionName(data.draw)
                                .setScale(0.6f, 0.6f)
                                .setPositionAndLayer(0, 0, 5)
                                .setGroupKey("ic"),
                        ImageBuilder.create()
                                .setRegionName("booster_3")
                                .setScale(0.6f, 0.6f)
                                .setPositionAndLayer(120, 0, 5)
                                .setVisible(data.id == 7)
                                .setGroupKey("ic2"),
                        LabelBuilder.create()
                                .setText("+" + data.qty)
                                .setFontName("font_blank")
                                .setFontColor("AA82E2")
                                .setFontScale(.7f)
                                .setPositionAndLayer(0, -12, 5)
                                .setGroupKey("qty")
                )
                .setEnabled(false)
                .build();

        // These keys must match the setGroupKey values above.
        Actor ic = gift.getChild("ic", Actor.class);
        Actor ic1 = gift.getChild("ic1", Actor.class);
        Actor ic2 = gift.getChild("ic2", Actor.class);
        Actor qty = gift.getChild("qty", Actor.class);

        // The builder's 0.6 scale is replaced by a scale fitted to the icon's unscaled height. For
        // example, a 140-high region gives 70 / 140 + 0.1 = 0.6, or 0.65 on day 7.
        ic.setScale(70f / ic.getHeight() + (data.id == 7 ? 0.15f : 0.1f));

        if (data.id == 7) {
            // Every icon is centred 15 units below the cell's middle. On day 7 the side icons sit
            // 120 units to each side, matching their builder offsets.
            ic.setPosition(gift.getWidth() / 2f, gift.getHeight() / 2f - 15, Align.center);
            ic1.setPosition(gift.getWidth() / 2f - 120, gift.getHeight() / 2f - 15, Align.center);
            ic2.setPosition(gift.getWidth() / 2f + 120, gift.getHeight() / 2f - 15, Align.center);

            // On day 7 the quantity label keeps its builder position, nudged 5 units left and 30
            // units up, instead of being re-centred as on other days.
            qty.setX(qty.getX() - 5f);
            qty.setY(qty.getY() + 30f);
        } else {
            ic.setPosition(gift.getWidth() / 2f, gift.getHeight() / 2f - 15, Align.center);
            // Places the quantity label 50 units below the cell's middle, under the icon.
            qty.setPosition(gift.getWidth() / 2f, gift.getHeight() / 2f - 50, Align.center);
        }

        return gift;
    }

    @Override
    public void handleAction(Actor source, String type, int code, Object data) {
        switch (type) {
            case "update_day_gift":
                boolean isReceiveGift = GameApp.getData().dailyGift.isReceiveGift;
                // Only days 1 through currentDay are touched, and the code argument is ignored.
                // Later days keep their "check" background. For example, with currentDay 3 and
                // nothing claimed, days 1 and 2 show "daily_1" and day 3 shows "daily_2".
                for (int i = 1; i <= currentDay; i++) {
                    NamedGroup gift = getChild("gifts/gift_" + i, NamedGroup.class);
                    // Each child lookup is null-checked, so a slot missing one of these layers is
                    // skipped for that layer instead of failing.
                    if (gift.getChild("check", Actor.class) != null) {
                        gift.getChild("check", Actor.class).setVisible(false);
                    }

                    // Only the unclaimed current day gets the "daily_2" layer. A claimed current
                    // day falls through to "daily_1" like every earlier day.
                    if (i == currentDay && !isReceiveGift) {
                        if (gift.getChild("daily_2", Actor.class) != null) {
                            gift.getChild("daily_2", Actor.class).setVisible(true);
                        }

                        if (gift.getChild("daily_1", Actor.class) != null) {
                            gift.getChild("daily_1", Actor.class).setVisible(false);
                        }
                    } else {
                        if (gift.getChild("daily_1", Actor.class) != null) {
                            gift.getChild("daily_1", Actor.class).setVisible(true);
                        }
                    }

                    if (gift.getChild("ic", Actor.class) != null) {
                        gift.getChild("ic", Actor.class).setVisible(true);
                    }
                    if (gift.getChild("qty", Actor.class) != null) {
                        gift.getChild("qty", Actor.class).setVisible(true);
                    }

                }
                break;

            case "show":
                // The popup sound plays 0.07 s after "show" rather than immediately.
                addAction(Actions.delay(0.07f,
                        Actions.run(() -> {
                            SoundPlayer.play("ui_popup_show.mp3");
                        })
                ));
                // Four-digit coin counts and above shrink the text to 0.7 and shift it 2 units
                // down and left from the stored position. Smaller counts restore 0.8 and the
                // stored position, so repeated shows do not accumulate offsets.
                if (GameApp.getData().profile.coin > 999) {
                    coinLabel.getTopLabel().setFontScale(.7f);
                    coinLabel.getTopLabel().setX(coinBarPosition.x - 2);
                    coinLabel.getTopLabel().setY(coinBarPosition.y - 2);
                } else {
                    coinLabel.getTopLabel().setFontScale(.8f);
                    coinLabel.getTopLabel().setX(coinBarPosition.x);
                    coinLabel.getTopLabel().setY(coinBarPosition.y);
                }
                // currentDay must be refreshed before the slot update that follows, because that
                // update and the later claim paths read the field.
                currentDay = GameApp.getData().dailyGift.dayGift;
                handleAction(null, "update_day_gift", currentDay, null);
                coinLabel.setText(GameApp.getData().profile.coin + "");
                GameApp.getHud().addPositioned(this, 0f, 0f, Align.center);
                // Staggered pop-in of the gift slots
                for (int i = 1; i <= DailyGiftDto.getGifts().size; i++) {
                    // Every slot starts at scale 0, and only ids 1 to 7 are scheduled to grow
                    // back. Delays work out to 0.28 s for slot 1, 0.305 for slot 3, 0.38 for slot
                    // 2, 0.43 for slot 4, 0.455 for slot 6, 0.53 for slot 5 and 0.58 for slot 7.
                    NamedGroup gift = getChild("gifts/gift_" + i, NamedGroup.class);
                    gift.setScale(0f);
                    if (i == 1 || i == 3) {
                        float delta = i == 3 ? 0.5f : 0f;
                        addAction(Actions.delay(0.28f + 0.05f * delta, Actions.run(() -> {
                            // Each slot overshoots to 1.1 over 0.21 s and then settles to 1 over
                            // 0.07 s, with a 0.28 s fade-in running alongside.
                            gift.addAction(Actions.parallel(Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.21f),
                                    Actions.scaleTo(1, 1, 0.07f)
                            ), Actions.fadeIn(0.28f)));
                        })));
                    }

                    if (i == 2) {
                        addAction(Actions.delay(0.38f, Actions.run(() -> {
                            gift.addAction(Actions.parallel(Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.21f),
                                    Actions.scaleTo(1, 1, 0.07f)
                            ), Actions.fadeIn(0.28f)));
                        })));
                    }

                    if (i == 4 || i == 6) {
                        float delta = i == 4 ? 3f : 3.5f;
                        addAction(Actions.delay(0.28f + 0.05f * delta, Actions.run(() -> {
                            gift.addAction(Actions.parallel(Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.21f),
                                    Actions.scaleTo(1, 1, 0.07f)
                            ), Actions.fadeIn(0.28f)));
                        })));
                    }

                    if (i == 5) {
                        addAction(Actions.delay(0.53f, Actions.run(() -> {
                            gift.addAction(Actions.parallel(Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.21f),
                                    Actions.scaleTo(1, 1, 0.07f)
                            ), Actions.fadeIn(0.28f)));
                        })));
                    }

                    if (i == 7) {
                        addAction(Actions.delay(0.58000004f, Actions.run(() -> {
                            gift.addAction(Actions.parallel(Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.21f),
                                    Actions.scaleTo(1, 1, 0.07f)
                            ), Actions.fadeIn(0.28f)));
                        })));
                    }

                }

                // Both buttons start at scale 0 and only become visible through the scale actions
                // scheduled 0.62 s later. The second button grows 0.32 s after the first, at 0.94
                // s.
                claimButton.setScale(0f);
                claimX2Button.setScale(0f);

                // When today's gift is already claimed, both buttons are disabled and shown
                // through their grayscale copies. They still pop in once.
                if (GameApp.getData().dailyGift.isReceiveGift) {
                    claimButton.setTouchable(Touchable.disabled);
                    claimButton.getBaseImage().setVisible(false);
                    claimButton.getChild("shaderIB", Image.class).setVisible(true);

                    claimX2Button.setTouchable(Touchable.disabled);
                    claimX2Button.getBaseImage().setVisible(false);
                    claimX2Button.getChild("shaderIB", Image.class).setVisible(true);

                    addAction(Actions.delay(0.62f,
                            Actions.sequence(
                                    Actions.run(() -> {
                                        pulseClaimButton();
                                    }),
                                    Actions.delay(0.32f,
                                            Actions.run(() -> {
                                                pulseX2Button();
                                            })
                                    )
                            )
                    ));
                } else {
                    claimButton.setTouchable(Touchable.enabled);
                    claimButton.getBaseImage().setVisible(true);
                    claimButton.getChild("shaderIB", Image.class).setVisible(false);

                    // Clearing the X2 button's actions first removes any endless pulse left from
                    // an earlier show before a new one is started.
                    claimX2Button.clearActions();
                    claimX2Button.setTouchable(Touchable.enabled);
                    claimX2Button.getBaseImage().setVisible(true);
                    claimX2Button.getChild("shaderIB", Image.class).setVisible(false);

                    addAction(Actions.delay(0.62f,
                            Actions.sequence(
                                    Actions.run(() -> {
                                        pulseClaimButtonOnce();
                                    }),
                                    Actions.delay(0.32f,
                                            Actions.run(() -> {
                                                // Only the unclaimed X2 button keeps pulsing after
                                                // it appears.
                                                startX2Pulse();
                                            })
                                    )
                            )
                    ));
                }

                // animateIn is invoked after the popup is added to the HUD and every delayed
                // action is queued.
                animateIn();
                break;

            case "claim":
                // The claimed flag guards against a second claim. It is set below before the
                // buttons are disabled, so a repeated event is ignored.
                if (!GameApp.getData().dailyGift.isReceiveGift) {
                    DailyGiftDto dailyRewardDto = DailyGiftDto.getGifts().get(currentDay);
                    NamedGroup gift1 = getChild("gifts/gift_" + currentDay, NamedGroup.class);
                    if (gift1.getChild("daily_2", Actor.class) != null) {
                        gift1.getChild("daily_2", Actor.class).setVisible(false);
                    }

                    if (gift1.getChild("daily_1", Actor.class) != null) {
                        gift1.getChild("daily_1", Actor.class).setVisible(true);
                    }
                    // The reward is handed off as two events to the "claimItemHandler" handler:
                    // first "addReward" with code 1 and the day's gift, then "show".
                    GameApp.getHud().sendEvent("claimItemHandler", "addReward", 1, dailyRewardDto);
                    GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
                    // Setting the flag here, before the save below, is what makes the next "show"
                    // open in the claimed state.
                    GameApp.getData().dailyGift.isReceiveGift = true;

                    claimButton.setTouchable(Touchable.disabled);
                    claimButton.getBaseImage().setVisible(false);
                    claimButton.getChild("shaderIB", Image.class).setVisible(true);

                    claimX2Button.setTouchable(Touchable.disabled);
                    // clearActions stops the X2 button's endless pulse so it does not keep scaling
                    // while disabled.
                    claimX2Button.clearActions();
                    claimX2Button.getBaseImage().setVisible(false);
                    claimX2Button.getChild("shaderIB", Image.class).setVisible(true);

                    ObjectMap<String, Object> map = new ObjectMap<>();
                    map.put("reward", dailyRewardDto.qty * 2);
                    map.put("totalCoin", GameApp.getData().profile.coin);
                    map.put("reason", "ads_claimX2_dailyReward");
                    GameApp.getAnalytics().logEvent("video_ads", map);
                    // After the flag changes, the level screen's daily reward icon is refreshed
                    // and the save data is written.
                    LevelScreen.updateDailyRewardIcon();
                    GameApp.saveData();
                }
                break;

            case "claimX2":
                // The flag is checked both before the ad starts and again inside the callback.
                if (!GameApp.getData().dailyGift.isReceiveGift) {
                    // Nothing changes until watchAdForReward calls this callback, so the buttons
                    // stay live while the ad plays; a plain claim made meanwhile wins.
                    watchAdForReward(() -> {
                        if (!GameApp.getData().dailyGift.isReceiveGift) {
                            claimDoubleReward();
                        }
                    });
                }
                break;

            case "changeCoin":
                // Only the label text is refreshed here. The font scale and position for
                // four-digit counts are adjusted only on "show".
                coinLabel.setText(GameApp.getData().profile.coin + "");
                break;

            case "hide":
                // Plays the click sound, then leaves through the same returnToHome call the
                // backdrop uses.
                SoundPlayer.play("ui_click.mp3");
                returnToHome();
                break;
        }
    }

    /**
     * Runs only from the "claimX2" ad callback once the flag has been re-checked. It repeats the
     * "claim" steps, except that it sends "addReward" with code 3 and logs only the reason.
     */
    private void claimDoubleReward() {
        DailyGiftDto dailyRewardDto = DailyGiftDto.getGifts().get(currentDay);
        NamedGroup gift1 = getChild("gifts/gift_" + currentDay, NamedGroup.class);
        if (gift1.getChild("daily_2", Actor.class) != null) {
            gift1.getChild("daily_2", Actor.class).setVisible(false);
        }

        if (gift1.getChild("daily_1", Actor.class) != null) {
            gift1.getChild("daily_1", Actor.class).setVisible(true);
        }
        GameApp.getHud().sendEvent("claimItemHandler", "addReward", 3, dailyRewardDto);
        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
        GameApp.getData().dailyGift.isReceiveGift = true;

        claimButton.setTouchable(Touchable.disabled);
        claimButton.getBaseImage().setVisible(false);
        claimButton.getChild("shaderIB", Image.class).setVisible(true);

        claimX2Button.setTouchable(Touchable.disabled);
        claimX2Button.clearActions();
        claimX2Button.getBaseImage().setVisible(false);
        claimX2Button.getChild("shaderIB", Image.class).setVisible(true);

        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("reason", "ads_claimX2_dailyReward");
        GameApp.getAnalytics().logEvent("video_ads", map);
        LevelScreen.updateDailyRewardIcon();
        GameApp.saveData();
    }

    /**
     * Grows the claim button from its current scale to 1.1 over 0.21 s, then settles it to 1 over
     * 0.07 s, with no repeat.
     */
    private void pulseClaimButtonOnce() {
        claimButton.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.21f),
                        Actions.scaleTo(1f, 1f, 0.07f)
                ));
    }

    /**
     * Starts with the same 0.28 s overshoot as the claim button. It then loops forever between 1.1
     * and 1, taking 0.75 s per cycle, until an action clear stops it.
     */
    private void startX2Pulse() {
        claimX2Button.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.21f),
                        Actions.scaleTo(1f, 1f, 0.07f),
                        Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, .5f),
                                Actions.scaleTo(1f, 1f, .25f)
                        ))
                ));
    }

    /**
     * Used on the claimed path; it only brings the disabled button from scale 0 into view.
     */
    private void pulseClaimButton() {
        claimButton.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.21f),
                Actions.scaleTo(1f, 1f, 0.07f)
        ));
    }

    /**
     * Used on the claimed path; it only brings the disabled X2 button from scale 0 into view.
     */
    private void pulseX2Button() {
        claimX2Button.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.21f),
                Actions.scaleTo(1f, 1f, 0.07f)
        ));
    }

    @Override
    protected void registerHandlers() {
        // The popup is registered under "dailyRewardUI". Each bound path below is that name plus a
        // group key set in buildUi, so renaming either side breaks the binding.
        GameApp.getHud().putChild("dailyRewardUI", this);
        // Each binding sends its click to this handler with the given type and code 0. That makes
        // "hide", "claim" and "claimX2" the case labels handleAction must keep.
        GameApp.getHud().registerHandler("dailyRewardUIHandler", this);
        GameApp.getHud().bindClick("dailyRewardUI/btnBack", "dailyRewardUIHandler", "hide", 0, null);
        GameApp.getHud().bindClick("dailyRewardUI/claim", "dailyRewardUIHandler", "claim", 0, null);
        GameApp.getHud().bindClick("dailyRewardUI/claimX2", "dailyRewardUIHandler", "claimX2", 0, null);
    }
}
