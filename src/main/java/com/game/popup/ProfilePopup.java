/*
 * Shows the player's profile: a name field and a grid of avatars whose lock state and current
 * selection come from the stored profile. buildUi creates the widgets and one grid cell per
 * avatar, keyed by the avatar id as text. registerHandlers publishes the popup as "profileUI" and
 * binds the close button and each cell to this handler. On "show" the cells are refreshed from the
 * profile, "changeAva" stores the chosen id and tells the header, and "close" commits the typed
 * name before dismissing. The cell lookups depend on the keys set in buildAvatarGrid, so buildUi
 * must run before any event is handled.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.AvatarDto;
import com.core.util.SoundPlayer;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.builder.TextFieldBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;

public class ProfilePopup extends BasePopup implements EventHandler {
    /**
     * Scroll grid assigned in buildUi; each entry is keyed by the avatar id as text, and the
     * entry's children by "shaderAva", "ava" and "check".
     */
    private ActorScrollPane avatarGrid;
    /**
     * Group keyed "mg_top" that holds the name text field under "tfName", so the field's path is
     * "mg_top/tfName".
     */
    NamedGroup nameGroup;

    int showCount = 0;

    /**
     * An empty field is refilled with the stored name, or left empty to show the placeholder when
     * none is stored, and nothing is saved, so closing can never store an empty name. Any other
     * text is stored and saved as it is.
     */
    private void saveName() {
        TextField nameField = getChild("mg_top/tfName", TextField.class);
        if (nameField.getText().isEmpty()) {
            nameField.setText(GameApp.getData().profile.name);
        } else {
            GameApp.getData().profile.name = nameField.getText();
            GameApp.saveData();
        }
    }

    /**
     * Re-applies each cell's look from the profile, so unlocks or a selection made since the grid
     * was built show up when the popup opens. A locked avatar shows the grayscale copy and ignores
     * touches, an unlocked one shows the plain image, and the check appears only where the id
     * equals profile.avatarId. For example, with avatarId 3 and avatar 5 locked, cell 3 shows its
     * check and cell 5 shows its gray image with touch disabled.
     */
    private void refreshAvatarStates() {
        int selectedAvatarId = GameApp.getData().profile.avatarId;
        for (int i = 1; i <= AvatarDto.getItems().size; i++) {
            AvatarDto avatar = AvatarDto.getItems().get(i);
            boolean unlocked = GameApp.getData().profile.getUnlockAvaId(avatar.id);
            avatarGrid.getNamedActor(avatar.id + "/shaderAva", Actor.class).setVisible(!unlocked);
            avatarGrid.getNamedActor(avatar.id + "/ava", Actor.class).setVisible(unlocked);
            avatarGrid.getNamedActor(avatar.id + "/check", Actor.class).setVisible(selectedAvatarId == avatar.id);
            // Disabling touch on the whole cell stops the "changeAva" click bound in
            // registerHandlers from firing for a locked avatar.
            avatarGrid.getNamedActor("" + avatar.id, Actor.class).setTouchable(unlocked ? Touchable.enabled : Touchable.disabled);
        }
    }

    /**
     * Each typed character is matched on its own against a one-character class, so 'A', '7' or a
     * space pass while '_' or '!' is rejected before it reaches the field.
     */
    private static TextField.TextFieldFilter getTextFieldFilter() {
        return (textField, c) -> String.valueOf(c).matches("[a-zA-Z0-9\\s]"); // Letters, digits and whitespace only
    }

    /**
     * The new id is stored and saved first, then the checks are redrawn, and finally the id is
     * passed as intParam to the "changeAva" action of "headerUIHandler".
     */
    private void selectAvatar(int avaId) {
        GameApp.getData().profile.avatarId = avaId;
        GameApp.saveData();
        // Hiện check trên item vừa chọn, ẩn trên các item còn lại
        for (int i = 1; i <= AvatarDto.getItems().size; i++) {
            AvatarDto avatar = AvatarDto.getItems().get(i);
            avatarGrid.getNamedActor(avatar.id + "/check", Actor.class).setVisible(avaId == avatar.id);
        }
        GameApp.getHud().sendEvent("headerUIHandler", "changeAva", avaId, null);
    }

    /**
     * Builds one 150x170 cell per avatar with three stacked children: a grayscale drawable for the
     * locked look (its shader uniform u_grayness is set to 1), the normal image, and the check
     * icon. Only one of the first two is visible, chosen by the unlock state, and a locked cell is
     * built disabled.
     */
    private void buildAvatarGrid() {
        int selectedId = GameApp.getData().profile.avatarId;
        for (int i = 1; i <= AvatarDto.getItems().size; i++) {
            AvatarDto avatar = AvatarDto.getItems().get(i);
            boolean unlocked = GameApp.getData().profile.getUnlockAvaId(avatar.id);
            NamedGroup gridItem = GroupBuilder.create().setSize(150f, 170f)
                    .addChildren(
                            DrawableBuilder.create().setRegionName(avatar.region).setDrawableName("grayscale").setTouchListener(shader -> shader.setUniformf("u_grayness", 1f))
                                    .setTiled(true).setOrigin(Align.center).setScale(0.7f, 0.7f).setVisible(!unlocked).setGroupKey("shaderAva"),
                            ImageBuilder.create().setRegionName(avatar.region).setOrigin(Align.center).setScale(0.7f, 0.7f).setVisible(unlocked).setGroupKey("ava"),
                            ImageBuilder.create().setRegionName("ic_check").setOrigin(20).setVisible(selectedId == i).setGroupKey("check")
                    ).setGroupKey(avatar.id + "").setEnabled(unlocked).build();
            // The entry key is the avatar id as text, which is also the last part of the click
            // path "profileUI/grid/<id>" bound in registerHandlers.
            avatarGrid.addEntry(gridItem, avatar.id + "");
        }
    }

    @Override
    public void handleAction(Actor source, String method, int intParam, Object objectParam) {
        switch (method) {
            case "show":
                this.addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                showCount++;
                // The popup is added to the HUD, centered, before the cells are refreshed and it
                // is shown; the opening sound is delayed 0.07 s by an action on this popup.
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                refreshAvatarStates();
                show();
                break;
            case "close":
                SoundPlayer.play("ui_click.mp3");
                // The name is committed before dismiss, so whatever was typed while the popup was
                // open is stored when it closes.
                saveName();
                dismiss();
                break;
            case "changeAva":
                SoundPlayer.play("ui_click.mp3");
                selectAvatar(intParam);
                break;
        }
    }

    @Override
    public void registerHandlers() {
        // The click paths below begin with "profileUI" because the popup is put into the HUD under
        // that name first; each avatar cell is bound with its id as intParam, which handleAction
        // hands to selectAvatar.
        GameApp.getHud().putChild("profileUI", this);
        GameApp.getHud().registerHandler("profileUIHandler", this);
        GameApp.getHud().bindClick("profileUI/btnClose", "profileUIHandler", "close", 0, null);
        for (int i = 1; i <= AvatarDto.getItems().size; i++) {
            AvatarDto avatar = AvatarDto.getItems().get(i);
            GameApp.getHud().bindClick("profileUI/grid/" + avatar.id, "profileUIHandler", "changeAva", avatar.id, null);
        }
    }

    @Override
    public void buildUi() {
        setSize(600, 800);
        setOrigin(Align.center);
        ImageBuilder.create().setRegionName("tit_profile")
                .setPositionAndLayer(0, -190, Align.top | Align.center).setParent(this).build();
        ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(this.getWidth(), this.getHeight())
                .setOrigin(Align.center).setPositionAndLayer(0, 0, Align.center).setParent(this).build();
        LabelBuilder.create().setText("Profile").setFontName("font_title").setColor("fde046").setFontScale(1.2f).setPositionAndLayer(0, -25, Align.top | Align.center).setParent(this).build();
        ImageBuilder.create().setRegionName("btn_x").setOrigin(Align.right | Align.top).setPositionAndLayer(30, 35, Align.right | Align.top).setParent(this).setGroupKey("btnClose").build();

        LabelBuilder.create().setText("Change your name").setFontName("font_blank").setColor("7e58e0")
                .setPositionAndLayer(0, 110, Align.top | Align.center).setParent(this).build();

        // The text field holds at most 10 characters from the filter's set and starts with the
        // stored name.
        nameGroup = GroupBuilder.create().setSize(550, 150).addChildren(
                        TextFieldBuilder.create().setBackgroundPatch("board_popup", 30, 30, 22, 22)
                                .setCursorDrawable("cursor").setSelectionDrawable("selection")
                                .setAlignment(Align.center).setMaxLength(10)
                                .setText(GameApp.getData().profile.name)
                                .setFilter(getTextFieldFilter())
                                .setSize(510, 70).setPositionAndLayer(0, 0, Align.center).setGroupKey("tfName"),
                        ImageBuilder.create().setRegionName("ic_write").setOrigin(Align.center).setPositionAndLayer(30, 0, Align.right | Align.center)
                                .setGroupKey("btn_rename")
                ).setPositionAndLayer(0, 150, Align.top | Align.center).setGroupKey("mg_top").setParent(this).build();

        // The placeholder shows only while the field is empty, so it is never taken for a name.
        getChild("mg_top/tfName", TextField.class).setMessageText("Type here...");

        LabelBuilder.create().setText("Your avatar").setFontName("font_blank").setColor("7e58e0")
                .setPositionAndLayer(0, 260, Align.top | Align.center).setParent(this).build();
        ImageBuilder.create().setNinePatch("board_popup", 30, 30, 22, 22).setSize(510, 360)
                .setOrigin(Align.center).setPositionAndLayer(0, 350, Align.top | Align.center).setParent(this).build();

        // Three columns with vertical scrolling only; the grid has the same size and place as the
        // board image above it, so the board frames it.
        avatarGrid = ScrollBuilder.create().setColumns(3).setSpacing(6).setScrollingDisabled(true, false)
                .setSize(510, 360)
                .setPositionAndLayer(0, 350, Align.top | Align.center).setParent(this).setGroupKey("grid").build();
        // Cells are added only after avatarGrid is assigned, because buildAvatarGrid adds its
        // entries to it.
        buildAvatarGrid();
    }
}
