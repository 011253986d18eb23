/*
 * Offers autocomplete for one text box. It loads candidate ids or names for its type, and on each
 * update call filters and ranks them against the typed text, showing the top match as suggestion
 * text after the cursor. While a suggestion is showing, key code 43 passed to handleKeyPressed
 * writes successive matches into the box, and tick drops the suggestion once the box loses focus.
 * The filtered list, cycle position and active flag carry over between these calls, so cycling
 * walks the list built by the latest update.
 */
package galdetra.admincommandtool.gui;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import galdetra.admincommandtool.data.RecipeData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;

public class SuggestionManager {
    // Suggestion list
    public enum SuggestionType {
        PLAYER_NAMES, ITEM_IDS, ENCHANTMENT_IDS, BIOME_IDS, STRUCTURE_IDS, ENTITY_TYPE_IDS, RECIPE_IDS
    }

    private final EditBox target;
    private final SuggestionType type;
    /**
     * Loaded once in the constructor; update reloads it for player names and recipe ids, whose
     * contents can change while the screen is open.
     */
    private List<String> allSuggestions;

    public SuggestionManager(EditBox target, SuggestionType type) {
        this.target = target;
        this.type = type;
        this.allSuggestions = loadSuggestions();
    }

    // Core suggestion logic
    private List<String> filtered = List.of();
    /**
     * Index of the match the next cycle step writes into the box; update resets it to 0, so the
     * first press writes the match already shown as suggestion text.
     */
    private int cycleIndex = 0;
    /**
     * True while a suggestion is showing; handleKeyPressed ignores the key unless this is set.
     */
    private boolean active = false;
    /**
     * Set by cycle around its own setValue, so any update call made while it writes into the box
     * returns early instead of rebuilding filtered and resetting cycleIndex.
     */
    private boolean suppressUpdate = false;

    public void update(String input) {
        if (suppressUpdate) return;

        // The trimmed lowercase copy is used only for matching and scoring; the raw input is kept
        // for suggestionText so the remainder lines up with what was actually typed.
        String trimmed = input.trim().toLowerCase(Locale.ROOT);

        if (trimmed.isEmpty()) {
            clear();
            return;
        }

        // Reload the lists that can change during a session
        if (type == SuggestionType.PLAYER_NAMES || type == SuggestionType.RECIPE_IDS) this.allSuggestions = loadSuggestions();

        // Example: for input "stone", minecraft:stone and minecraft:stone_bricks score 3 because
        // the path starts with it, and minecraft:cobblestone scores 2; ties sort alphabetically,
        // so minecraft:stone comes first. Multi-word input usually scores 0 for every id, leaving
        // plain alphabetical order.
        filtered = allSuggestions.stream()
                .filter(s -> matches(s, trimmed))
                .sorted((a, b) -> {
                    int pa = score(a, trimmed), pb = score(b, trimmed);
                    if (pa != pb) return Integer.compare(pb, pa); // higher score first
                    return a.compareTo(b);
                })
                .collect(Collectors.toList());

        if (!filtered.isEmpty()) {
            active = true;
            cycleIndex = 0;
            String completion = filtered.get(0);
            target.setSuggestion(suggestionText(completion, input));
        } else {
            clear();
        }
    }

    public void tick() {
        if (active && !target.isFocused()) clear();
    }

    public boolean handleKeyPressed(int keyCode) {
        // The key is consumed only while a suggestion is active; otherwise this returns false so
        // the caller can handle it.
        if (keyCode != 43 || !active) return false;
        cycle();
        return true;
    }

    private void cycle() {
        if (filtered.isEmpty()) return;
        // Once the last match has been written, the next press clears instead of wrapping to the
        // start; the press after that is no longer consumed.
        if (cycleIndex >= filtered.size()) {
            clear();
            return;
        }

        suppressUpdate = true;
        String currentVal = filtered.get(cycleIndex);
        target.setValue(currentVal);
        cycleIndex++;

        if (cycleIndex < filtered.size()) {
            String nextVal = filtered.get(cycleIndex);
            // Shows only the part still missing, e.g. after writing minecraft:stone the next match
            // minecraft:stone_bricks shows as "_bricks".
            if (nextVal.startsWith(currentVal)) {
                target.setSuggestion(nextVal.substring(currentVal.length()));
            } else {
                // Fallback: show a space prefix to indicate there is another option
                target.setSuggestion(" " + nextVal);
            }
        } else {
            target.setSuggestion(null);
        }
        suppressUpdate = false;
    }

    // Filtering and scoring
    private boolean matches(String id, String lowerInput) {
        String lowerId = id.toLowerCase(Locale.ROOT);
        int colon = lowerId.indexOf(':');
        String path = colon >= 0 ? lowerId.substring(colon + 1) : lowerId;

        // A single word may appear anywhere in the full id. With several words, each must appear
        // in the path after the namespace, in the typed order and without overlap: "oak log"
        // matches minecraft:stripped_oak_log ("oak" at index 9, search resumes at 12, "log" found
        // at 13), but "log oak" does not.
        String[] fragments = lowerInput.split("\\s+");
        if (fragments.length == 1) {
            String word = fragments[0];
            return lowerId.contains(word) || path.contains(word);
        }
        int pos = 0;
        for (String frag : fragments) {
            int idx = path.indexOf(frag, pos);
            if (idx < 0) return false;
            pos = idx + frag.length();
        }
        return true;
    }

    private int score(String id, String lowerInput) {
        String lowerId = id.toLowerCase(Locale.ROOT);
        int colon = lowerId.indexOf(':');
        String path = colon >= 0 ? lowerId.substring(colon + 1) : lowerId;
        if (lowerId.startsWith(lowerInput)) return 4;
        if (path.startsWith(lowerInput)) return 3;
        if (lowerId.contains(lowerInput)) return 2;
        if (path.contains(lowerInput)) return 1;
        return 0;
    }

    private String suggestionText(String completion, String input) {
        // Example: input "minecraft:st" with completion minecraft:stone gives "one". A completion
        // that does not start with the input is shown in full after a space.
        if (completion.toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT))) {
            return completion.substring(input.length());
        }
        return " " + completion;
    }

    private void clear() {
        active = false;
        cycleIndex = 0;
        target.setSuggestion(null);
    }

    // Suggestion options
    private List<String> loadSuggestions() {
        // The switch covers every SuggestionType, so each type maps to exactly one loader.
        return switch (type) {
            case PLAYER_NAMES -> loadPlayerNames();
            case ITEM_IDS -> loadItemIds();
            case ENCHANTMENT_IDS -> loadDynamicRegistryIds(Registries.ENCHANTMENT);
            case BIOME_IDS -> loadBiomeIds();
            case STRUCTURE_IDS -> loadStructureIds();
            case ENTITY_TYPE_IDS -> loadEntityTypeIds();
            case RECIPE_IDS -> loadRecipeIds();
        };
    }

    // Suggestion fetching
    private List<String> loadBiomeIds() {
        return loadDynamicRegistryIds(Registries.BIOME);
    }

    private List<String> loadStructureIds() {
        return loadDynamicRegistryIds(Registries.STRUCTURE);
    }

    private List<String> loadPlayerNames() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return List.of();
        ClientSuggestionProvider suggestionProvider = connection.getSuggestionsProvider();
        if (suggestionProvider == null) return List.of();
        // Copies the names into a list at load time; later joins or leaves show up only after the
        // next reload in update.
        return List.copyOf(suggestionProvider.getOnlinePlayerNames());
    }

    private List<String> loadItemIds() {
        return BuiltInRegistries.ITEM.keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
    }

    private List<String> loadEntityTypeIds() {
        return BuiltInRegistries.ENTITY_TYPE.keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
    }

    private List<String> loadRecipeIds() {
        return RecipeData.getRecipeIds();
    }

    /**
     * First looks the registry up through bestRegistryAccess. If that gives no access, no
     * registry, or throws, it falls back to the world layer of the integrated server's registries,
     * which exists only in singleplayer. It returns an empty list when both fail; any result is
     * sorted alphabetically.
     */
    private <T> List<String> loadDynamicRegistryIds(ResourceKey<? extends Registry<? extends T>> registryKey) {
        RegistryAccess access = bestRegistryAccess();
        if (access == null) return List.of();
        try {
            Optional<? extends Registry<? extends T>> optional = access.lookup(registryKey);
            if (optional.isPresent()) {
                return optional.get().keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
            }
        } catch (Exception ignored) {}

        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.hasSingleplayerServer()) {
                MinecraftServer server = mc.getSingleplayerServer();
                if (server != null) {
                    RegistryAccess worldgenAccess = server.registries().getLayer(RegistryLayer.WORLD);
                    if (worldgenAccess != null) {
                        Optional<? extends Registry<? extends T>> worldOptional = worldgenAccess.lookup(registryKey);
                        if (worldOptional.isPresent()) {
                            return worldOptional.get().keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return List.of();
    }

    /**
     * Returns the best available RegistryAccess for the current session.
     * Priority: integrated server > local player > connection
     * */
    private RegistryAccess bestRegistryAccess() {
        // Returns null only when no source yields an access; loadDynamicRegistryIds then goes
        // straight to its singleplayer fallback.
        Minecraft mc = Minecraft.getInstance();
        if (mc.hasSingleplayerServer()) {
            IntegratedServer server = mc.getSingleplayerServer();
            if (server != null) {
                RegistryAccess access = server.registryAccess();
                if (access != null) return access;
            }
        }

        LocalPlayer player = mc.player;
        if (player != null) {
            RegistryAccess access = player.registryAccess();
            if (access != null) return access;
        }

        ClientPacketListener connection = mc.getConnection();
        return connection != null ? connection.registryAccess() : null;
    }

    // External Access
    public static boolean handleKeyPressed(int keyCode, List<SuggestionManager> managers) {
        // Stops at the first manager that consumes the key, so a single press cycles at most one
        // box.
        for (SuggestionManager mgr : managers) if (mgr.handleKeyPressed(keyCode)) return true;
        return false;
    }

    /**
     * Clears the shown suggestion and the active state but keeps the last filtered list.
     */
    public void reset() { clear(); }
}
