/*
 * Checks that a key bound to a section opens that section's screen when held across a tick with no
 * screen open. One test binds Teleport through Settings; the other writes all eleven bindings
 * straight into config.json and opens each section in turn.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionHotkeysTest {
    @TempDir Path dir;

    @Test
    void heldBoundKeyOpensTeleportWithNoScreenOpen() throws Exception {
        // "Set 6" captures key 62 for Teleport, key 41 closes the screen, and holding 62 for a
        // tick reopens the tool.
        List<String> printed = new Game(dir).run("/act", "click Settings", "click Set 6", "key 62", "key 41",
            "hold 62", "tick", "screen");
        assertEquals(List.of("[screen] Admin Command Tool", "[screen] none", "[screen] Admin Command Tool"),
            Game.only("[screen]", printed));
        assertTrue(printed.contains("[text] 450,10 #FFFFFF Teleport"));
    }

    @Test
    void eachSectionKeyOpensItsOwnScreen() throws Exception {
        // sections and titles are parallel: the screen opened by the key for sections[i] must show
        // titles[i].
        String[] sections = {"items", "enchantments", "teleport", "effects", "execute", "entity_spawn",
            "gamerules", "stats", "recipes", "custom_commands", "settings"};
        String[] titles = {"Items - Custom Item", "Items - Enchantments", "Teleport", "Effects", "Execute Mobs",
            "Entity Spawner", "Gamerules", "EDIT ATTRIBUTES", "Items - Recipes & Advancements", "Custom Commands", "Settings"};
        Game game = new Game(dir);
        StringBuilder keys = new StringBuilder();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < sections.length; i++) {
            // F1 .. F11
            keys.append(i == 0 ? "" : ", ").append('"').append(sections[i]).append("\": ").append(58 + i);
            // Each key is held for one tick, the screen is dumped, and key 41 closes it again
            // before the next section.
            lines.addAll(List.of("hold " + (58 + i), "tick", "screen", "release " + (58 + i), "key 41"));
        }
        Files.createDirectories(game.config("config.json").getParent());
        Files.writeString(game.config("config.json"), "{\"sectionHotkeys\": {" + keys + "}}");
        String out = String.join("\n", game.run(lines.toArray(String[]::new)));
        // Splitting on the header line gives one piece before the first screen opens and one piece
        // per section after it, hence the extra piece checked next.
        String[] screens = out.split("\\[screen\\] Admin Command Tool\n");
        assertEquals(sections.length + 1, screens.length);
        for (int i = 0; i < titles.length; i++) {
            // The title must be followed by a line break, so it has to end its printed line.
            assertTrue(screens[i + 1].contains(" " + titles[i] + "\n"), sections[i]);
        }
    }
}
