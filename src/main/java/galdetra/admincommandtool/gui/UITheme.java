package galdetra.admincommandtool.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Shared color palette for GUI. */
public final class UITheme {

    // --- Colors ---

    /**
     * Panel outlines, deepest borders
     */
    public static final int OUTLINE = 0xFF0D0D11;

    /**
     * Panel/slot interior, darkest recessed background
     */
    public static final int SURFACE_DARK = 0xFF231C26;

    /**
     * Default panel fill, body background
     */
    public static final int SURFACE = 0xFF2F2A34;

    /**
     * Header band, hover surface
     */
    public static final int SURFACE_MED = 0xFF47434F;

    /**
     * Light surface (slot highlight, pressed bright bg)
     */
    public static final int SURFACE_LIGHT = 0xFF605A66;

    /**
     * Divider lines, normal borders
     */
    public static final int BORDER_GRAY = 0xFF85818D;

    /**
     * Raised outer edge (lighter border advance)
     */
    public static final int BORDER_LIGHT = 0xFF9997A2;

    /**
     * Primary accent – chrome base
     */
    public static final int CHROME = 0xFFB8B2BF;

    /**
     * Disabled/inactive text, placeholders
     */
    public static final int TEXT_DIM = 0xFF666666;

    /**
     * Secondary text
     */
    public static final int TEXT_MUTED = 0xFFAAAAAA;

    /**
     * Chrome highlight
     */
    public static final int CHROME_LIGHT = 0xFFD1CED4;

    /**
     * Brightest chrome edge
     */
    public static final int CHROME_WHITE = 0xFFF3F2F2;

    /**
     * Text, icons, bright highlights
     */
    public static final int TEXT = 0xFFFFFFFF;

    /**
     * Full-screen background.
     */
    public static final int BG_SCREEN = 0xFF161419;

    /**
     * Semi-transparent dim behind modals
     */
    public static final int MODAL_DIM = 0x44222222;

    /**
     * Row highlight on hover (semi-transparent).
     */
    public static final int ROW_HOVER = 0x66666666;

    private UITheme() { }

    // --- Shared drawing primitives ---

    public static void fill(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // Takes width and height and converts them to the corner coordinates that fill expects.
        g.fill(x, y, x + w, y + h, color);
    }

    public static void drawHLine(GuiGraphicsExtractor g, int x, int y, int w, int color) {
        g.fill(x, y, x + w, y + 1, color);
    }

    public static void drawVLine(GuiGraphicsExtractor g, int x, int y, int h, int color) {
        g.fill(x, y, x + 1, y + h, color);
    }

    public static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        drawHLine(g, x, y, w, color);
        // Edges are drawn inside the rectangle: the bottom and right lines sit at y+h-1 and x+w-1.
        drawHLine(g, x, y + h - 1, w, color);
        drawVLine(g, x, y, h, color);
        drawVLine(g, x + w - 1, y, h, color);
    }

    // Draw tooltip text near mouse cursor. A width of 0 draws it regardless of the hover area.
    public static void drawTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY,
                                   int x, int y, int w, int h,
                                   int screenWidth, String text) {
        // With a nonzero width the tooltip only shows while the mouse is inside [x, x+w) by [y,
        // y+h).
        if (w != 0 && (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h)) return;

        Component comp = Component.literal(text);
        int tw = Minecraft.getInstance().font.width(comp);
        // Clamped so the text ends 6 px before the screen's right edge; it is placed 16 px above
        // the cursor.
        int tx = Math.min(mouseX + 4, screenWidth - tw - 6);
        int ty = mouseY - 16;
        int bw = tw + 6, bh = 12;

        // Chrome-bordered dark tooltip
        fill(g, tx - 3, ty - 2, bw, bh, 0xF2231C26);
        drawBorder(g, tx - 3, ty - 2, bw, bh, OUTLINE);
        // The top border is redrawn lighter after the outline to give a lit upper edge.
        drawHLine(g, tx - 3, ty - 2, bw, SURFACE_MED);

        g.text(Minecraft.getInstance().font, comp, tx, ty, TEXT, true);
    }

    // Raised panel, surface fill, Windows-95 beveled border.
    public static void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        fill(g, x, y, w, h, SURFACE);
        drawBorder(g, x, y, w, h, OUTLINE);
        drawHLine(g, x + 1, y + 1, w - 2, SURFACE_MED);
        // The left and bottom inner shading use the dark shade, while the top uses the medium
        // shade.
        drawVLine(g, x + 1, y + 2, h - 3, SURFACE_DARK);
        drawHLine(g, x + 1, y + h - 2, w - 2, SURFACE_DARK);
    }

    // Classic Windows-95 3D button/slot. Pressed = sunken, otherwise = raised.
    public static void drawButton(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                  boolean hovered, boolean pressed) {
        if (pressed) {
            fill(g, x, y, w, h, SURFACE_DARK);
            drawBorder(g, x, y, w, h, OUTLINE);
        } else {
            fill(g, x, y, w, h, SURFACE);
            drawBorder(g, x, y, w, h, OUTLINE);
            if (hovered) {
                drawHLine(g, x + 1, y + 1, w - 2, SURFACE_LIGHT);
                drawVLine(g, x + 1, y + 2, h - 3, SURFACE_MED);
                drawVLine(g, x + w - 2, y + 2, h - 3, SURFACE_MED);
                drawHLine(g, x + 1, y + h - 2, w - 2, SURFACE_DARK);
            } else {
                drawHLine(g, x + 1, y + 1, w - 2, SURFACE_MED);
                drawVLine(g, x + 1, y + 2, h - 3, SURFACE_DARK);
                drawVLine(g, x + w - 2, y + 2, h - 3, SURFACE_DARK);
                drawHLine(g, x + 1, y + h - 2, w - 2, SURFACE_DARK);
            }
        }
    }

    // Windows-95 scrollbar: recessed track + raised thumb.
    public static void drawScrollbar(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                     int thumbY, int thumbH, boolean hovered) {
        // Track – sunken
        fill(g, x, y, w, h, SURFACE_DARK);
        drawBorder(g, x, y, w, h, OUTLINE);
        // Thumb – raised
        int cx = x + 1, cw = w - 2;
        // The thumb is inset one pixel on each side to stay inside the track border; thumbY and
        // thumbH are absolute and not clamped here.
        fill(g, cx, thumbY, cw, thumbH, hovered ? SURFACE_MED : SURFACE);
        drawHLine(g, cx, thumbY, cw, hovered ? CHROME_LIGHT : SURFACE_MED);
        drawVLine(g, cx, thumbY + 1, thumbH - 2, hovered ? BORDER_LIGHT : SURFACE_MED);
        drawHLine(g, cx, thumbY + thumbH - 1, cw, SURFACE_DARK);
    }
}
