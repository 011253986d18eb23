/*
 * Checks the Server screen: single-click server commands, the TPS profiler that stops itself after
 * five seconds, and broadcasts with saved presets. Presets are read back from config.json to check
 * saving, deduplication and deletion.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
    @TempDir Path dir;

    @Test
    void serverAndWorldCommands() throws Exception {
        assertEquals(List.of("[server] /stop", "[server] /restart", "[server] /save-all", "[server] /save-off", "[server] /save-on"),
            Game.only("[server]", new Game(dir).run("/act", "click Server", "click Stop Server", "click Restart Server",
                "click Save All", "click Save Off", "click Save On")));
    }

    @Test
    void tpsStopsProfilingAfterFiveSeconds() throws Exception {
        // At the 4 second chat line no stop has been sent yet; 1.5 seconds later the 5 second
        // timer has sent "/perf stop".
        List<String> printed = new Game(dir).run("/act", "click Server", "click TPS", "sleep 4", "chat four seconds", "sleep 1.5");
        assertEquals(List.of("[server] /perf start", "[chat] four seconds", "[server] /perf stop"),
            printed.stream().filter(l -> l.startsWith("[server]") || l.startsWith("[chat]")).toList());
    }

    @Test
    void broadcastAndPresets() throws Exception {
        Game game = new Game(dir);
        // Key 40 starts a second line in the message. The broadcast joins the lines with a space,
        // and saving the same two-line text twice keeps one preset. The click at 324,56 sends the
        // saved preset as a second broadcast.
        List<String> printed = game.run("/act", "click Server", "fill Type broadcast message... = line one", "key 40",
            "type line two", "click Broadcast 2", "click Save Preset", "fill Type broadcast message... = line one", "key 40",
            "type line two", "click Save Preset", "click 324 56");
        assertEquals(List.of("[server] /say line one line two", "[server] /say line one line two"), Game.only("[server]", printed));
        assertEquals(List.of("line one\nline two"), presets(game));
        // In a fresh run, the preset's X removes it from config.json.
        game.run("/act", "click Server", "click X");
        assertEquals(List.of(), presets(game));
    }

    private static List<String> presets(Game game) throws Exception {
        // Reads the stored presets as plain strings, with line breaks kept.
        JsonArray a = JsonParser.parseString(Files.readString(game.config("config.json"))).getAsJsonObject()
            .getAsJsonArray("broadcastPresets");
        return a.asList().stream().map(e -> e.getAsString()).toList();
    }
}
