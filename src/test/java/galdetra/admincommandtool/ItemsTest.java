/*
 * Drives the Items screen through the scripted Game harness and checks the commands it sends to
 * the server and the lines it prints. Most tests start from the helper, which opens the tool and
 * clicks Items first. The icon, field and server lines are picked out of the printed output by
 * their bracketed prefix. The Fill Inventory and Instant Give tests first change the world file or
 * the settings before acting on the grid.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemsTest {
    @TempDir Path dir;

    private List<String> items(String... lines) throws Exception {
        // Every run begins with "/act" and "click Items", so the given lines act on the Items
        // screen; the list form of run takes these opening lines ahead of the varargs.
        return new Game(dir).run(List.of("/act", "click Items"), lines);
    }

    @Test
    void gridShowsTheRegistryAndSearchFiltersIt() throws Exception {
        List<String> printed = items("screen", "fill Search items = pearl", "screen", "click minecraft:ender_pearl", "screen");
        List<String> icons = Game.only("[item]", printed);
        // Icons are counted over all three "screen" dumps: 15 in the full grid, 1 once the search
        // keeps only pearl, and 1 after the click. So index 14 is the last icon of the full grid
        // and index 15 is the only icon of the filtered one.
        assertEquals(15 + 1 + 1, icons.size());
        assertTrue(icons.get(14).endsWith(" minecraft:tipped_arrow"));
        assertTrue(icons.get(15).endsWith(" minecraft:ender_pearl"));
        // Clicking an icon copies its ID into the Item ID field, which the last dump shows.
        assertTrue(printed.contains("[field] 20,64 Item ID = minecraft:ender_pearl"));
    }

    @Test
    void giveItemAndClear() throws Exception {
        assertEquals(List.of("[server] /give @p minecraft:diamond 3", "[server] /clear @p"), Game.only("[server]",
            items("fill Item ID = minecraft:diamond", "fill Count = 3", "click Give Item", "click Clear Inventory")));
    }

    @Test
    void giveStackUsesTheItemsStackSize() throws Exception {
        assertEquals(List.of("[server] /give @p minecraft:diamond 64", "[server] /give @p minecraft:ender_pearl 16",
            "[server] /give @p minecraft:diamond_sword 1"), Game.only("[server]", items("click Give Stack",
            "fill Item ID = minecraft:ender_pearl", "click Give Stack", "fill Item ID = minecraft:diamond_sword", "click Give Stack")));
    }

    /**
     * With 4 of 36 slots filled, 32 slots are empty, and a pearl stack is 16 (see
     * giveStackUsesTheItemsStackSize), so a single give of 32 × 16 = 512 is expected.
     */
    @Test
    void fillInventoryGivesAStackPerEmptySlotAndNothingWhenFull() throws Exception {
        // The world file's inventory holds 4 of 36 slots.
        assertEquals(List.of("[server] /give @p minecraft:ender_pearl 512"), Game.only("[server]",
            items("fill Item ID = minecraft:ender_pearl", "click Fill Inventory")));
        // Keys "0" to "35" fill all 36 slots, so Fill Inventory must send no command at all.
        JsonObject full = new JsonObject();
        for (int i = 0; i < 36; i++) full.addProperty(String.valueOf(i), "minecraft:stone");
        // world edits the player's inventory in the world file before this second run, which
        // starts again from "/act".
        assertEquals(List.of(), Game.only("[server]", new Game(dir).world(w -> w.getAsJsonObject("player").add("inventory", full))
            .run("/act", "click Items", "click Fill Inventory")));
    }

    @Test
    void instantGiveSendsOneOrAFullStackWithShift() throws Exception {
        // Instant Give is switched on in Settings first. A plain click gives 1 apple, and the
        // click made while key 225 is held gives a full pearl stack of 16.
        List<String> printed = new Game(dir).run("/act", "click Settings", "click Instant Give: OFF", "click < Back",
            "click Items", "click minecraft:apple", "hold 225", "click minecraft:ender_pearl", "release 225");
        assertEquals(List.of("[server] /give @p minecraft:apple 1", "[server] /give @p minecraft:ender_pearl 16"),
            Game.only("[server]", printed));
    }

    @Test
    void opensEnchantmentsAndRecipes() throws Exception {
        List<String> printed = items("click Enchantments >", "screen", "click < Items", "click Recipes >", "screen");
        // The two sub-screens are recognised by their titles at the end of a printed line.
        assertTrue(printed.stream().anyMatch(l -> l.endsWith(" Items - Enchantments")));
        assertTrue(printed.stream().anyMatch(l -> l.endsWith(" Items - Recipes & Advancements")));
    }
}
