/*
 * Shows a small centered panel of ten symbol buttons in a five-by-two grid. The top row switches
 * the nearest player's game mode or opens the settings screen, and the bottom row sets the time of
 * day. Panel geometry is scaled by the configured UI scale and computed the same way in init,
 * extractRenderState and renderOverlay, so the three must change together. init records each
 * button's position and label in the tip arrays, which renderOverlay reads to draw hover tooltips,
 * so init must run before the overlay.
 */
package galdetra.admincommandtool.gui;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.keybind.KeyHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ContentMiniMode implements IContent {
    private static final int COLS = 5;
    private static final int ROWS = 2;
    private static final int BTN_W = 28;
    private static final int BTN_H = 14;
    private static final int GAP = 1;
    private static final int PAD = 4;
    /**
     * Corner radius, scaled in extractRenderState to inset the background fills.
     */
    private static final int R = 2;
    private static final int TITLE_H = 20;
    private static final int BOTTOM_H = 3;

    private static final String[] ROW1 = {"\u2605", "\u2665", "\u25c6", "\u25ce", "\u2699"};
    private static final String[] ROW2 = {"\u2600", "\u2727", "\u2606", "\u263e", "\u25cf"};
    private static final String[] TIPS1 = {"Creative (C)", "Survival (S)", "Adventure (A)", "Spectator (X)", "Settings"};
    private static final String[] TIPS2 = {"Sunrise", "Day", "Sunset", "Night", "Midnight"};

    /**
     * Indexed row by row, with 0 to 4 for the top row and 5 to 9 for the bottom row; filled by
     * init.
     */
    private int[] tipX = new int[COLS * ROWS];
    private int[] tipY = new int[COLS * ROWS];
    private final String[] tipLabels = new String[COLS * ROWS];

    @Override
    public void init(Container container) {
        container.rebuildWidgets();

        float sc = Config.getInstance().getUiScale();
        // Each size is scaled, truncated and held at a minimum: at scale 0.5, 28 becomes 14 and 14
        // becomes 7, while the gap stays 1 through its minimum.
        int btnW = Math.max(10, (int)(BTN_W * sc));
        int btnH = Math.max(6, (int)(BTN_H * sc));
        int gap = Math.max(1, (int)(GAP * sc));
        int pad = Math.max(2, (int)(PAD * sc));
        int titleH = Math.max(10, (int)(TITLE_H * sc));
        int bottomH = Math.max(1, (int)(BOTTOM_H * sc));

        // At scale 1 the grid is 5 * 28 + 4 = 144 by 2 * 14 + 1 = 29, so the panel is 152 wide and
        // 20 + 29 + 3 = 52 tall.
        int totalW = COLS * btnW + (COLS - 1) * gap;
        int totalH = ROWS * btnH + (ROWS - 1) * gap;
        int panelW = totalW + 2 * pad;
        int panelH = titleH + totalH + bottomH;
        // Integer halves center the panel in the container.
        int panelX = (container.width - panelW) / 2;
        int panelY = (container.height - panelH) / 2;
        int startX = panelX + pad;
        int startY = panelY + titleH;
        int txtColor = Config.getInstance().getTextColor();

        int y = startY;
        int x = startX;

        // The first four buttons send a game mode command for the nearest player and then close
        // the screen; the switch's default case covers index 3.
        for (int i = 0; i < 4; i++) {
            // Final so that the button lambda can capture it.
            final String cmd;
            switch (i) {
                case 0: cmd = "gamemode creative @p"; break;
                case 1: cmd = "gamemode survival @p"; break;
                case 2: cmd = "gamemode adventure @p"; break;
                default: cmd = "gamemode spectator @p"; break;
            }
            tipX[i] = x; tipY[i] = y; tipLabels[i] = TIPS1[i];
            container.addContentButton(x, y, btnW, btnH,
                Component.literal(ROW1[i]).withStyle(s -> s.withColor(txtColor)),
                btn -> {
                    CommandLogger.sendCommand(cmd);
                    Minecraft.getInstance().gui.setScreen(null);
                });
            x += btnW + gap;
        }

        // The fifth top-row button opens the settings content in the same container instead of
        // sending a command, so the screen stays open.
        tipX[4] = x; tipY[4] = y; tipLabels[4] = TIPS1[4];
        container.addContentButton(x, y, btnW, btnH,
            Component.literal(ROW1[4]).withStyle(s -> s.withColor(txtColor)),
            btn -> container.open(new ContentSettings()));

        y += btnH + gap;
        x = startX;

        // Each time command pairs with the TIPS2 label and ROW2 symbol at the same index.
        final String[] timeCmds = {"time set 23000", "time set 1000", "time set 12000", "time set 13000", "time set 18000"};
        for (int i = 0; i < COLS; i++) {
            final String cmd = timeCmds[i];
            // Bottom-row tooltip slots start at COLS, after the five top-row ones.
            tipX[COLS + i] = x; tipY[COLS + i] = y; tipLabels[COLS + i] = TIPS2[i];
            container.addContentButton(x, y, btnW, btnH,
                Component.literal(ROW2[i]).withStyle(s -> s.withColor(txtColor)),
                btn -> {
                    CommandLogger.sendCommand(cmd);
                    Minecraft.getInstance().gui.setScreen(null);
                });
            x += btnW + gap;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        float sc = Config.getInstance().getUiScale();
        int btnW = Math.max(10, (int)(BTN_W * sc));
        int btnH = Math.max(6, (int)(BTN_H * sc));
        int gap = Math.max(1, (int)(GAP * sc));
        int pad = Math.max(2, (int)(PAD * sc));
        int titleH = Math.max(10, (int)(TITLE_H * sc));
        int bottomH = Math.max(1, (int)(BOTTOM_H * sc));
        int r = Math.max(1, (int)(R * sc));

        int totalW = COLS * btnW + (COLS - 1) * gap;
        int totalH = ROWS * btnH + (ROWS - 1) * gap;
        int panelW = totalW + 2 * pad;
        int panelH = titleH + totalH + bottomH;
        int panelX = (container.width - panelW) / 2;
        int panelY = (container.height - panelH) / 2;

        // Two overlapping rectangles, one inset by r from the left and right and one from the top
        // and bottom, leave the corners empty for fillCorners to fill.
        guiGraphics.fill(panelX + r, panelY, panelX + panelW - r, panelY + panelH, 0xEE2F2A34);
        guiGraphics.fill(panelX, panelY + r, panelX + panelW, panelY + panelH - r, 0xEE2F2A34);
        fillCorners(guiGraphics, panelX, panelY, panelW, panelH, r, 0xEE2F2A34);

        // The top edge uses a lighter surface color, while the bottom and sides use the outline
        // color.
        guiGraphics.fill(panelX + r, panelY, panelX + panelW - r, panelY + 1, UITheme.SURFACE_MED);
        guiGraphics.fill(panelX + r, panelY + panelH - 1, panelX + panelW - r, panelY + panelH, UITheme.OUTLINE);
        fillBorderCorners(guiGraphics, panelX, panelY, panelW, panelH, r, UITheme.OUTLINE);
        guiGraphics.fill(panelX, panelY + r, panelX + 1, panelY + panelH - r, UITheme.OUTLINE);
        guiGraphics.fill(panelX + panelW - 1, panelY + r, panelX + panelW, panelY + panelH - r, UITheme.OUTLINE);
        // Single pixels at the very top-left and top-right corners of the panel.
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + 1, UITheme.OUTLINE);
        guiGraphics.fill(panelX + panelW - 1, panelY, panelX + panelW, panelY + 1, UITheme.OUTLINE);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        float sc = Config.getInstance().getUiScale();
        int btnW = Math.max(10, (int)(BTN_W * sc));
        int btnH = Math.max(6, (int)(BTN_H * sc));
        int gap = Math.max(1, (int)(GAP * sc));
        int pad = Math.max(2, (int)(PAD * sc));
        int titleH = Math.max(10, (int)(TITLE_H * sc));
        int bottomH = Math.max(1, (int)(BOTTOM_H * sc));

        int totalW = COLS * btnW + (COLS - 1) * gap;
        int totalH = ROWS * btnH + (ROWS - 1) * gap;
        int panelW = totalW + 2 * pad;
        int panelH = titleH + totalH + bottomH;
        int panelX = (container.width - panelW) / 2;
        int panelY = (container.height - panelH) / 2;

        String title = "Admin Command Tool";
        int titleW = Minecraft.getInstance().font.width(title);
        // The title is centered across the panel width, 5 pixels below the panel's top.
        guiGraphics.text(Minecraft.getInstance().font, title,
            panelX + (panelW - titleW) / 2, panelY + 5, UITheme.TEXT, true);

        // Tooltips use the positions saved by the last init, so they line up with the buttons only
        // while the geometry is unchanged.
        for (int i = 0; i < COLS * ROWS; i++) {
            Container.drawTooltip(guiGraphics, mouseX, mouseY,
                tipX[i], tipY[i], btnW, btnH,
                container.width, tipLabels[i]);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Four key codes map to the same commands as the first four buttons; any other code
        // returns false, leaving the key to other handlers.
        String cmd = switch (keyCode) {
            case 6 -> "gamemode creative @p";
            case 22 -> "gamemode survival @p";
            case 4 -> "gamemode adventure @p";
            case 27 -> "gamemode spectator @p";
            default -> null;
        };
        if (cmd != null) {
            CommandLogger.sendCommand(cmd);
            Minecraft.getInstance().gui.setScreen(null);
            // When the matched key is also the configured mini mode key, it is passed to
            // KeyHandler.markKeyConsumed after the screen closes.
            if (keyCode == Config.getInstance().getMiniModeKey()) {
                KeyHandler.markKeyConsumed(keyCode);
            }
            return true;
        }
        return false;
    }

    /**
     * Draws each corner as a three-row stair of one, two and three pixels, using offsets fixed at
     * 3 pixels.
     */
    private static void fillCorners(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int color) {
        g.fill(x+2, y, x+3, y+1, color);
        g.fill(x+1, y+1, x+3, y+2, color);
        g.fill(x, y+2, x+3, y+3, color);
        g.fill(x+w-3, y, x+w-2, y+1, color);
        g.fill(x+w-3, y+1, x+w-1, y+2, color);
        g.fill(x+w-3, y+2, x+w, y+3, color);
        g.fill(x, y+h-3, x+3, y+h-2, color);
        g.fill(x+1, y+h-2, x+3, y+h-1, color);
        g.fill(x+2, y+h-1, x+3, y+h, color);
        g.fill(x+w-3, y+h-3, x+w, y+h-2, color);
        g.fill(x+w-3, y+h-2, x+w-1, y+h-1, color);
        g.fill(x+w-3, y+h-1, x+w-2, y+h, color);
    }

    /**
     * Places one outline pixel 2 pixels in from each side on the top and bottom edges, matching
     * the outermost pixel of each corner stair.
     */
    private static void fillBorderCorners(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int color) {
        g.fill(x+2, y, x+3, y+1, color);
        g.fill(x+w-3, y, x+w-2, y+1, color);
        g.fill(x+2, y+h-1, x+3, y+h, color);
        g.fill(x+w-3, y+h-1, x+w-2, y+h, color);
    }

    @Override
    public void tick(Container container) {}

    @Override
    public String getTitle() {
        return "Mini Mode";
    }
}
