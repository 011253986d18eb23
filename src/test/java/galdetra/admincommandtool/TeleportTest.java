/*
 * Drives the Teleport page, opened with /act, through scripted input lines given to Game, and
 * checks what each run prints: commands sent to the server, what the Coordinates field shows, and
 * the bookmark files under the config folder. Each test builds a Game on its own temporary folder,
 * and adding --server makes that game multiplayer. The server helper keeps just the [server]
 * lines. The tests cover coordinate and spawn buttons, teleports to and from a named player, and
 * position lookups with and without a server. They also cover locate replies read from chat, which
 * teleport once, and saving, paging, deleting and guarding bookmark files.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {
    /**
     * JUnit gives each test a new empty folder, so bookmark files saved in one test never show up
     * in another.
     */
    @TempDir Path dir;

    /**
     * Keeps only the lines printed with the [server] prefix, in order, so each assertion compares
     * just the commands that were sent.
     */
    private List<String> server(Game game, String... lines) throws Exception {
        return Game.only("[server]", game.run(lines));
    }

    @Test
    void coordinatesAndSpawns() throws Exception {
        // Only x and y are typed, so TP sends the missing z as ~. Set Player Spawn does not use
        // the 10 64 typed for TP: it sends a bare /spawnpoint @p until the Coords (x y z) 2 field
        // holds 1 2 3.
        assertEquals(List.of("[server] /tp @p 10 64 ~", "[server] /spawnpoint @p", "[server] /spawnpoint @p 1 2 3",
                "[server] /setworldspawn"),
            server(new Game(dir), "/act", "click Teleport", "fill Coords (x y z) = 10 64", "click TP",
                "click Set Player Spawn", "fill Coords (x y z) 2 = 1 2 3", "click Set Player Spawn", "click Set World Spawn"));
    }

    @Test
    void teleportToAndFromPlayer() throws Exception {
        // Once the name field has been emptied, both player buttons send nothing, so the expected
        // list holds only the two commands made with Alex.
        assertEquals(List.of("[server] /tp @p Alex", "[server] /tp Alex @p"),
            server(new Game(dir), "/act", "click Teleport", "fill Player name = Alex", "click TP to Player",
                "click TP Player to Me", "fill Player name =", "key 42", "click TP to Player", "click TP Player to Me"));
    }

    @Test
    void playerLocationInSingleplayerIsReadWithoutCommands() throws Exception {
        // There is no --server option, so this game is singleplayer. The field is read after each
        // of three lookups: with the name blank, with Alex and with Bob.
        List<String> printed = new Game(dir).run("/act", "click Teleport", "click Get Player Location", "screen",
            "fill Player name = Alex", "click Get Player Location", "screen",
            "fill Player name = Bob", "click Get Player Location", "screen");
        // The blank name shows 0.5 64.0 0.5, Alex shows 12.5 70.0 -3.3, and a name with no player
        // shows Player not found.
        assertEquals(List.of("[field] 214,84 Coordinates = 0.5  64.0  0.5", "[field] 214,84 Coordinates = 12.5  70.0  -3.3",
            "[field] 214,84 Coordinates = Player not found"),
            printed.stream().filter(l -> l.contains(" Coordinates = ")).toList());
        // An empty list means these singleplayer lookups sent no /data command or any other server
        // line.
        assertEquals(List.of(), Game.only("[server]", printed));
    }

    @Test
    void playerLocationInMultiplayerAsksTheServer() throws Exception {
        // In multiplayer the lookup asks the server and takes the position from the chat reply.
        // The reply's -3.25d shows as -3.3, with one decimal place.
        List<String> printed = new Game(dir).with("--server", "play.example.net").run("/act", "click Teleport",
            "fill Player name = Alex", "click Get Player Location",
            "chat Alex has the following entity data: [12.50d, 70.00d, -3.25d]", "screen");
        assertEquals(List.of("[server] /data get entity Alex Pos"), Game.only("[server]", printed));
        assertTrue(printed.contains("[field] 214,84 Coordinates = 12.5  70.0  -3.3"));
    }

    @Test
    void locateAndTeleportOncePerReply() throws Exception {
        // Each locate button sends its own /locate, so TP Biome repeats the biome one. Only the
        // first matching reply teleports, to 100 ~ -200, and the repeated reply sends nothing. The
        // structure reply names minecraft:village_plains, not minecraft:village, and still
        // teleports once, to 7 65 9.
        assertEquals(List.of("[server] /locate biome minecraft:plains", "[server] /locate biome minecraft:plains",
                "[server] /tp @p 100 ~ -200", "[server] /locate structure minecraft:village",
                "[server] /locate structure minecraft:village", "[server] /tp @p 7 65 9"),
            server(new Game(dir), "/act", "click Teleport", "click Locate Biome", "click TP Biome",
                "chat The nearest minecraft:plains is at [100, ~, -200] (5 blocks away)",
                "chat The nearest minecraft:plains is at [100, ~, -200] (5 blocks away)",
                "click Locate Structure", "click TP Structure",
                "chat The nearest minecraft:village_plains is at [7, 65, 9] (12 blocks away)",
                "chat The nearest minecraft:village_plains is at [7, 65, 9] (12 blocks away)"));
    }

    /** A reply that TP Biome takes is handled once, so it is not passed on to a pending player lookup. */
    @Test
    void replyTakenByTpBiomeIsNotPassedToAPendingLookup() throws Exception {
        List<String> printed = new Game(dir).with("--server", "play.example.net").run("/act", "click Teleport",
            "fill Player name = Alex", "click Get Player Location", "click TP Biome",
            "chat The nearest minecraft:plains is at [100, ~, -200] (5 blocks away)",
            "chat Alex has the following entity data: [12.50d, 70.00d, -3.25d]", "screen");
        // The reply both teleports and leaves the lookup waiting, so the entity-data reply after
        // it still fills the field.
        assertTrue(printed.contains("[server] /tp @p 100 ~ -200"));
        assertTrue(Game.shown(printed).contains("Coordinates = 12.5  70.0  -3.3"));
    }

    /** A locate reply holds "~", so a pending lookup that it reaches reads it as no position, and the game goes on. */
    @Test
    void lookupReadsALocateReplyAsNoPosition() throws Exception {
        List<String> printed = new Game(dir).with("--server", "play.example.net").run("/act", "click Teleport",
            "click Locate Biome", "fill Player name = Alex", "click Get Player Location",
            "chat The nearest minecraft:plains is at [100, ~, -200] (5 blocks away)", "screen", "click Set World Spawn");
        assertTrue(Game.shown(printed).contains("Coordinates = Failed to parse"));
        // Index 2 is the third server line, after /locate biome and /data get entity, so the
        // button still works after the failed parse.
        assertEquals("[server] /setworldspawn", Game.only("[server]", printed).get(2));
    }

    @Test
    void emptyBookmarksFileReadsAsNone() throws Exception {
        Game game = new Game(dir);
        // The bookmarks file exists but holds nothing, which is read as a list with no bookmarks.
        Files.createDirectories(game.config("bookmarks"));
        Files.writeString(game.config("bookmarks/sp_New_World.json"), "");
        // The saved bookmark keeps its dimension and the position it was saved at, 0.5 64.0 0.5,
        // so clicking Home runs the tp inside /execute in.
        assertEquals(List.of("[server] /execute in minecraft:overworld run tp @p 0.5 64.0 0.5"),
            server(game, "/act", "click Teleport", "fill Bookmark title = Home", "click Save", "click Home"));
        assertTrue(Files.readString(game.config("bookmarks/sp_New_World.json")).contains("\"Home\""));
    }

    @Test
    void bookmarks() throws Exception {
        Game game = new Game(dir);
        // Home is saved twice, then B2 to B6. B6 lies past the first page, so Next > is clicked
        // before B6 teleports and X removes it. The title is then emptied and Save clicked again.
        List<String> printed = game.run("/act", "click Teleport", "fill Bookmark title = Home", "click Save", "click Home",
            "fill Bookmark title = Home", "click Save", "fill Bookmark title = B2", "click Save",
            "fill Bookmark title = B3", "click Save", "fill Bookmark title = B4", "click Save",
            "fill Bookmark title = B5", "click Save", "fill Bookmark title = B6", "click Save",
            "click Next >", "click B6", "click X", "fill Bookmark title =", "key 42", "click Save");
        // There are two teleports: one from clicking Home and one from clicking B6, both to the
        // saved 0.5 64.0 0.5.
        assertEquals(List.of("[server] /execute in minecraft:overworld run tp @p 0.5 64.0 0.5",
            "[server] /execute in minecraft:overworld run tp @p 0.5 64.0 0.5"), Game.only("[server]", printed));
        String file = Files.readString(game.config("bookmarks/sp_New_World.json"));
        // Splitting around n matches gives n + 1 pieces, so length - 1 counts them. One "Home"
        // means the second save of Home added no copy.
        assertEquals(1, file.split("\"Home\"").length - 1);
        assertTrue(file.contains("\"dimension\": \"minecraft:overworld\"") && file.contains("\"B5\"") && !file.contains("B6"));
        // Five titles remain: Home and B2 to B5. B6 was removed, and Save with an empty title
        // stored nothing.
        assertEquals(5, file.split("\"title\"").length - 1);
        // A multiplayer game files its bookmarks as play.example.net.json, named after the server,
        // not in the sp_New_World.json file used above.
        new Game(dir).with("--server", "play.example.net").run("/act", "click Teleport", "fill Bookmark title = Base", "click Save");
        assertTrue(Files.readString(game.config("bookmarks/play.example.net.json")).contains("\"Base\""));
    }

    @Test
    void unreadableBookmarksFileIsNotOverwritten() throws Exception {
        Game game = new Game(dir);
        Files.createDirectories(game.config("bookmarks"));
        // The JSON array lacks its closing bracket, so the file cannot be read as a list.
        String broken = "[{\"title\": \"Base\", \"x\": 1, \"y\": 2, \"z\": 3, \"dimension\": \"minecraft:overworld\"}";
        Files.writeString(game.config("bookmarks/sp_New_World.json"), broken);
        game.run("/act", "click Teleport", "fill Bookmark title = Home", "click Save");
        // Saving Home must leave the unreadable file exactly as it was, not replace it with a list
        // holding only Home.
        assertEquals(broken, Files.readString(game.config("bookmarks/sp_New_World.json")));
    }

    /** A failed locate ends the wait: a later bracketed chat line doesn't teleport, and a player lookup goes through. */
    @Test
    void failedLocateEndsTheWait() throws Exception {
        List<String> printed = new Game(dir).with("--server", "play.example.net").run("/act", "click Teleport", "click TP Biome",
            "chat Could not find a biome of type \"minecraft:plains\" within reasonable distance",
            "chat <Alex> meet me at [10, 70, 20]", "fill Player name = Alex", "click Get Player Location",
            "chat Alex has the following entity data: [12.50d, 70.00d, -3.25d]", "screen");
        // There is no /tp: the bracketed [10, 70, 20] in the chat line after the failure is not
        // taken as a locate result.
        assertEquals(List.of("[server] /locate biome minecraft:plains", "[server] /data get entity Alex Pos"),
            Game.only("[server]", printed));
        assertTrue(Game.shown(printed).contains("Coordinates = 12.5  70.0  -3.3"));
    }
}
