/*
 * Builds a paged list of online players, eight per page, where each row has a name button and six
 * buttons that send tp, op, deop, kick and ban commands for that name through CommandLogger. init
 * takes a snapshot of player names, clamps the page, and lays out the header, the rows, the
 * Prev/Next buttons and the Back button. The paging buttons change page and call init again.
 * renderOverlay rebuilds the same row geometry from the fields init set in order to draw tooltips,
 * so init must run first and both methods must stay in step. Clicking a name stores it in
 * Container.globalPlayerName and opens ContentMain.
 */
package galdetra.admincommandtool.gui;

import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.chat.Component;

public class ContentPlayers implements IContent {

    /**
     * Layout origin and row step are written by init and read again by renderOverlay, so tooltips
     * line up only after init has run.
     */
    private int yStart;
    private int spacing;
    /**
     * Zero-based page index. It is kept across init calls so the Prev/Next handlers can change it
     * and then rebuild.
     */
    private int page = 0;
    /**
     * Snapshot of online names taken at each init. It stays null until the first init, which
     * renderOverlay checks for.
     */
    private List<String> players;
    private static final int PLAYERS_PER_PAGE = 8;

    @Override
    public void init(Container container) {
        container.rebuildWidgets();

        // Both Math.max calls have constant arguments, so yStart is always 28 and spacing is
        // always 20.
        yStart = Math.max(18, 28);
        spacing = Math.max(14, 20);
        int cx = Container.getContentButtonX();

        players = loadPlayerNames();
        // Players who left may leave fewer pages, so the page is clamped to the last one.
        page = Math.min(page, Math.max(0, (players.size() - 1) / PLAYERS_PER_PAGE));

        // With 8 per page and 17 players, page 1 covers indexes 8 to 15, and on page 2 end is
        // capped to give 16 to 17, a single row.
        int start = page * PLAYERS_PER_PAGE;
        int end = Math.min(start + PLAYERS_PER_PAGE, players.size());

        int y = yStart;
        // The header is a button with a no-op handler, used as a styled label that reaches to 10
        // pixels from the right edge.
        container.addContentButton(cx, y, container.width - cx - 10, Container.getButtonHeight(),
                Component.literal("PLAYER QUICK ACTIONS")
                        .withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
                btn -> {});
        // An extra 2 pixels separate the header from the first row, and renderOverlay repeats this
        // gap when it places its rows.
        y += spacing + 2;

        if (players.isEmpty()) {
            container.addContentButton(cx, y, container.width - cx - 10, Container.getButtonHeight(),
                    Component.literal("No players found"), btn -> {});
            y += spacing;
        } else {
            for (int i = start; i < end; i++) {
                String name = players.get(i);
                int rowY = y;
                // The current global target gets an [x] marker.
                boolean isTarget = Container.globalPlayerName.equals(name);
                String display = isTarget ? "[x] " + name : "[ ] " + name;
                // The constant widths 120, 52, 62, 30, 36, 40 and 40, with 2-pixel gaps, make each
                // row 392 pixels wide. renderOverlay repeats the same numbers for its hit tests.
                int nameW = Math.max(80, 120);
                container.addContentButton(cx, rowY, nameW, Container.getButtonHeight(),
                        Component.literal(display),
                        btn -> { Container.globalPlayerName = name; container.open(new ContentMain()); });

                int bx = cx + nameW + 2;

                int tpToW = Math.max(40, 52);
                // The @p selector stands for the player nearest the command source. As the first
                // tp argument it is the one moved, while in TP Here the named player moves to it.
                container.addContentButton(bx, rowY, tpToW, Container.getButtonHeight(),
                        Component.literal("TP To"), btn -> sendCommand("tp @p " + name));
                bx += tpToW + 2;

                int tpHereW = Math.max(50, 62);
                container.addContentButton(bx, rowY, tpHereW, Container.getButtonHeight(),
                        Component.literal("TP Here"), btn -> sendCommand("tp " + name + " @p"));
                bx += tpHereW + 2;

                int opW = Math.max(22, 30);
                container.addContentButton(bx, rowY, opW, Container.getButtonHeight(),
                        Component.literal("OP"), btn -> sendCommand("op " + name));
                bx += opW + 2;

                int deopW = Math.max(28, 36);
                container.addContentButton(bx, rowY, deopW, Container.getButtonHeight(),
                        Component.literal("Deop"), btn -> sendCommand("deop " + name));
                bx += deopW + 2;

                int kickW = Math.max(30, 40);
                container.addContentButton(bx, rowY, kickW, Container.getButtonHeight(),
                        Component.literal("Kick"), btn -> sendCommand("kick " + name));
                bx += kickW + 2;

                int banW = Math.max(30, 40);
                container.addContentButton(bx, rowY, banW, Container.getButtonHeight(),
                        Component.literal("Ban"), btn -> sendCommand("ban " + name));

                y += spacing;
            }
        }

        // Ceiling division: 17 players give (17+7)/8 = 3 pages, 8 give 1 and 0 give 0, so
        // navigation appears only when there are more than 8 players.
        int totalPages = (players.size() + PLAYERS_PER_PAGE - 1) / PLAYERS_PER_PAGE;
        // The nav row sits at the tenth row slot, 28 + 10*20 = 228, below the last player row at
        // 28 + 22 + 7*20 = 190.
        int navY = yStart + 10 * spacing;
        if (totalPages > 1) {
            if (page > 0) {
                // The paging handlers change page and then rerun init, which reloads the names and
                // clamps the page again.
                container.addContentButton(cx, navY, 60, Container.getButtonHeight(),
                        Component.literal("< Prev"),
                        btn -> { page--; init(container); });
            }
            if (page < totalPages - 1) {
                container.addContentButton(cx + 65, navY, 60, Container.getButtonHeight(),
                        Component.literal("Next >"),
                        btn -> { page++; init(container); });
            }
        }

        // The Back button is centered horizontally, 28 pixels above the bottom edge.
        int by = container.height - 28;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
                Component.literal("< Back"), btn -> container.open(new ContentMain()));
    }

    /**
     * Returns an immutable snapshot of the names known to the client's suggestion provider. It
     * returns an empty list when there is no connection or no provider, so init always gets a
     * non-null list.
     */
    private List<String> loadPlayerNames() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return List.of();
        ClientSuggestionProvider provider = connection.getSuggestionsProvider();
        if (provider == null) return List.of();
        return List.copyOf(provider.getOnlinePlayerNames());
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick,
            Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Player Management"),
                container.width / 2 - 50, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick,
            Container container) {
        // Before the first init players is null, and with no players there are no rows to hover.
        if (players == null || players.isEmpty()) {
            return;
        }

        int cx = Container.getContentButtonX();
        // Starts at the first row's y, matching the spacing + 2 step that init takes after the
        // header.
        int y = yStart + spacing + 2;
        int start = page * PLAYERS_PER_PAGE;
        int end = Math.min(start + PLAYERS_PER_PAGE, players.size());

        // Tooltip hit areas mirror the button layout built in init
        for (int i = start; i < end; i++) {
            int rowY = y;
            int nameW = Math.max(80, 120);
            // bx begins after the name column and its 2-pixel gap, then advances by each width
            // plus 2, exactly as in init.
            int bx = cx + nameW + 2;
            int tpToW = Math.max(40, 52);
            int tpHereW = Math.max(50, 62);
            int opW = Math.max(22, 30);
            int deopW = Math.max(28, 36);
            int kickW = Math.max(30, 40);
            int banW = Math.max(30, 40);

            // Hit areas use a fixed height of 20 and half-open bounds, so a pixel on a shared edge
            // belongs only to the button on its right.
            if (mouseX >= cx && mouseX < cx + nameW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, rowY, nameW, 20, container.width, "Click to set as global target");
            }
            if (mouseX >= bx && mouseX < bx + tpToW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, tpToW, 20, container.width, "Teleport yourself to this player");
            }
            bx += tpToW + 2;
            if (mouseX >= bx && mouseX < bx + tpHereW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, tpHereW, 20, container.width, "Teleport this player to you");
            }
            bx += tpHereW + 2;
            if (mouseX >= bx && mouseX < bx + opW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, opW, 20, container.width, "Grant operator status");
            }
            bx += opW + 2;
            if (mouseX >= bx && mouseX < bx + deopW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, deopW, 20, container.width, "Remove operator status");
            }
            bx += deopW + 2;
            if (mouseX >= bx && mouseX < bx + kickW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, kickW, 20, container.width, "Kick this player from the server");
            }
            bx += kickW + 2;
            if (mouseX >= bx && mouseX < bx + banW && mouseY >= rowY && mouseY < rowY + 20) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, bx, rowY, banW, 20, container.width, "Ban this player from the server");
            }

            y += spacing;
        }
    }

    @Override
    public void tick(Container container) {}

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // This screen has no key bindings, so every key is reported as unhandled.
        return false;
    }

    @Override
    public String getTitle() {
        return "Player Management";
    }
}
