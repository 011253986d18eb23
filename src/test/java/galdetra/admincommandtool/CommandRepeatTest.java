package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandRepeatTest {
    @TempDir Path dir;

    private Game game(String commands) throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("config.json").getParent());
        Files.writeString(game.config("config.json"), "{\"customCommands\": [" + commands + "]}");
        return game;
    }

    private static final String NOON = "{\"title\": \"Noon\", \"command\": \"time set 6000\"}";

    @Test
    void activatedRepeatSendsEveryIntervalCountTimesWithTheHubOpenOrClosed() throws Exception {
        for (String leave : List.of("click < Back", "key 41")) {
            List<String> printed = game(NOON).run("/act", "click R", "fill Interval = 1", "fill Count = 3",
                "click Activate", leave, "screen", "tick 19", "/t19", "tick", "/t20", "tick 20", "/t40", "tick 20", "/t60", "tick 60");
            assertEquals(leave.equals("click < Back"), printed.contains("[text] 555,84 #D1CED4 > Noon"));
            assertEquals(List.of("[server] /t19", "[server] /time set 6000", "[server] /t20", "[server] /time set 6000",
                "[server] /t40", "[server] /time set 6000", "[server] /t60"), Game.only("[server]", printed), leave);
        }
    }

    @Test
    void stopEndsTheRepeatEarly() throws Exception {
        List<String> printed = game(NOON).run("/act", "click R", "fill Interval = 1", "click Activate",
            "tick 45", "click Stop", "tick 100", "screen");
        assertEquals(2, Game.only("[server]", printed).size());
        assertTrue(printed.contains("[text] 20,193 #666666 [Inactive] No conditions"));
    }

    @Test
    void playerConditionWaitsForTheJoinAndRearmsOnLeave() throws Exception {
        // Activate with interval 0 only saves the form, which turns the button into Arm.
        List<String> printed = game(NOON).run("leave Alex", "tick", "/act", "click R", "fill Player = Alex", "click Activate",
            "fill Interval = 1", "click Arm", "key 41", "tick 50", "/join", "join Alex", "tick 45",
            "/leave", "leave Alex", "tick 50", "/join", "join Alex", "tick 25");
        assertEquals(List.of("[server] /join", "[server] /time set 6000", "[server] /time set 6000", "[server] /leave",
            "[server] /join", "[server] /time set 6000"), Game.only("[server]", printed));
    }

    @Test
    void eachArmedTimerStartsAtItsOwnTime() throws Exception {
        Game game = game("{\"title\": \"Morning\", \"command\": \"say morning\", \"repeatInterval\": 1, \"repeatCount\": 1, \"timeCondition\": \"1000\"},"
            + "{\"title\": \"Evening\", \"command\": \"say evening\", \"repeatInterval\": 1, \"repeatCount\": 1, \"timeCondition\": \"13000\"}");
        List<String> printed = game.run("time 990", "/act", "click R", "click Arm", "click < Back", "click R 2", "click Arm",
            "key 41", "tick 40", "/evening", "time 12995", "tick 40");
        assertEquals(List.of("[server] /say morning", "[server] /evening", "[server] /say evening"), Game.only("[server]", printed));
    }

    @Test
    void activateWithAConditionJustTypedWaitsForIt() throws Exception {
        List<String> printed = game(NOON).run("leave Alex", "tick", "/act", "click R", "fill Player = Alex", "fill Interval = 1",
            "click Activate", "key 41", "tick 45", "/join", "join Alex", "tick 25");
        assertEquals(List.of("[server] /join", "[server] /time set 6000"), Game.only("[server]", printed));
        printed = game(NOON).run("time 500", "/act", "click R", "fill Time = 1000", "fill Interval = 1", "fill Count = 1",
            "click Activate", "key 41", "tick 45", "/noon", "time 998", "tick 25");
        assertEquals(List.of("[server] /noon", "[server] /time set 6000"), Game.only("[server]", printed));
    }
}
