package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnchantTest {
    @TempDir Path dir;

    private List<String> enchant(String... lines) throws Exception {
        return new Game(dir).run(List.of("/act", "click Enchant", "click Sharpness"), lines);
    }

    @Test
    void listShowsTheRegistryAndCheckingShowsTheConfiguredLevel() throws Exception {
        List<String> printed = enchant("screen");
        for (String name : List.of("Efficiency", "Fire Aspect", "Looting", "Mending", "Protection", "Sharpness", "Smite", "Unbreaking")) {
            assertTrue(printed.stream().anyMatch(l -> l.startsWith("[text] ") && l.endsWith(" " + name)), name);
        }
        assertTrue(printed.contains("[field] 276,74 Lvl = 5"));
    }

    @Test
    void giveEnchantedBook() throws Exception {
        assertEquals(List.of("[server] /give @p minecraft:enchanted_book[minecraft:stored_enchantments={\"minecraft:sharpness\":5}]"),
            Game.only("[server]", enchant("click Give Enchanted Book")));
    }

    @Test
    void giveTargetItemWithEnchantmentsAndAnAttributeChip() throws Exception {
        assertEquals(List.of("[server] /give @p minecraft:diamond_sword[minecraft:enchantments={\"minecraft:sharpness\":5}]",
            "[server] /give @p minecraft:diamond_sword[minecraft:enchantments={\"minecraft:sharpness\":5},attribute_modifiers=[{type:"
                + "\"minecraft:attack_damage\",slot:\"mainhand\",amount:1,operation:\"add_value\",id:\"act:attack_damage\"}]]"),
            Game.only("[server]", enchant("fill Target Item ID = minecraft:diamond_sword", "click Give", "click +", "click attdam", "click Give")));
    }

    /** Checking an enchantment rebuilds the screen, and a typed target stays in its box. */
    @Test
    void typedTargetStaysAcrossARebuild() throws Exception {
        List<String> server = Game.only("[server]", new Game(dir).run("/act", "click Enchant",
            "fill Target player = Steve", "click Sharpness", "click Give Enchanted Book"));
        assertEquals(List.of("[server] /give Steve minecraft:enchanted_book[minecraft:stored_enchantments={\"minecraft:sharpness\":5}]"), server);
    }

    @Test
    void enchantHeldItemKeepsItsEnchantmentsDamageAndModifiers() throws Exception {
        assertEquals(List.of("[server] /item replace entity @p weapon.mainhand with minecraft:diamond_sword[minecraft:enchantments="
                + "{\"minecraft:unbreaking\":3,\"minecraft:looting\":2,\"minecraft:sharpness\":5},minecraft:damage=12,attribute_modifiers=[{type:"
                + "\"minecraft:attack_damage\",slot:\"mainhand\",amount:2.5,operation:\"add_value\",id:\"minecraft:bonus\"}]]"),
            Game.only("[server]", enchant("click Enchant Held Item")));
    }

    @Test
    void enchantHeldItemKeepsItsCount() throws Exception {
        JsonObject apples = new JsonObject();
        apples.addProperty("id", "minecraft:apple");
        apples.addProperty("count", 5);
        assertEquals(List.of("[server] /item replace entity @p weapon.mainhand with minecraft:apple[minecraft:enchantments={\"minecraft:sharpness\":5}] 5"),
            Game.only("[server]", new Game(dir).world(w -> w.getAsJsonObject("player").add("mainHand", apples))
                .run(List.of("/act", "click Enchant", "click Sharpness"), "click Enchant Held Item")));
    }

    @Test
    void weaponsGridListsWeaponsAndArmourAndFillsTargetItem() throws Exception {
        List<String> printed = enchant("screen", "click minecraft:iron_helmet", "screen");
        assertEquals(List.of("[item] 22,290 minecraft:diamond_sword", "[item] 42,290 minecraft:iron_sword",
            "[item] 62,290 minecraft:diamond_chestplate", "[item] 82,290 minecraft:iron_helmet"),
            Game.only("[item]", printed).subList(0, 4));
        assertTrue(printed.contains("[field] 308,104 Target Item ID = minecraft:iron_helmet"));
    }
}
