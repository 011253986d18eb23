/*
 * Builds a settings page where the user adds, edits, deletes and key-binds custom commands stored
 * in the shared Config list. init recreates every widget from the current Config list and the two
 * state fields, editingTitle and listeningIndex. Each button callback changes that state, saves
 * Config when the list changed, and calls init again to redraw. keyPressed finishes a binding that
 * a bind button started. renderOverlay recomputes init's row positions to place hover tooltips, so
 * the two layouts must change together. Editing and deleting find entries by title, while key
 * binding finds its entry by list index.
 */
package galdetra.admincommandtool.gui;

import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.keybind.KeyHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ContentCustomCommands implements IContent {

    private int spacing;
    private int btnW, editW;
    private int inputY;
    private EditBox titleInput, commandInput;
    /**
     * Title of the entry being edited, or null when the Add button should create a new entry; a
     * non-null value also relabels that button as Save.
     */
    private String editingTitle = null;
    /**
     * List index of the entry waiting for a key press, or -1 when no bind button is listening.
     */
    private int listeningIndex = -1;

    @Override
    public void init(Container container) {
        // Every callback below ends by calling init again, so the page is always redrawn from the
        // current Config list and state fields.
        container.rebuildWidgets();
        // These evaluate to fixed values: spacing 18, widths 110 and inputY 30. That puts the
        // title box at y 48, the command header at 66, the command box at 84, the Add button at
        // 102 and the first list row at 120.
        spacing = Math.max(10, 18);
        btnW = Math.max(60, 110);
        editW = Math.max(60, 110);
        inputY = Math.max(18, 30);
        int cx = Container.getContentButtonX();

        container.addContentButton(cx, inputY, btnW, Container.getButtonHeight(),
                Component.literal("ADD COMMAND TITLE")
                        .withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), btn -> {});
        titleInput = container.addEditBox(cx, inputY + spacing, editW, Container.getEditBoxHeight(), Component.literal("Button title"));
        titleInput.setMaxLength(256);
        // Because init empties both boxes, the Edit callback has to fill them after calling init,
        // not before.
        titleInput.setValue("");

        container.addContentButton(cx, inputY + spacing * 2, btnW, Container.getButtonHeight(),
                Component.literal("ADD CUSTOM COMMAND")
                        .withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), btn -> {});
        commandInput = container.addEditBox(cx, inputY + spacing * 3, editW, Container.getEditBoxHeight(), Component.literal("Command"));
        commandInput.setMaxLength(256);
        commandInput.setValue("");

        int addY = inputY + spacing * 4;
        // The label is chosen when the page is built, so it shows Save only on a rebuild made
        // while editingTitle is set.
        container.addContentButton(cx, addY, 60, Container.getButtonHeight(),
                Component.literal(editingTitle != null ? "Save" : "Add"),
                btn -> {
                    String title = titleInput.getValue().trim();
                    String command = commandInput.getValue().trim();
                    // If either field is blank after trimming, the click does nothing and the
                    // inputs stay as typed.
                    if (!title.isEmpty() && !command.isEmpty()) {
                        if (editingTitle != null) {
                            // Only the first entry whose title equals editingTitle is updated; if
                            // none matches, the typed values are discarded but edit mode still
                            // ends.
                            for (Config.CustomCommand existing : Config.getInstance().getCustomCommands()) {
                                if (existing.getTitle().equals(editingTitle)) {
                                    existing.setTitle(title);
                                    existing.setCommand(command);
                                    break;
                                }
                            }
                            editingTitle = null;
                        } else {
                            Config.getInstance().getCustomCommands().add(new Config.CustomCommand(title, command));
                        }
                        // Both paths save before the inputs are cleared and the page is rebuilt,
                        // so the redraw lists the new or changed entry.
                        Config.getInstance().save();
                        titleInput.setValue("");
                        commandInput.setValue("");
                        init(container);
                    }
                });

        List<Config.CustomCommand> commands = Config.getInstance().getCustomCommands();
        int listY = addY + spacing;
        for (int i = 0; i < commands.size(); i++) {
            Config.CustomCommand cmd = commands.get(i);
            String title = cmd.getTitle(), command = cmd.getCommand();
            int key = cmd.getKey();
            int index = i;
            // A key conflicts when an entry with a different title has the same key, or when
            // isCommonKey lists it. A conflicting binding is kept but drawn red.
            boolean conflict = key >= 0 && isKeyConflicting(key, title);
            int titleColor = conflict ? 0xFFFF5555 : Config.getInstance().getTextColor();
            // For example, a command titled heal and bound to key 58 is labelled "F1 heal".
            container.addContentButton(cx, listY, 72, Container.getButtonHeight(),
                    Component.literal(key >= 0 ? getKeyName(key) + " " + title : title)
                            .withStyle(s -> s.withColor(titleColor)), btn -> {
                    });
            Component bindLabel;
            // The row being listened to shows "..." whatever key it currently holds.
            if (listeningIndex == i) {
                bindLabel = Component.literal("...");
            } else if (key >= 0) {
                bindLabel = conflict
                        ? Component.literal(getKeyName(key)).withStyle(s -> s.withColor(0xFFFF5555))
                        : Component.literal(getKeyName(key));
            } else {
                bindLabel = Component.literal("- - -");
            }
            // Clicking the listening row's bind button again cancels listening; clicking another
            // row's bind button moves listening there, since only one index is stored.
            container.addContentButton(cx + 76, listY, 34, Container.getButtonHeight(), bindLabel, btn -> { if (listeningIndex == index) listeningIndex = -1; else listeningIndex = index; init(container); });
            // Edit records the title, cancels listening and rebuilds, which relabels Add as Save
            // and empties the boxes. It then copies this entry's values into the new boxes.
            container.addContentButton(cx + 114, listY, 30, Container.getButtonHeight(), Component.literal("Edit"),
                    btn -> { editingTitle = title; listeningIndex = -1; init(container); titleInput.setValue(title); commandInput.setValue(command); });
            // Delete removes every entry with this title, so entries sharing a title disappear
            // together. It also clears edit and listening state, because the list indices shift.
            container.addContentButton(cx + 148, listY, 30, Container.getButtonHeight(), Component.literal("x"),
                    btn -> { Config.getInstance().getCustomCommands().removeIf(c -> c.getTitle().equals(title)); Config.getInstance().save(); editingTitle = null; listeningIndex = -1; init(container); });
            listY += spacing;
        }
        int backY = listY + 8;
        container.addContentButton(cx, backY, 80, Container.getButtonHeight(),
                Component.literal("< Back"), btn -> container.open(new ContentMain()));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Keys are captured only while a bind button is listening; returning false leaves the key
        // to other handlers.
        if (listeningIndex >= 0) {
            // Escape cancels listening for a key
            if (keyCode == 41) { listeningIndex = -1; init(container); return true; }
            List<Config.CustomCommand> commands = Config.getInstance().getCustomCommands();
            // Any key other than Escape becomes the binding, even one that conflicts. An index
            // beyond the list end just stops listening.
            if (listeningIndex < commands.size()) {
                Config.CustomCommand cmd = commands.get(listeningIndex);
                cmd.setKey(keyCode);
                KeyHandler.markKeyConsumed(keyCode);
                Config.getInstance().save();
                listeningIndex = -1;
                init(container);
                return true;
            }
            listeningIndex = -1;
            init(container);
            return true;
        }
        return false;
    }

    private static boolean isCommonKey(int keyCode) {
        switch (keyCode) {
            case 4: case 7: case 8: case 9: case 20: case 22: case 23: case 26:
            case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39:
            case 40: case 41: case 42: case 43: case 44:
            case 58: case 59: case 60: case 61: case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
            case 79: case 80: case 81: case 82:
                return true;
            case 224: case 225: case 226: case 228: case 229: case 230:
                return true;
            default:
                return false;
        }
    }

    /**
     * Entries are excluded by title, so two entries that share a title never conflict with each
     * other.
     */
    static boolean isKeyConflicting(int keyCode, String excludeTitle) {
        for (Config.CustomCommand cmd : Config.getInstance().getCustomCommands())
            if (!cmd.getTitle().equals(excludeTitle) && cmd.getKey() == keyCode) return true;
        // If no other command uses the key, only the fixed list in isCommonKey decides.
        return isCommonKey(keyCode);
    }

    /**
     * Checks in the same order as isKeyConflicting and returns the first other title using the
     * key, then the generic game-binding text, or null when isKeyConflicting would return false.
     */
    static String getConflictingName(int keyCode, String excludeTitle) {
        for (Config.CustomCommand cmd : Config.getInstance().getCustomCommands())
            if (!cmd.getTitle().equals(excludeTitle) && cmd.getKey() == keyCode) return cmd.getTitle();
        if (isCommonKey(keyCode)) return "a game keybinding";
        return null;
    }

    private static String getKeyName(int keyCode) {
        // 58 gives "F1" and 69 gives "F12".
        if (keyCode >= 58 && keyCode <= 69) return "F" + (1 + keyCode - 58);
        switch (keyCode) {
            case 40: return "Enter"; case 41: return "Esc"; case 42: return "Bksp";
            case 43: return "Tab"; case 44: return "Space"; case 45: return "-";
            case 46: return "="; case 47: return "["; case 48: return "]"; case 49: return "\\";
            case 51: return ";"; case 52: return "'"; case 53: return "`"; case 54: return ",";
            case 55: return "."; case 56: return "/"; case 57: return "Caps";
            case 73: return "Ins"; case 74: return "Home"; case 75: return "PgUp"; case 76: return "Del";
            case 77: return "End"; case 78: return "PgDn"; case 79: return "Right";
            case 80: return "Left"; case 81: return "Down"; case 82: return "Up";
            case 224: return "LCtrl"; case 225: return "LShift"; case 226: return "LAlt";
            case 228: return "RCtrl"; case 229: return "RShift"; case 230: return "RAlt";
            default:
                // Keypad: 89 to 97 are 1 to 9, 98 is 0. Number row: 30 to 38 are 1 to 9, 39 is 0.
                if (keyCode >= 89 && keyCode <= 98) return "Num" + ((keyCode - 88) % 10);
                // For example, 30 gives (30 - 29) % 10 = 1, so "1", and 39 gives 10 % 10 = 0, so
                // "0".
                if (keyCode >= 30 && keyCode <= 39) return String.valueOf((char)('0' + (keyCode - 29) % 10));
                // 4 gives "A" and 29 gives "Z".
                if (keyCode >= 4 && keyCode <= 29) return String.valueOf((char)('A' + keyCode - 4));
                // Codes without a name are shown as their number, for example "Key#100".
                return "Key#" + keyCode;
        }
    }

    @Override public void tick(Container container) {}
    @Override public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Custom Commands"), container.width/2-60, 10, UITheme.TEXT, true);
    }
    @Override public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();
        // The tooltip areas are the title and command boxes, at the same coordinates init uses.
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, inputY + spacing, editW, Container.getEditBoxHeight(), container.width,
                "The label displayed on the custom command button");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, inputY + spacing * 3, editW, Container.getEditBoxHeight(), container.width,
                "Do NOT include the / prefix - it is added automatically");
        List<Config.CustomCommand> cmds = Config.getInstance().getCustomCommands();
        // This equals init's listY of 120, so each tooltip row lines up with its bind button at cx
        // + 76; changing init's layout requires changing this too.
        int listY = inputY + spacing * 4 + spacing;
        for (int i = 0; i < cmds.size(); i++) {
            Config.CustomCommand cmd = cmds.get(i);
            int key = cmd.getKey();
            if (key >= 0 && isKeyConflicting(key, cmd.getTitle())) {
                String cname = getConflictingName(key, cmd.getTitle());
                // Only null, when neither check finds a conflict, skips the tooltip.
                if (cname != null) {
                    Container.drawTooltip(guiGraphics, mouseX, mouseY, cx + 76, listY, 34, 20, container.width,
                            "Conflicts with: " + cname);
                }
            }
            listY += spacing;
        }
    }
    @Override public String getTitle() { return "Custom Commands"; }
}
