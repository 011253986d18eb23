/*
 * Checks the mini mode panel: enabled in Settings, it opens when its key is held for a tick, and
 * each of its buttons or keys sends one server command and closes it. The second test covers
 * toggling the panel shut with the key, the gear opening Settings, and "/off" leaving the key with
 * no effect. Each press is followed by a tick so that the harness processes it before the next
 * line.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiniModeTest {
    @TempDir Path dir;

    /**
     * Turns Mini Mode on in Settings, then key 41 closes the screen; this adds the first "[screen]
     * none" line of each run.
     */
    private static final List<String> MINI_ON = List.of("/act", "click Settings", "click Mini Mode: OFF", "key 41", "tick");
    /**
     * Holding the default mini mode key across one tick opens the panel.
     */
    private static final List<String> MINI_KEY = List.of("hold 16", "tick", "release 16");

    @Test
    void panelButtonsAndKeysSendTheirCommandAndClose() throws Exception {
        List<String> lines = new ArrayList<>(MINI_ON);
        // Thirteen presses: four gamemode clicks, four gamemode keys, then five time clicks, each
        // on a freshly opened panel.
        for (String press : List.of("click ★", "click ♥", "click ◆", "click ◎", "key 6", "key 22", "key 4", "key 27",
                "click ☀", "click ✧", "click ☆", "click ☾", "click ●")) {
            lines.addAll(MINI_KEY);
            lines.addAll(List.of(press, "tick"));
        }
        List<String> printed = new Game(dir).run(lines.toArray(String[]::new));
        List<String> expected = new ArrayList<>();
        // The keys repeat the four gamemodes in the same order as the clicks, so the expected list
        // has the four names twice.
        for (String mode : List.of("creative", "survival", "adventure", "spectator", "creative", "survival", "adventure", "spectator")) {
            expected.add("[server] /gamemode " + mode + " @p");
        }
        // The five time buttons, in click order, set these times.
        for (String time : List.of("23000", "1000", "12000", "13000", "18000")) expected.add("[server] /time set " + time);
        assertEquals(expected, Game.only("[server]", printed));
        // Each of the 13 presses closes the panel and prints a "none" line; the 1 subtracted is
        // the one from MINI_ON.
        assertEquals(13, printed.stream().filter(l -> l.equals("[screen] none")).count() - 1);
    }

    @Test
    void keyTogglesThePanelGearOpensSettingsAndOffDisablesIt() throws Exception {
        List<String> lines = new ArrayList<>(MINI_ON);
        lines.addAll(MINI_KEY);
        lines.addAll(List.of("tick", "hold 16", "tick", "release 16", "tick"));
        lines.addAll(MINI_KEY);
        lines.addAll(List.of("click ⚙", "screen", "click Mini Mode: ON", "key 41", "tick", "/off"));
        lines.addAll(MINI_KEY);
        List<String> printed = new Game(dir).run(lines.toArray(String[]::new));
        assertEquals(List.of("[screen] Admin Command Tool", "[screen] none", "[screen] Admin Command Tool", "[screen] none",
            "[screen] Admin Command Tool", "[screen] none"), Game.only("[screen]", printed));
        // The Settings title at this position shows the gear opened Settings.
        assertTrue(printed.contains("[text] 455,10 #FFFFFF Settings"));
        // Nothing is printed after "/off", so the key press that follows no longer opens the
        // panel.
        assertEquals("[server] /off", printed.get(printed.size() - 1));
    }
}
