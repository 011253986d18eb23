/*
 * Checks that the Settings screen stores its values in config.json: header colour from hex, swatch
 * or gradient, clamped UI scale, the two toggles, the mini mode key and section hotkeys, plus
 * Reset to Defaults. Several tests also check what the next screen draws, such as colours and key
 * labels. The config helper parses the saved file after each run.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir Path dir;

    /**
     * Parses config.json as it stands after the last run.
     */
    private JsonObject config(Game game) throws Exception {
        return JsonParser.parseString(Files.readString(game.config("config.json"))).getAsJsonObject();
    }

    @Test
    void hexSetStoresSixDigitsAndTheHubUsesIt() throws Exception {
        Game game = new Game(dir);
        // The second Set with only four hex digits must leave the first colour stored.
        List<String> printed = game.run("/act", "click Settings", "fill Hex = #FF0000", "click Set",
            "fill Hex = #FF00", "click Set", "click < Back", "screen");
        // The colour is stored without its leading #.
        assertEquals("FF0000", config(game).get("headerColor").getAsString());
        // The hub draws its TIME header in the new colour.
        assertTrue(printed.contains("[text] 63,40 #FF0000 TIME"));
    }

    @Test
    void presetSwatchAndGradientClicksChangeTheColour() throws Exception {
        Game game = new Game(dir);
        // The second swatch (gold), then the middle of the gradient, then the top of the hue slider.
        game.run("/act", "click Settings", "click 37 159");
        // The gold swatch stores FFAA00.
        assertEquals("FFAA00", config(game).get("headerColor").getAsString());
        List<String> printed = game.run("/act", "click Settings", "click 84 90", "click 156 50", "screen");
        // After a gradient click and a hue slider click, the stored colour 804040 is also written
        // back into the Hex field.
        assertEquals("804040", config(game).get("headerColor").getAsString());
        assertTrue(printed.contains("[field] 20,134 Hex = 804040"));
    }

    @Test
    void scaleFieldAndButtonsStoreTheClampedScale() throws Exception {
        Game game = new Game(dir);
        // "Set 3" applies the Scale field; 0.5 lies within the range and is stored unchanged.
        game.run("/act", "click Settings", "fill Scale = 0.5", "click Set 3");
        assertEquals(0.5f, config(game).get("uiScale").getAsFloat());
        game.run("/act", "click Settings", "click 0.75x");
        assertEquals(0.75f, config(game).get("uiScale").getAsFloat());
        game.run("/act", "click Settings", "fill Scale = 3.5", "click Set 3");
        // 3.5 is above the top of the range and is stored as 2.0.
        assertEquals(2.0f, config(game).get("uiScale").getAsFloat());
    }

    @Test
    void instantGiveAndMiniModeToggle() throws Exception {
        Game game = new Game(dir);
        // Each toggle click flips its flag and its label, so the second run clicks the ON labels
        // to switch both back off.
        game.run("/act", "click Settings", "click Instant Give: OFF", "click Mini Mode: OFF");
        assertTrue(config(game).get("instantGive").getAsBoolean());
        assertTrue(config(game).get("miniModeEnabled").getAsBoolean());
        game.run("/act", "click Settings", "click Instant Give: ON", "click Mini Mode: ON");
        assertFalse(config(game).get("instantGive").getAsBoolean());
        assertFalse(config(game).get("miniModeEnabled").getAsBoolean());
    }

    @Test
    void miniModeKeyButtonCapturesTheNextKey() throws Exception {
        Game game = new Game(dir);
        // "M" is the button showing the current mini mode key; it captures the next key, 17, which
        // it then shows as N.
        List<String> printed = game.run("/act", "click Settings", "click M", "key 17", "screen");
        assertEquals(17, config(game).get("miniModeKey").getAsInt());
        assertTrue(printed.contains("[text] 687,139 #FFFFFF N"));
    }

    @Test
    void resetToDefaultsRestoresColoursScaleAndUnbindsSections() throws Exception {
        Game game = new Game(dir);
        // The colour, the scale and the Teleport binding are all changed before the reset, so each
        // default checked after it has to be restored.
        game.run("/act", "click Settings", "click 37 159", "click 0.5x", "click Set 6", "key 62", "click Reset to Defaults");
        JsonObject config = config(game);
        assertEquals("00AA90", config.get("headerColor").getAsString());
        assertEquals(1.0f, config.get("uiScale").getAsFloat());
        // An unbound section is stored as -1.
        assertTrue(config.getAsJsonObject("sectionHotkeys").entrySet().stream().allMatch(e -> e.getValue().getAsInt() == -1));
    }

    @Test
    void sectionHotkeySetStoresTheKeyAndXUnbindsIt() throws Exception {
        Game game = new Game(dir);
        // Key 62 is stored for teleport and shown as F5 on that row.
        List<String> printed = game.run("/act", "click Settings", "click Set 6", "key 62", "screen");
        assertEquals(62, config(game).getAsJsonObject("sectionHotkeys").get("teleport").getAsInt());
        assertTrue(printed.contains("[text] 862,94 #FFFFFF F5"));
        // "X 3" is the third X, on the Teleport row, and clears its binding to -1.
        game.run("/act", "click Settings", "click X 3");
        assertEquals(-1, config(game).getAsJsonObject("sectionHotkeys").get("teleport").getAsInt());
    }

    @Test
    void conflictingSectionKeyIsRedWithItsTooltipOnItsOwnRow() throws Exception {
        Game game = new Game(dir);
        // Items and Teleport share F5; Effects (two rows below Teleport) has B.
        List<String> printed = game.run("/act", "click Settings", "click Set 4", "key 62", "click Set 6", "key 62",
            "click Set 7", "key 5", "click B", "click ...", "screen", "/hovered-teleport", "click F5 2", "click ...", "screen");
        int mark = printed.indexOf("[server] /hovered-teleport");
        // A conflicting key is drawn in red, FF5555, instead of white.
        assertTrue(printed.contains("[text] 862,94 #FF5555 F5"));
        assertFalse(printed.subList(0, mark).stream().anyMatch(l -> l.contains("Conflicts with")));
        assertTrue(printed.subList(mark, printed.size()).stream().anyMatch(l -> l.endsWith("Conflicts with: Items")));
    }
}
