package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobItemsTest {
    @TempDir Path dir;

    /**
     * The exact summon command built from KNIGHT_LINES, including the Rotation tag every summon
     * here carries.
     */
    private static final String KNIGHT = "[server] /summon minecraft:zombie ~ ~ ~ {equipment:{mainhand:{id:\"minecraft:iron_sword\",count:1,"
        + "components:{enchantments:{\"minecraft:sharpness\":1},attribute_modifiers:[{type:\"minecraft:attack_damage\",slot:\"mainhand\","
        + "amount:2,operation:\"add_value\",id:\"act:attack_damage\"}]}}},Rotation:[90.0f,0f]}";

    /** Mob Items from Entity Spawn: an iron sword in the main hand with Sharpness and attack damage 2, then back. */
    private static final String[] KNIGHT_LINES = {"/act", "click Entity Spawn", "fill Entity ID = zombie", "click Mob Items",
        "fill Item ID = minecraft:iron_sword", "click +", "click Sharpness", "click +", "click atta_dama",
        // the attack damage amount field, right of its chip
        "click 485 184", "key 42", "type 2", "click Add Equipment"};

    @Test
    void addedEquipmentGoesOnTheSpawnedMob() throws Exception {
        // Copied because List.of is immutable and more lines are appended.
        List<String> lines = new ArrayList<>(List.of(KNIGHT_LINES));
        lines.addAll(List.of("click Back", "click Spawn at Position"));
        assertEquals(List.of(KNIGHT), Game.only("[server]", new Game(dir).run(lines.toArray(String[]::new))));
    }

    @Test
    void savedPresetLoadsAgainFromEntitySpawnAndItsXDeletesIt() throws Exception {
        Game game = new Game(dir);
        List<String> lines = new ArrayList<>(List.of(KNIGHT_LINES));
        // Clear All empties the equipment, so the first spawn has only Rotation; loading Knight
        // restores it for the second.
        lines.addAll(List.of("fill Preset name = Knight", "click Save Preset", "click Clear All", "click Back",
            "click Spawn at Position", "click Knight", "click Back", "click Spawn at Position"));
        List<String> sent = Game.only("[server]", game.run(lines.toArray(String[]::new)));
        assertEquals(List.of("[server] /summon minecraft:zombie ~ ~ ~ {Rotation:[90.0f,0f]}", KNIGHT), sent);
        String saved = Files.readString(game.config("MobItemPresets.json"));
        assertTrue(saved.contains("\"name\": \"Knight\"") && saved.contains("\"itemId\": \"minecraft:iron_sword\""), saved);

        // X on Entity Spawn deletes the only preset, leaving an empty array on disk.
        game.run("/act", "click Entity Spawn", "click X");
        assertEquals("[]", Files.readString(game.config("MobItemPresets.json")).strip());
    }

    /** A presets file that can't be read is left as it is by the saves that follow. */
    @Test
    void unreadablePresetsFileIsNotOverwritten() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("MobItemPresets.json").getParent());
        // The closing bracket is missing, so this cannot be parsed.
        String broken = "[{\"name\": \"Knight\", \"entries\": []}";
        Files.writeString(game.config("MobItemPresets.json"), broken);
        // The toggle causes a save; the broken presets file must still match byte for byte.
        game.run("/act", "click Settings", "click Instant Give: OFF");
        assertEquals(broken, Files.readString(game.config("MobItemPresets.json")));
    }

    /** A hand-edited presets file with a trailing comma still lists its presets on Entity Spawn. */
    @Test
    void presetsFileWithATrailingCommaStillLoads() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("MobItemPresets.json").getParent());
        // The trailing comma before the closing bracket must not stop the preset from loading.
        Files.writeString(game.config("MobItemPresets.json"), "[{\"name\": \"Knight\", \"entries\": []},]");
        assertTrue(game.run("/act", "click Entity Spawn", "screen").stream().anyMatch(l -> l.endsWith(" Knight")));
    }

    /** A failed config.json write keeps the presets in memory, so a preset saved next joins the earlier ones. */
    @Test
    void failedConfigWriteKeepsTheEarlierPresets() throws Exception {
        Game game = new Game(dir);
        // config.json is a folder, so writing it fails.
        Files.createDirectories(game.config("config.json"));
        Files.writeString(game.config("MobItemPresets.json"), "[{\"name\": \"Old\", \"entries\": []}]");
        // The Instant Give toggle tries a config.json write, which fails here because config.json
        // is a folder.
        List<String> lines = new ArrayList<>(List.of("/act", "click Settings", "click Instant Give: OFF", "click < Back"));
        // subList(1, ...) drops the leading "/act", since the screen is already open.
        lines.addAll(List.of(KNIGHT_LINES).subList(1, KNIGHT_LINES.length));
        lines.addAll(List.of("fill Preset name = Knight", "click Save Preset"));
        game.run(lines.toArray(String[]::new));
        String saved = Files.readString(game.config("MobItemPresets.json"));
        // Both the preset read at start and the one saved after the failed write must be on disk.
        assertTrue(saved.contains("\"name\": \"Old\"") && saved.contains("\"name\": \"Knight\""), saved);
    }
}
