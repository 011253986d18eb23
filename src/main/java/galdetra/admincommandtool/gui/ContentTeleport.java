package galdetra.admincommandtool.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galdetra.admincommandtool.data.Bookmark;
import galdetra.admincommandtool.data.BookmarkManager;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Teleport content — handles all teleportation-related features.
 *
 * Responsibilities:
 * - Teleport to coordinates (x, y, z)
 * - Teleport to / fetch player location
 * - Locate biomes and structures
 * - Save, load, and manage teleport bookmarks
 * - Paginated bookmark display (5 visible slots)
 * - Set player/world spawn
 * - Suggestion managers for player names, biome IDs, and structure IDs
 * - Static state for cross-tab navigation
 */
public class ContentTeleport implements IContent {

    // Reference resolution for proportional scaling
    private static final double REF_W = 960.0;

    // Layout coordinates (recalculated each init)
    private int yStart, spacing;
    private int col1X, col2X, col3X, col4X;
    private int bw;

    // Input fields
    private EditBox tpCoordInput;
    private EditBox playerName;
    private EditBox spawnCoordInput;
    private EditBox biomeInput;
    private EditBox structureInput;
    private EditBox coordDisplay;
    private EditBox bookmarkInput;

    // Bookmark state
    private List<Bookmark> bookmarks = new ArrayList<>();
    private int bookmarkPage = 0;
    private static final int BOOKMARKS_PER_PAGE = 5;
    private Button[] tpSlotButtons = new Button[BOOKMARKS_PER_PAGE];
    private Button[] delSlotButtons = new Button[BOOKMARKS_PER_PAGE];
    private Button prevPageBtn, nextPageBtn;

    // Suggestion managers (recreated each init)
    private SuggestionManager playerSuggestion;
    private SuggestionManager biomeSuggestion;
    private SuggestionManager structureSuggestion;
    private List<SuggestionManager> suggestionManagers = List.of();

    // Pending async tasks (static so they survive screen re-init)
    private static String pendingPlayerName;
    private static EditBox pendingCoordDisplay;
    private static boolean pendingLocateTp = false;
    private static String pendingLocateCommand = "";

    // ── Persistent field values (survive cross-tab navigation) ──────────
    private static String lastTpCoords = "~ ~ ~";
    private static String lastBiome = "plains";
    private static String lastStructure = "village";
    private static String lastCoordDisplay = "—  —  —";

    @Override
    public void init(Container container) {
        // The container's widgets are rebuilt first, so this panel's widgets are added to it from
        // scratch on every init.
        container.rebuildWidgets();

        // ── Proportional layout constants ─────────────────────────────
        yStart = Math.max(14, 20);
        spacing = Math.max(8, 16);
        bw = Container.getButtonWidth();
        int hGap = Math.max(4, 16);
        col1X = Math.max(8, 24);                         // Left column
        // The middle column sits 174 pixels to the right of col1X plus the gap, which leaves room
        // for the coordinate box and the TP button placed at col1X + 134.
        col2X = col1X + 174 + hGap;                      // Middle column
        col3X = col2X + bw + hGap;                       // Right column
        col4X = col3X + bw + hGap;                       // Far-right column (bookmarks)

        // ── Column 1: Teleport coords, spawn controls ────────────────
        int y = yStart;

        // Single-row coordinate input + TP button
        tpCoordInput = container.addEditBox(col1X, y, bw, Container.getEditBoxHeight(),
                Component.literal("Coords (x y z)"));
        tpCoordInput.setMaxLength(2048);
        tpCoordInput.setValue(lastTpCoords);
        tpCoordInput.setResponder(val -> lastTpCoords = val);
        container.addContentButton(col1X + 134, y, 40, Container.getEditBoxHeight(), Component.literal("TP"), btn -> {
            // Validate: if a field is empty, use ~ (relative position)
            String[] parts = tpCoordInput.getValue().trim().split("\\s+");
            // A missing or blank part falls back to "~", so "10 64" teleports to x=10, y=64 and
            // keeps the current z.
            String x = parts.length > 0 && !parts[0].isEmpty() ? parts[0] : "~";
            String y2 = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : "~";
            String z = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : "~";
            sendCommand("tp @p " + x + " " + y2 + " " + z);
        });
        y += spacing;

        y += spacing;

        // Spawn-specific coordinate input (all 3 values)
        spawnCoordInput = container.addEditBox(col1X, y, bw, Container.getEditBoxHeight(),
                Component.literal("Coords (x y z)"));
        spawnCoordInput.setMaxLength(2048);
        y += spacing;
        container.addContentButton(col1X, y, bw, Container.getButtonHeight(), Component.literal("Set Player Spawn"), btn -> {
            String val = spawnCoordInput.getValue().trim();
            if (val.isEmpty()) {
                sendCommand("spawnpoint @p");
            } else {
                // The input is non-empty at this point, so at least parts[0] is non-blank; missing
                // parts fall back to "~".
                String[] parts = val.split("\\s+");
                String x = parts.length > 0 ? parts[0] : "~";
                String y2 = parts.length > 1 ? parts[1] : "~";
                String z = parts.length > 2 ? parts[2] : "~";
                sendCommand("spawnpoint @p " + x + " " + y2 + " " + z);
            }
        });
        y += spacing;
        container.addContentButton(col1X, y, bw, Container.getButtonHeight(), Component.literal("Set World Spawn"), btn -> sendCommand("setworldspawn"));

        // ── Column 2: Player teleport & location ─────────────────────
        y = yStart;

        // Player name with autocomplete
        playerName = container.addEditBox(col2X, y, bw, Container.getEditBoxHeight(),
                Component.literal("Player name"));
        playerName.setMaxLength(2048);
        playerName.setValue(Container.globalPlayerName);
        container.addContentButton(col2X, y + spacing, bw, Container.getButtonHeight(), Component.literal("TP to Player"), btn -> {
            String name = playerName.getValue().trim();
            if (!name.isEmpty()) sendCommand("tp @p " + name);
        });
        container.addContentButton(col2X, y + spacing * 2, bw, Container.getButtonHeight(), Component.literal("TP Player to Me"), btn -> {
            String name = playerName.getValue().trim();
            if (!name.isEmpty()) sendCommand("tp " + name + " @p");
        });
        container.addContentButton(col2X, y + spacing * 3, bw, Container.getButtonHeight(), Component.literal("Get Player Location"), btn -> {
            String name = playerName.getValue().trim();
            if (name.isEmpty()) name = "@p";
            // "@p" is resolved on the client, so no command round trip is needed; any other name
            // goes to the integrated server or to a /data query.
            if (name.equals("@p")) {
                // Local player — no server command needed
                LocalPlayer p = Minecraft.getInstance().player;
                if (p != null) {
                    Vec3 pos = p.position();
                    String result = String.format("%.1f", pos.x) + "  " + String.format("%.1f", pos.y) + "  " + String.format("%.1f", pos.z);
                    coordDisplay.setValue(result);
                    lastCoordDisplay = result;
                } else {
                    coordDisplay.setValue("Player not found");
                }
                return;
            }
            // Try singleplayer server first (instant, works offline)
            IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
            // The integrated server is present only in singleplayer, so there the player is looked
            // up directly and nothing is sent.
            if (server != null) {
                ServerPlayer sp = server.getPlayerList().getPlayerByName(name);
                if (sp != null) {
                    Vec3 pos = sp.position();
                    String result = String.format("%.1f", pos.x) + "  " + String.format("%.1f", pos.y) + "  " + String.format("%.1f", pos.z);
                    coordDisplay.setValue(result);
                    lastCoordDisplay = result;
                } else {
                    coordDisplay.setValue("Player not found");
                }
            } else {
                // Multiplayer — use /data get entity (works for any online player)
                pendingPlayerName = name;
                // The box is kept statically because the response arrives later through the static
                // chat handler, possibly after this screen has been re-initialised.
                pendingCoordDisplay = coordDisplay;
                sendCommand("data get entity " + name + " Pos");
            }
        });
        coordDisplay = container.addEditBox(col2X, y + spacing * 4, bw, Container.getEditBoxHeight(),
                Component.literal("Coordinates"));
        coordDisplay.setMaxLength(2048);
        coordDisplay.setValue(lastCoordDisplay);

        // ── Column 3: Biome & structure lookup ──────────────────────
        y = yStart;

        // Biome section
        biomeInput = container.addEditBox(col3X, y, bw, Container.getEditBoxHeight(),
                Component.literal("Biome ID"));
        biomeInput.setMaxLength(2048);
        biomeInput.setValue(lastBiome);
        // The two half-width buttons plus the 4-pixel gap between them take up about the full
        // width bw.
        int halfW = (bw / 2) - 2;
        container.addContentButton(col3X, y + spacing, halfW, Container.getButtonHeight(), Component.literal("Locate Biome"), btn -> {
            String biome = biomeInput.getValue().trim();
            if (!biome.isEmpty()) {
                // A bare ID gets the "minecraft:" namespace, so "plains" becomes
                // "minecraft:plains"; any value containing ":" is passed through as typed.
                String fullBiome = biome.contains(":") ? biome : "minecraft:" + biome;
                sendCommand("locate biome " + fullBiome);
            }
        });
        container.addContentButton(col3X + halfW + 4, y + spacing, halfW, Container.getButtonHeight(), Component.literal("TP Biome"), btn -> {
            String biome = biomeInput.getValue().trim();
            if (!biome.isEmpty()) {
                String fullBiome = biome.contains(":") ? biome : "minecraft:" + biome;
                // The flag and template are set before the command is sent, so the locate response
                // is already expected when it reaches handleChatMessage.
                pendingLocateTp = true;
                pendingLocateCommand = "tp @p %s %s %s";
                sendCommand("locate biome " + fullBiome);
            }
        });

        // Struct section
        structureInput = container.addEditBox(col3X, y + spacing * 2, bw, Container.getEditBoxHeight(),
                Component.literal("Structure ID"));
        structureInput.setMaxLength(2048);
        structureInput.setValue(lastStructure);
        container.addContentButton(col3X, y + spacing * 3, halfW, Container.getButtonHeight(), Component.literal("Locate Structure"), btn -> {
            String structure = structureInput.getValue().trim();
            if (!structure.isEmpty()) {
                String fullStruct = structure.contains(":") ? structure : "minecraft:" + structure;
                sendCommand("locate structure " + fullStruct);
            }
        });
        container.addContentButton(col3X + halfW + 4, y + spacing * 3, halfW, Container.getButtonHeight(), Component.literal("TP Structure"), btn -> {
            String structure = structureInput.getValue().trim();
            if (!structure.isEmpty()) {
                String fullStruct = structure.contains(":") ? structure : "minecraft:" + structure;
                pendingLocateTp = true;
                pendingLocateCommand = "tp @p %s %s %s";
                sendCommand("locate structure " + fullStruct);
            }
        });

        // ── Column 4: Bookmark management (top → bottom) ──────────────
        y = yStart;

        // Bookmark title input + Save (top)
        bookmarkInput = container.addEditBox(col4X, y, bw - 60, Container.getEditBoxHeight(),
                Component.literal("Bookmark title"));
        bookmarkInput.setMaxLength(2048);
        container.addContentButton(col4X + bw - 58, y, 58, Container.getButtonHeight(), Component.literal("Save"), btn -> {
            String title = bookmarkInput.getValue().trim();
            if (title.isEmpty()) return;
            LocalPlayer p = Minecraft.getInstance().player;
            if (p == null) return;
            Vec3 pos = p.position();
            String dim = p.level().dimension().toString();
            // Extract readable dimension: ResourceKey[minecraft:dimension / minecraft:overworld] -> minecraft:overworld
            if (dim.startsWith("ResourceKey[")) {
                // This keeps the text after the last "/" and its following space, and drops the
                // closing "]", so "ResourceKey[minecraft:dimension / minecraft:overworld]" becomes
                // "minecraft:overworld".
                dim = dim.substring(dim.lastIndexOf('/') + 2, dim.length() - 1);
            }
            BookmarkManager.saveBookmark(new Bookmark(title, pos.x, pos.y, pos.z, dim));
            // The list is reloaded from the manager rather than appended to, so the slots show
            // exactly what was stored.
            bookmarks = BookmarkManager.loadBookmarks();
            updateBookmarkButtons();
        });

        // Bookmark slot buttons (below input): a TP button and a delete button per slot
        bookmarks = BookmarkManager.loadBookmarks();
        int slotY = y + spacing;
        int delW = 20;
        for (int i = 0; i < BOOKMARKS_PER_PAGE; i++) {
            final int idx = i;
            // TP button (wide, label = title)
            tpSlotButtons[i] = container.addContentButton(col4X, slotY, bw - delW - 2, Container.getButtonHeight(), Component.literal("---"), tpBtn -> {
                // The slot index is turned into a list index for the current page; slot 2 on page
                // 1 is 1 * 5 + 2 = 7. The bound check is needed because the list may have shrunk
                // since the labels were set.
                int realIndex = bookmarkPage * BOOKMARKS_PER_PAGE + idx;
                if (realIndex < bookmarks.size()) {
                    Bookmark bm = bookmarks.get(realIndex);
                    sendCommand("execute in " + bm.getDimension() + " run tp @p "
                            + String.format("%.1f", bm.getX()) + " "
                            + String.format("%.1f", bm.getY()) + " "
                            + String.format("%.1f", bm.getZ()));
                }
            });
            // Delete button (small, label = "X")
            delSlotButtons[i] = container.addContentButton(col4X + bw - delW, slotY, delW, Container.getButtonHeight(), Component.literal("X"), delBtn -> {
                int realIndex = bookmarkPage * BOOKMARKS_PER_PAGE + idx;
                if (realIndex < bookmarks.size()) {
                    BookmarkManager.deleteBookmark(bookmarks.get(realIndex).getTitle());
                    bookmarks = BookmarkManager.loadBookmarks();
                    // After a delete the current page may be past the end; for example, with 6
                    // bookmarks on page 1, deleting the sixth leaves 5, and 1 * 5 >= 5, so the
                    // view steps back to page 0. Page 0 is never decremented, even when the list
                    // is empty.
                    if (bookmarkPage > 0 && bookmarkPage * BOOKMARKS_PER_PAGE >= bookmarks.size()) {
                        bookmarkPage--;
                    }
                    updateBookmarkButtons();
                }
            });
            // A fixed 22-pixel step is used for the slots instead of spacing.
            slotY += 22;  // slightly more spacing for TP/Del buttons
        }

        // Prev / Next page
        prevPageBtn = container.addContentButton(col4X, slotY + 2, bw / 2 - 2, Container.getButtonHeight(), Component.literal("< Prev"), pBtn -> {
            if (bookmarkPage > 0) { bookmarkPage--; updateBookmarkButtons(); }
        });
        nextPageBtn = container.addContentButton(col4X + bw / 2 + 2, slotY + 2, bw / 2 - 2, Container.getButtonHeight(), Component.literal("Next >"), nBtn -> {
            if ((bookmarkPage + 1) * BOOKMARKS_PER_PAGE < bookmarks.size()) {
                bookmarkPage++; updateBookmarkButtons();
            }
        });
        updateBookmarkButtons();

        // ── Back button ──────────────────────────────────────────────
        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
                CommonComponents.GUI_BACK, btn -> container.open(new ContentMain()));

        // ── Create suggestion managers ───────────────────────────────
        playerSuggestion = new SuggestionManager(playerName, SuggestionManager.SuggestionType.PLAYER_NAMES);
        biomeSuggestion = new SuggestionManager(biomeInput, SuggestionManager.SuggestionType.BIOME_IDS);
        structureSuggestion = new SuggestionManager(structureInput, SuggestionManager.SuggestionType.STRUCTURE_IDS);
        suggestionManagers = List.of(playerSuggestion, biomeSuggestion, structureSuggestion);
        // The container gets the new managers on every init, so it never keeps ones bound to boxes
        // from a previous build.
        Container.setCurrentSuggestionManagers(suggestionManagers);

        // ── Wire responders to update suggestions ────────────────────
        playerName.setResponder(val -> { Container.globalPlayerName = val; playerSuggestion.update(val); });
        biomeInput.setResponder(val -> { biomeSuggestion.update(val); lastBiome = val; });
        structureInput.setResponder(val -> { structureSuggestion.update(val); lastStructure = val; });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Teleport"),
                container.width / 2 - 30, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X, yStart, 130, 18,
                container.width, "Teleport coordinates (x y z). Use ~ for current position.");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X, yStart + spacing * 2, bw, 20,
                container.width, "Set the player's personal spawn point (empty = current position)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X, yStart + spacing * 3, bw, 20,
                container.width, "Sets the targeted player's personal spawn point");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X, yStart + spacing * 4, bw, 20,
                container.width, "Sets the world spawn point to your current position");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col2X, yStart, bw, 18,
                container.width, "Name of the player to teleport to or from");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col2X, yStart + spacing * 4, bw, 18,
                container.width, "Coordinates of the target player (click Get Player Location to fill)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, yStart, bw, 18,
                container.width, "Biome identifier to locate (e.g. plains, desert)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, yStart + spacing * 2, bw, 18,
                container.width, "Structure identifier to locate (e.g. village, ancient_city)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X, yStart, bw - 60, 18,
                container.width, "Enter a name for the current location");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X + bw - 58, yStart, 58, 18,
                container.width, "Save your current position as a bookmark");
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Keys go to the suggestion managers first; false lets the container handle the key
        // normally.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        for (SuggestionManager mgr : suggestionManagers) {
            mgr.tick();
        }
    }

    @Override
    public String getTitle() {
        return "Teleport";
    }

    // ── Async response handling ────

    /**
     * Regex to match coordinate arrays from /data get entity <player> Pos output:
     *   "player has the following Pos: [123.40d, 64.00d, -22.10d]"
     * or from /locate output:
     *   "Nearest plains is at [100, 64, -200]"
     * Captures up to three values (handles both int and double formats and "~"; the third value is optional).
     */
    private static final Pattern POS_PATTERN =
            Pattern.compile("\\[(-?[\\d.]+|~)d?,\\s*(-?[\\d.]+|~)d?(?:,\\s*(-?[\\d.]+|~)d?)?\\]");

    /**
     * Process chat messages for command responses (static method called from event handler).
     * Checks for pending async tasks and fulfills them when the response appears.
     *
     * @param messageText the plain text of the chat message
     */
    public static void handleChatMessage(String messageText) {
        // A locate response is awaited ahead of a player lookup, and every chat line returns here
        // until one matches the pattern or tells that the locate failed, so unrelated messages in
        // between are skipped and the pending teleport stays armed until its reply arrives.
        if (pendingLocateTp) {
            // A failed locate ("Could not find a biome/structure of type ...") ends the wait
            // without a teleport.
            if (messageText.contains("Could not find")) {
                pendingLocateTp = false;
                pendingLocateCommand = "";
                return;
            }
            Matcher m = POS_PATTERN.matcher(messageText);
            if (m.find()) {
                String x, y, z;
                // Group 3 is null when the response holds only two values, as in "[100, -200]";
                // that pair is read as x and z and y becomes "~", giving "tp @p 100 ~ -200".
                if (m.group(3) != null) {
                    // 3D coords: [x, y, z] → tp @p x y z
                    x = m.group(1); y = m.group(2); z = m.group(3);
                } else {
                    // 2D coords: [x, z] → tp @p x ~ z
                    x = m.group(1); y = "~"; z = m.group(2);
                }
                // The template holds exactly three %s slots, so String.format fills them in x, y,
                // z order.
                sendCommand(String.format(pendingLocateCommand, x, y, z));
                // Both fields are cleared only after a match or a failed locate, so a second TP
                // Biome or TP Structure click before the first response simply overwrites the same
                // template.
                pendingLocateTp = false;
                pendingLocateCommand = "";
            }
            return;
        }
        // Both statics are cleared before the message is examined, so only the first chat line
        // after a multiplayer lookup is used, whether it carries the position or not.
        if (pendingPlayerName != null && pendingCoordDisplay != null) {
            String name = pendingPlayerName;
            EditBox display = pendingCoordDisplay;
            pendingPlayerName = null;
            pendingCoordDisplay = null;
            // Check for "not found" messages first
            if (messageText.contains("No entity was found") || messageText.contains("not found")) {
                display.setValue("Player not found");
                return;
            }
            // Try to parse coordinates from the response
            Matcher m = POS_PATTERN.matcher(messageText);
            // Group 3 is optional in the pattern, so a two-value match or one holding "~" (such
            // as a locate reply) is not a position and falls through to "Failed to parse".
            if (m.find() && m.group(3) != null && !m.group().contains("~")) {
                double x = Double.parseDouble(m.group(1));
                double y = Double.parseDouble(m.group(2));
                double z = Double.parseDouble(m.group(3));
                String result = String.format("%.1f", x) + "  " + String.format("%.1f", y) + "  " + String.format("%.1f", z);
                display.setValue(result);
                lastCoordDisplay = result;
            } else {
                display.setValue("Failed to parse");
            }
            return;
        }
    }

    /** Update bookmark slot buttons based on current page and bookmark list. */
    private void updateBookmarkButtons() {
        int pageStart = bookmarkPage * BOOKMARKS_PER_PAGE;
        for (int i = 0; i < BOOKMARKS_PER_PAGE; i++) {
            int realIndex = pageStart + i;
            boolean hasBookmark = realIndex < bookmarks.size();
            Bookmark bm = hasBookmark ? bookmarks.get(realIndex) : null;
            String label = hasBookmark ? bm.getTitle() : "---";
            tpSlotButtons[i].setMessage(Component.literal(label));
            tpSlotButtons[i].active = hasBookmark;
            delSlotButtons[i].active = hasBookmark;
        }
        // Prev and Next are enabled with the same bounds the click handlers check, so a disabled
        // button matches a no-op click.
        prevPageBtn.active = bookmarkPage > 0;
        nextPageBtn.active = (bookmarkPage + 1) * BOOKMARKS_PER_PAGE < bookmarks.size();
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }
}
