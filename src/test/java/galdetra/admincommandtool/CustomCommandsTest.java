package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomCommandsTest {
    @TempDir Path dir;

    private static final String[] ADD_NOON = {"/act", "click Setup", "fill Button title = Noon",
        "fill Command = time set 6000", "click Add"};

    private JsonArray commands(Game game) throws Exception {
        return JsonParser.parseString(Files.readString(game.config("config.json"))).getAsJsonObject()
            .getAsJsonArray("customCommands");
    }

    private static String[] with(String[] first, String... more) {
        List<String> all = new ArrayList<>(List.of(first));
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    @Test
    void addedCommandIsSavedAndItsHubButtonSendsIt() throws Exception {
        Game game = new Game(dir);
        List<String> printed = game.run(with(ADD_NOON, "click < Back", "click Noon 2"));
        assertEquals(List.of("[server] /time set 6000"), Game.only("[server]", printed));
        assertEquals("[{\"title\":\"Noon\",\"command\":\"time set 6000\",\"repeatInterval\":0,\"repeatCount\":0,"
            + "\"key\":-1,\"playerCondition\":\"\",\"timeCondition\":\"\"}]", commands(game).toString());
    }

    @Test
    void emptyTitleOrCommandAddsNothing() throws Exception {
        Game game = new Game(dir);
        // Backspace clears the selected field, so the command is empty on the second Add.
        game.run("/act", "click Setup", "fill Command = say hi", "click Add",
            "fill Button title = Hi", "fill Command = x", "key 42", "click Add");
        assertEquals(0, commands(game).size());
    }

    @Test
    void editLoadsTheFormAndSaveChangesInPlace() throws Exception {
        Game game = new Game(dir);
        List<String> printed = game.run(with(ADD_NOON, "fill Button title = Day", "fill Command = time set 1000",
            "click Add", "click Edit", "screen", "fill Button title = Midday", "click Save"));
        assertTrue(printed.contains("[field] 20,48 Button title = Noon"));
        assertTrue(printed.contains("[field] 20,84 Command = time set 6000"));
        JsonArray commands = commands(game);
        assertEquals("Midday", commands.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("Day", commands.get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    void boundKeySendsOncePerPressWithNoScreenOpen() throws Exception {
        Game game = new Game(dir);
        List<String> printed = game.run(with(ADD_NOON, "click - - -", "key 41", "click - - -", "key 5",
            "click < Back", "screen", "key 41", "tick", "hold 5", "tick 5", "release 5", "tick", "hold 5", "tick"));
        assertEquals(5, commands(game).get(0).getAsJsonObject().get("key").getAsInt());
        assertTrue(printed.contains("[text] 549,84 #D1CED4 [B] Noon"));
        assertEquals(List.of("[server] /time set 6000", "[server] /time set 6000"), Game.only("[server]", printed));
    }

    @Test
    void escCancelsTheCaptureAndXDeletes() throws Exception {
        Game game = new Game(dir);
        List<String> printed = game.run(with(ADD_NOON, "click - - -", "key 41", "screen"));
        assertTrue(printed.contains("[text] 98,124 #D1CED4 - - -"));
        assertEquals(-1, commands(game).get(0).getAsJsonObject().get("key").getAsInt());
        game.run("/act", "click Setup", "click x");
        assertEquals(0, commands(game).size());
    }

    @Test
    void digitKeysShowTheirDigitAndKeypadKeysNumDigit() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("config.json").getParent());
        Files.writeString(game.config("config.json"), "{\"customCommands\": [{\"title\": \"Noon\", \"command\": \"time set 6000\", \"key\": 31},"
            + " {\"title\": \"Day\", \"command\": \"time set 1000\", \"key\": 98}], \"sectionHotkeys\": {\"items\": 39, \"enchantments\": 90}}");
        List<String> printed = game.run("/act", "screen", "click Setup", "screen", "click < Back", "click Settings", "screen");
        assertTrue(printed.contains("[text] 549,84 #FF5555 [2] Noon"));
        assertTrue(printed.contains("[text] 543,106 #D1CED4 [Num0] Day"));
        assertTrue(printed.contains("[text] 38,124 #FF5555 2 Noon"));
        assertTrue(printed.contains("[text] 32,142 #D1CED4 Num0 Day"));
        assertTrue(printed.contains("[text] 865,54 #FFFFFF 0"));
        assertTrue(printed.contains("[text] 856,74 #FFFFFF Num2"));
    }
}
