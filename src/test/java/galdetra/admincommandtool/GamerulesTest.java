package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GamerulesTest {
    @TempDir Path dir;

    @Test
    void singleplayerRulesComeFromTheIntegratedServer() throws Exception {
        List<String> printed = new Game(dir).run("/act", "click Gamerules", "screen", "click True", "click False 2",
            "fill Value 2 = 5", "click Set 2");
        assertTrue(printed.containsAll(List.of("[text] 64,24 #D1CED4 advance_time", "[text] 91,72 #D1CED4 pvp",
            "[field] 180,122 Value = 24", "[field] 180,154 Value = 10")));
        assertEquals(List.of("[server] /gamerule advance_time true", "[server] /gamerule keep_inventory false",
            "[server] /gamerule random_tick_speed 5"), Game.only("[server]", printed));
    }

    @Test
    void multiplayerShowsTheFallbackLists() throws Exception {
        List<String> printed = new Game(dir).with("--server", "play.example.net").run("/act", "click Gamerules", "screen",
            "click True", "fill Value = 7", "click Set");
        assertTrue(printed.containsAll(List.of("[text] 411,190 #D1CED4 1/3", "[text] 58,24 #D1CED4 keep_inventory",
            "[field] 180,234 Value = 100")));
        assertEquals(List.of("[server] /gamerule keep_inventory true", "[server] /gamerule random_tick_speed 7"),
            Game.only("[server]", printed));
    }
}
