package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HubTest {
    @TempDir Path dir;

    private List<String> sent(String... lines) throws Exception {
        return Game.only("[server]", new Game(dir).run(lines));
    }

    @Test
    void openKeyOpensTheHubOnTheNextTickAndClosesItUnlessAFieldHasFocus() throws Exception {
        List<String> printed = new Game(dir).run("key 10", "tick", "fill Target player = x", "key 10",
            "click Day", "key 10");
        assertEquals(List.of("[screen] Admin Command Tool", "[screen] none"), Game.only("[screen]", printed));
        assertEquals(List.of("[server] /time set 1000"), Game.only("[server]", printed));
    }

    @Test
    void timeButtonsSendTheConfiguredTicks() throws Exception {
        assertEquals(List.of("[server] /time set 1000", "[server] /time set 23000", "[server] /time set 6000",
                "[server] /time set 12000", "[server] /time set 13000", "[server] /time set 18000"),
            sent("/act", "click Day", "click Sunrise", "click Noon", "click Sunset", "click Night", "click Midnight"));
    }

    @Test
    void tickRateDoublesHalvesAndResets() throws Exception {
        assertEquals(List.of("[server] /tick rate 40", "[server] /tick rate 80", "[server] /tick rate 40",
                "[server] /tick rate 20"),
            sent("/act", "click 2x", "click 2x", "click 1/2", "click Reset tick rate"));
    }

    @Test
    void weatherAndDifficultyButtons() throws Exception {
        assertEquals(List.of("[server] /weather clear", "[server] /weather rain", "[server] /weather thunder",
                "[server] /difficulty peaceful", "[server] /difficulty easy", "[server] /difficulty normal",
                "[server] /difficulty hard"),
            sent("/act", "click Clear", "click Rain", "click Thunder", "click Peaceful", "click Easy", "click Normal",
                "click Hard"));
    }

    @Test
    void playerButtonsActOnTheTargetOrOnYourself() throws Exception {
        assertEquals(List.of("[server] /gamemode survival Alex", "[server] /gamemode creative Alex",
                "[server] /gamemode adventure Alex", "[server] /gamemode spectator Alex",
                "[server] /effect give Alex minecraft:instant_health 1 4", "[server] /effect give Alex minecraft:saturation 1 255",
                "[server] /kill Alex", "[server] /kill @p"),
            sent("/act", "fill Target player = Alex", "click Survival", "click Creative", "click Adventure",
                "click Spectator", "click Heal", "click Feed", "click Kill", "fill Target player = ", "click Kill"));
    }

    @Test
    void xpButtonsSkipAnEmptyOrLoneMinusAmount() throws Exception {
        assertEquals(List.of("[server] /xp add @p 5 levels", "[server] /xp set @p 0 levels", "[server] /xp set @p 0 points"),
            sent("/act", "fill XP amount = ", "click Add XP", "fill XP amount = -", "click Add XP",
                "fill XP amount = 5", "click Add XP", "click Reset XP"));
    }

    @Test
    void statButtonsShowThePlayerAfterATick() throws Exception {
        List<String> shown = Game.shown(new Game(dir).run("/act", "tick", "screen"));
        assertTrue(shown.containsAll(List.of("HP: 18/20", "Food: 17", "Armor: 8", "XP: 63")), shown.toString());
    }

    @Test
    void tabCompletesAnOnlinePlayerName() throws Exception {
        assertTrue(new Game(dir).run("/act", "fill Target player = Al", "key 43", "click Kill")
            .contains("[server] /kill Alex"));
    }

    @Test
    void commandLogListsCopiesAndClears() throws Exception {
        List<String> printed = new Game(dir).run("/act", "click Day", "click LOG", "screen", "click /time set 1000",
            "click Clear 2", "screen");
        List<String> shown = Game.shown(printed);
        assertTrue(shown.containsAll(List.of("COMMAND LOG", "/time set 1000", "1 commands", "0 commands")), shown.toString());
        assertTrue(printed.containsAll(List.of("[clipboard] /time set 1000", "[chat] Copied to clipboard: /time set 1000")));
    }

    @Test
    void bottomBarReloadsOpensSettingsAndCloses() throws Exception {
        Game game = new Game(dir);
        List<String> printed = game.run("/act", "click Config Folder",
            (Game.Step) () -> Files.writeString(game.config("config.json"),
                Files.readString(game.config("config.json")).replace("\"day\": 1000", "\"day\": 1500")),
            "click Reload", "click Day", "click Settings", "screen", "/act", "click Back");
        assertTrue(printed.contains("[chat] Config reloaded"));
        assertEquals(List.of("[server] /time set 1500"), Game.only("[server]", printed));
        assertTrue(Game.shown(printed).contains("SECTION HOTKEYS"));
        assertEquals("[screen] none", printed.get(printed.size() - 1));
    }

    @Test
    void tooltipsSitOnTheirOwnRows() throws Exception {
        List<String> shown = Game.shown(new Game(dir).run("/act", "click 2x", "screen", "click Midnight", "screen",
            "fill XP amount = 5", "screen", "click Kill", "screen"));
        assertEquals(1, shown.stream().filter("Double tick speed"::equals).count());
        assertEquals(1, shown.stream().filter("Number of XP levels to add (negative to remove)"::equals).count());
    }

    @Test
    void scrollingReachesTheLastOfManyCustomCommands() throws Exception {
        Game game = new Game(dir);
        StringBuilder commands = new StringBuilder();
        for (int i = 1; i <= 50; i++) {
            commands.append(i > 1 ? "," : "").append("{\"title\": \"C" + i + "\", \"command\": \"say " + i + "\"}");
        }
        Files.createDirectories(game.config("config.json").getParent());
        Files.writeString(game.config("config.json"), "{\"customCommands\": [" + commands + "]}");
        assertEquals(List.of("[server] /say 50"), Game.only("[server]", game.run("/act", "scroll 500 300 -40", "click C50")));
    }
}
