/*
 * Checks tool start-up and the "/act" command. Starting writes a default config.json and an empty
 * MobItemPresets.json, keeps values edited by hand and adds missing keys. A config.json that
 * cannot be parsed is left as written while the defaults are used. "/act" subcommands answer in
 * chat on the client; other commands go to the server.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path dir;

    @Test
    void startWritesDefaultConfigAndPresets() throws Exception {
        Game game = new Game(dir);
        // A run with no lines only starts the tool, which is enough to write both files.
        game.run();
        JsonObject config = JsonParser.parseString(Files.readString(game.config("config.json"))).getAsJsonObject();
        // The default day time is 1000.
        assertEquals(1000, config.getAsJsonObject("timeValues").get("day").getAsInt());
        assertEquals("[]", Files.readString(game.config("MobItemPresets.json")).strip());
    }

    @Test
    void startKeepsEditedTimeAndRestoresMissingKey() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("config.json").getParent());
        Files.writeString(game.config("config.json"), "{\"timeValues\": {\"day\": 2000}}");
        // The file holds only day 2000: Day uses that value, and Noon uses 6000, which start-up
        // restores to the file.
        List<String> printed = game.run("/act", "click Day", "click Noon");
        JsonObject times = JsonParser.parseString(Files.readString(game.config("config.json")))
            .getAsJsonObject().getAsJsonObject("timeValues");
        assertEquals(2000, times.get("day").getAsInt());
        assertEquals(6000, times.get("noon").getAsInt());
        assertEquals(List.of("[server] /time set 2000", "[server] /time set 6000"), Game.only("[server]", printed));
    }

    @Test
    void actCommandsRunOnTheClientAndOthersGoToTheServer() throws Exception {
        // help and version answer in chat, "/time set 5" is passed to the server unchanged, and
        // "/act display" opens the main screen.
        List<String> printed = new Game(dir).run("/act help", "/act version", "/time set 5", "/act display");
        assertEquals(List.of(
            "[chat] Admin Command Tool - Commands: /act display, /act help, /act version",
            "[chat] Admin Command Tool version 1.0.8 for Minecraft 26.2",
            "[server] /time set 5",
            "[screen] Admin Command Tool"), printed);
        // The hub shows the time section, the Day button, an empty Target player field and the
        // log.
        assertTrue(Game.shown(new Game(dir).run("/act", "screen")).containsAll(List.of("TIME", "Day", "Target player = ", "LOG")));
    }

    /** A config.json broken by hand neither ends the start nor is overwritten; the defaults are used meanwhile. */
    @Test
    void malformedConfigIsLeftAsItIsAndTheDefaultsAreUsed() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("config.json").getParent());
        // The trailing comma breaks the JSON, so Day falls back to the default 1000 and the file
        // is left byte for byte as written.
        Files.writeString(game.config("config.json"), "{\"timeValues\": {\"day\": 2000},}");
        assertEquals(List.of("[server] /time set 1000"), Game.only("[server]", game.run("/act", "click Day")));
        assertEquals("{\"timeValues\": {\"day\": 2000},}", Files.readString(game.config("config.json")));
    }
}
