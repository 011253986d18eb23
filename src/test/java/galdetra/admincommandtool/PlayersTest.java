/*
 * Checks the Players screen: each row's buttons send a command naming that row's player, a row's
 * checkbox makes the player the target of the shared buttons, and the list pages past eight
 * players.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayersTest {
    @TempDir Path dir;

    @Test
    void rowsActOnTheirPlayerAndSetTheTarget() throws Exception {
        // "Ban 2" is the second row's Ban, so it bans Steve. Ticking Alex's box makes Kill target
        // Alex, and after both players leave, the reopened screen lists no one.
        List<String> printed = new Game(dir).run("/act", "click Players", "screen", "click TP To", "click TP Here",
            "click OP", "click Deop", "click Kick", "click Ban", "click Ban 2", "click [ ] Alex", "click Kill",
            "leave Alex", "leave Steve", "click Players", "screen");
        // The two rows are drawn 20 pixels apart, at y 54 and y 74.
        assertTrue(printed.contains("[text] 56,54 #D1CED4 [ ] Alex") && printed.contains("[text] 53,74 #D1CED4 [ ] Steve"));
        assertEquals(List.of("[server] /tp @p Alex", "[server] /tp Alex @p", "[server] /op Alex", "[server] /deop Alex",
            "[server] /kick Alex", "[server] /ban Alex", "[server] /ban Steve", "[server] /kill Alex"), Game.only("[server]", printed));
        assertTrue(printed.contains("[text] 437,54 #D1CED4 No players found"));
    }

    @Test
    void ninthPlayerIsOnTheSecondPage() throws Exception {
        // Alex and Steve plus P3 to P9 make nine players. Page one holds Alex, Steve and P3 to P8,
        // so the lone TP To on page two is P9, and back on page one the eighth TP To is P8.
        List<String> printed = new Game(dir).run("join P3", "join P4", "join P5", "join P6", "join P7", "join P8",
            "join P9", "/act", "click Players", "click Next >", "click TP To", "click < Prev", "click TP To 8");
        assertEquals(List.of("[server] /tp @p P9", "[server] /tp @p P8"), Game.only("[server]", printed));
    }
}
