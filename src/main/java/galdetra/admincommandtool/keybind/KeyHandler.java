/*
 * Registers the open-GUI key mapping and hooks one handler onto the end of every client tick,
 * which drains the spawn and repeat queues, toggles the main container screen, then polls raw key
 * states for the mini-mode toggle, custom command hotkeys and section hotkeys. The three polling
 * methods share previousKeyStates, so each acts only on the tick a key goes from up to down.
 * Because that map is keyed only by key code, a key bound to several actions has one entry, and
 * the first poller in the tick records it as held, so later pollers see no new press. Nothing here
 * runs until register is called.
 */
package galdetra.admincommandtool.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.gui.Container;
import galdetra.admincommandtool.gui.ContentCustomCommands;
import galdetra.admincommandtool.gui.ContentEditStats;
import galdetra.admincommandtool.gui.ContentEffect;
import galdetra.admincommandtool.gui.ContentEntitySpawn;
import galdetra.admincommandtool.gui.ContentExecute;
import galdetra.admincommandtool.gui.ContentGamerules;
import galdetra.admincommandtool.gui.ContentMain;
import galdetra.admincommandtool.gui.ContentMiniMode;
import galdetra.admincommandtool.gui.ContentSettings;
import galdetra.admincommandtool.gui.ContentTeleport;
import galdetra.admincommandtool.gui.RepeatProcessor;
import galdetra.admincommandtool.items.ContentCustomItem;
import galdetra.admincommandtool.items.ContentEnchantment;
import galdetra.admincommandtool.items.ContentRecipes;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;

public class KeyHandler {
    /**
     * Read only through consumeClick in the tick handler, so each press is handled once.
     */
    private static final KeyMapping OPEN_GUI = new KeyMapping(
        "key.admincommandtool.open",
        InputConstants.Type.KEYBOARD,
        10,
        KeyMapping.Category.MISC
    );
    
    /**
     * Last pressed state seen per raw key code; a key never polled counts as not pressed.
     */
    private static final Map<Integer, Boolean> previousKeyStates = new HashMap<>();

    /**
     * Recording the key as down means the next poll, if the key is still held, sees no edge and
     * does not fire; after release the entry returns to false.
     */
    public static void markKeyConsumed(int keyCode) {
        previousKeyStates.put(keyCode, true);
    }

    /**
     * Discards a pending click so the next tick does not toggle the container.
     */
    public static void consumeOpenGui() {
        OPEN_GUI.consumeClick();
    }
    
    public static void register() {
        KeyMappingHelper.registerKeyMapping(OPEN_GUI);
        
        // The queues are processed on every tick, whether or not a player exists or a screen is
        // open.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ContentEntitySpawn.processQueue();
            RepeatProcessor.processQueue();

            if (OPEN_GUI.consumeClick()) {
                var mc = Minecraft.getInstance();
                // Closes the container if it is showing; any other screen, or none, is replaced by
                // a fresh container.
                if (mc.gui.screen() instanceof Container) {
                    mc.gui.setScreen(null);
                } else {
                    mc.gui.setScreen(new Container());
                }
            }

            processMiniModeKey();
            processCustomCommandHotkeys();
            processSectionHotkeys(); 
        });
    }
    
    private static void processCustomCommandHotkeys() {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        
        // With a screen open the states are not updated, so a key held down while the screen
        // closes counts as a new press on the next tick.
        if (mc.gui.screen() != null) return;
        
        var config = Config.getInstance();
        List<Config.CustomCommand> commands = config.getCustomCommands();
        
        for (Config.CustomCommand cmd : commands) {
            int key = cmd.getKey();
            // A negative key code means the command has no hotkey.
            if (key < 0) continue;
            
            boolean isPressed = InputConstants.isKeyDown(key);
            boolean wasPressed = previousKeyStates.getOrDefault(key, false);
            previousKeyStates.put(key, isPressed);
            
            // Fire only on the press edge, not while the key is held
            if (isPressed && !wasPressed) {
                CommandLogger.sendCommand(cmd.getCommand());
            }
        }
    }

    private static void processMiniModeKey() {
        var mc = Minecraft.getInstance();
        int miniKey = Config.getInstance().getMiniModeKey();
        if (miniKey < 0) return;

        boolean pressed = InputConstants.isKeyDown(miniKey);
        boolean wasPressed = previousKeyStates.getOrDefault(miniKey, false);
        // The state is stored before the enabled check, so it stays current even while mini mode
        // is off.
        previousKeyStates.put(miniKey, pressed);

        if (pressed && !wasPressed && Config.getInstance().isMiniModeEnabled()) {
            if (mc.gui.screen() instanceof Container containerScreen) {
                // Pressing the key while a text field has focus keeps the screen open.
                if (containerScreen.getFocused() instanceof EditBox) return;
                mc.gui.setScreen(null);
            } else if (mc.gui.screen() == null) {
                var container = new Container();
                mc.gui.setScreen(container);
                container.open(new ContentMiniMode());
            }
        }
    }
    
    private static void processSectionHotkeys() {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        
        if (mc.gui.screen() != null) return;
        
        var config = Config.getInstance();
        Map<String, Integer> hotkeys = config.getSectionHotkeys();
        
        for (var entry : hotkeys.entrySet()) {
            int key = entry.getValue();
            if (key < 0) continue;
            
            boolean isPressed = InputConstants.isKeyDown(key);
            boolean wasPressed = previousKeyStates.getOrDefault(key, false);
            // If two sections share a key, only the first in iteration order fires, since it
            // records the key as held before the second is checked.
            previousKeyStates.put(key, isPressed);
            
            if (isPressed && !wasPressed) {
                String section = entry.getKey();
                var container = new Container();
                mc.gui.setScreen(container);
                openSection(container, section);
            }
        }
    }
    
    /**
     * Unknown names fall back to the main content, so "foo" opens ContentMain.
     */
    private static void openSection(Container container, String section) {
        switch (section) {
            case "items" -> container.open(new ContentCustomItem());
            case "enchantments" -> container.open(new ContentEnchantment());
            case "teleport" -> container.open(new ContentTeleport());
            case "effects" -> container.open(new ContentEffect());
            case "execute" -> container.open(new ContentExecute());
            case "entity_spawn" -> container.open(new ContentEntitySpawn());
            case "gamerules" -> container.open(new ContentGamerules());
            case "stats" -> container.open(new ContentEditStats());
            case "recipes" -> container.open(new ContentRecipes());
            case "custom_commands" -> container.open(new ContentCustomCommands());
            case "settings" -> container.open(new ContentSettings());
            default -> container.open(new ContentMain());
        }
    }
}
