package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonNull;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntitySpawnTest {
    @TempDir Path dir;

    private static final String ZOMBIE = "[server] /summon minecraft:zombie ";

    /** Opens Entity Spawn and types "zom", which Tab completes to the zombie. */
    private List<String> spawn(Game game, String... lines) throws Exception {
        return Game.only("[server]", game.run(List.of("/act", "click Entity Spawn", "fill Entity ID = zom", "key 43"), lines));
    }

    private List<String> spawn(String... lines) throws Exception {
        return spawn(new Game(dir), lines);
    }

    @Test
    void spawnAtPositionFacesThePlayersYaw() throws Exception {
        assertEquals(List.of(ZOMBIE + "~ ~ ~ {Rotation:[90.0f,0f]}"), spawn("click Spawn at Position"));
    }

    @Test
    void flagsGoIntoTheCompound() throws Exception {
        assertEquals(List.of(ZOMBIE + "~ ~ ~ {NoAI:1b,Glowing:1b,Rotation:[90.0f,0f]}"),
            spawn("click NoAI:OFF", "click Glow:OFF", "click Spawn at Position"));
    }

    @Test
    void spawnAtCrosshairStandsOnTheBlockAndNeedsOne() throws Exception {
        assertEquals(List.of(ZOMBIE + "10.5 65 -4.5 {Rotation:[90.0f,0f]}"), spawn("click Spawn at Crosshair"));
        assertEquals(List.of(), spawn(new Game(dir).world(w -> w.add("crosshair", JsonNull.INSTANCE)), "click Spawn at Crosshair"));
    }

    @Test
    void spawnRiding() throws Exception {
        assertEquals(List.of(ZOMBIE + "~ ~ ~ {Passengers:[{id:\"minecraft:zombie\"}]}"), spawn("click Spawn Riding"));
    }

    @Test
    void spawnMultipleAtOnce() throws Exception {
        assertEquals(Collections.nCopies(3, ZOMBIE + "^ ^1 ^1"), spawn("fill Count = 3", "click Spawn Multiple"));
    }

    @Test
    void delayedBatchesKeepOnePaceWithTheHubOpenOrClosed() throws Exception {
        List<String> marks = List.of("chat t5", "tick", "chat t6", "tick 5", "chat t11", "tick", "chat t12", "tick 5", "chat t17", "tick",
            "chat t18", "tick 30");
        for (String close : List.of("tick 0", "key 41")) {
            List<String> lines = new ArrayList<>(List.of("/act", "click Entity Spawn", "fill Entity ID = zombie", "click Delayed: OFF",
                "fill Count = 40", "click Spawn Multiple", close, "tick 5"));
            lines.addAll(marks);
            List<String> printed = new Game(dir).run(lines.toArray(String[]::new));
            List<Integer> batches = new ArrayList<>();
            int n = 0;
            for (String line : printed) {
                if (line.startsWith(ZOMBIE)) n++;
                if (line.startsWith("[chat] t")) { batches.add(n); n = 0; }
            }
            batches.add(n);
            assertEquals(List.of(0, 16, 0, 16, 0, 8, 0), batches, close);
        }
    }

    @Test
    void aQueueOver1000RunsWhileTheHubIsOpenAndStopsWhenItCloses() throws Exception {
        List<String> sent = spawn("click Delayed: OFF", "fill Count = 1001", "click Spawn Multiple", "tick 12", "key 41", "tick 30");
        assertEquals(Collections.nCopies(32, ZOMBIE + "^ ^1 ^1"), sent);
    }

    @Test
    void effectsTagEachSummonAndRemoveTheTagsAfter() throws Exception {
        // The level field of the picked effect sits right of its name.
        List<String> sent = spawn("click +", "click speed", "click -", "click 580 60", "key 42", "type 2",
            "fill Count = 2", "click Spawn Multiple", "tick 6");
        assertEquals(List.of(ZOMBIE + "^ ^1 ^1 {Tags:[\"act_0\"]}", "[server] /effect give @e[tag=act_0] minecraft:speed infinite 1 true",
            ZOMBIE + "^ ^1 ^1 {Tags:[\"act_1\"]}", "[server] /effect give @e[tag=act_1] minecraft:speed infinite 1 true",
            "[server] /tag @e[tag=act_0] remove act_0", "[server] /tag @e[tag=act_1] remove act_1"), sent);
    }

    @Test
    void pickedVariantsOfSheepAndVillagerShowInTheNbt() throws Exception {
        assertEquals(List.of("[server] /summon minecraft:sheep ~ ~ ~ {Color:1,Rotation:[90.0f,0f]}",
            "[server] /summon minecraft:villager ~ ~ ~ {VillagerData:{type:\"savanna\",profession:\"none\",level:1},Rotation:[90.0f,0f]}"),
            Game.only("[server]", new Game(dir).run("/act", "click Entity Spawn", "fill Entity ID = sheep", "click orange",
                "click Spawn at Position", "fill Entity ID = villager", "click savanna", "click Spawn at Position")));
    }

    @Test
    void aCountThatIsNoNumberSpawnsNothing() throws Exception {
        assertEquals(List.of(ZOMBIE + "^ ^1 ^1"), spawn("fill Count = two", "click Spawn Multiple", "fill Count = 1", "click Spawn Multiple"));
    }
}
