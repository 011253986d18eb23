/*
 * Checks the Recipes & Advancements screen reached from Items: whole-set unlock and grant buttons,
 * single recipe IDs, and the advancement tab selector. The selector cycles over the world's
 * advancement roots that have a display, or over a built-in list when the world has none. A typed
 * target replaces @p in these commands and is shared with the hub.
 */
package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipesTest {
    @TempDir Path dir;

    private List<String> recipes(Game game, String... lines) throws Exception {
        // Opens the screen through Items, then returns only the server commands sent.
        return Game.only("[server]", game.run(List.of("/act", "click Items", "click Recipes >"), lines));
    }

    @Test
    void unlockAndLockAll() throws Exception {
        assertEquals(List.of("[server] /recipe give @p *", "[server] /recipe take @p *"),
            recipes(new Game(dir), "click Unlock All Recipes", "click Lock All Recipes"));
    }

    @Test
    void giveAndTakeARecipeIdLongerThan32Characters() throws Exception {
        // This 41-character ID must reach the commands whole for both Give and Take.
        assertEquals(List.of("[server] /recipe give @p andesite_slab_from_andesite_stonecutting",
            "[server] /recipe take @p andesite_slab_from_andesite_stonecutting"), recipes(new Game(dir),
            "fill Recipe ID = andesite_slab_from_andesite_stonecutting", "click Give Recipe", "click Take Recipe"));
    }

    @Test
    void grantAndRevokeEverything() throws Exception {
        assertEquals(List.of("[server] /advancement grant @p everything", "[server] /advancement revoke @p everything"),
            recipes(new Game(dir), "click Grant All", "click Revoke All"));
    }

    /**
     * The tab button names the selected tab and moves to the next when clicked. From Minecraft it
     * goes to Nether, The End, Adventure and Husbandry, where Revoke Tab hits husbandry/root, and
     * then wraps back to story/root.
     */
    @Test
    void tabSelectorCyclesTheClientsRootsWithADisplay() throws Exception {
        // The world's sixth root, minecraft:recipes/root, has no display and so no tab.
        assertEquals(List.of("[server] /advancement grant @p from minecraft:story/root",
            "[server] /advancement revoke @p from minecraft:husbandry/root", "[server] /advancement grant @p from minecraft:story/root"),
            recipes(new Game(dir), "click Grant Tab", "click > Minecraft", "click > Nether", "click > The End", "click > Adventure",
                "click Revoke Tab", "click > Husbandry", "click Grant Tab"));
    }

    @Test
    void typedTargetStaysAfterATabChange() throws Exception {
        // Steve replaces @p in both grants, before and after the tab moves from story to nether.
        assertEquals(List.of("[server] /advancement grant Steve from minecraft:story/root",
            "[server] /advancement grant Steve from minecraft:nether/root"),
            recipes(new Game(dir), "fill Target player = Steve", "click Grant Tab", "click > Minecraft", "click Grant Tab"));
    }

    /** A target typed here is the shared one, so the hub's buttons use it too. */
    @Test
    void typedTargetCarriesToTheHub() throws Exception {
        // Creative on the hub sends its gamemode command to the target typed on this screen.
        assertEquals(List.of("[server] /gamemode creative Steve"),
            recipes(new Game(dir), "fill Target player = Steve", "click < Back", "click Creative"));
    }

    @Test
    void withoutRootsTheFallbackEndTabGrantsTheEndRoot() throws Exception {
        // With an empty root list, the fallback tabs start at Story and move through Nether to the
        // End.
        assertEquals(List.of("[server] /advancement grant @p from minecraft:story/root", "[server] /advancement grant @p from minecraft:end/root"),
            recipes(new Game(dir).world(w -> w.add("advancementRoots", new JsonArray())), "click Grant Tab", "click > Story", "click > Nether", "click Grant Tab"));
    }
}
