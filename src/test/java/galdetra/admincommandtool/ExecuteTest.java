package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecuteTest {
    @TempDir Path dir;

    private static String kill(String type) {
        String sel = "@e[type=" + type + ",distance=..32]";
        return "[server] /execute if entity " + sel + " run kill " + sel;
    }

    @Test
    void mobGroupsFromConfigWithinTheRadius() throws Exception {
        Game game = new Game(dir);
        game.run();
        Files.writeString(game.config("config.json"), "{\"hostileMobs\": [\"zombie\", \"creeper\"], \"peacefulMobs\": [\"cow\"]}");
        assertEquals(List.of(kill("minecraft:zombie"), kill("minecraft:creeper"), kill("minecraft:cow")),
            Game.only("[server]", game.run("/act", "click Execute", "fill Radius in chunks = 2",
                "click Execute Hostile Mobs", "click Execute Peaceful Mobs")));
    }

    @Test
    void groundItemsAndCustomMob() throws Exception {
        assertEquals(List.of("[server] /kill @e[type=item,distance=..32]", kill("minecraft:cow"), kill("minecraft:pig")),
            Game.only("[server]", new Game(dir).run("/act", "click Execute", "fill Radius in chunks = 2",
                "click Clear Ground Items", "click Execute Custom Mob", "fill Mob ID = minecraft:pig", "click Execute Custom Mob")));
    }

    @Test
    void aRadiusThatIsNoNumberSendsNothing() throws Exception {
        assertEquals(List.of("[server] /kill @e[type=item,distance=..32]"),
            Game.only("[server]", new Game(dir).run("/act", "click Execute", "fill Radius in chunks = two", "click Execute Hostile Mobs",
                "click Execute Peaceful Mobs", "click Execute Custom Mob", "click Clear Ground Items", "fill Radius in chunks = 2",
                "click Clear Ground Items")));
    }
}
