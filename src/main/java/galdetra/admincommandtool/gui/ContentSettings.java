/*
 * Builds and drives a four-column settings screen inside a Container: header and text HSB color
 * pickers, a UI scale and toggle column, and a list of per-section hotkeys. rebuild lays out every
 * widget from the current Config and records the gradient, slider and swatch rectangles in fields.
 * renderOverlay then paints the pickers into those rectangles, and the mouse handlers hit-test
 * against the same fields. A picker drag changes only the in-memory HSB fields and the hex box;
 * the color is written to Config when the button is released. Hotkey capture is a mode: a key
 * button sets capturingSection or capturingMiniMode, and the next keyPressed stores that key and
 * rebuilds so labels show conflicts.
 */
package galdetra.admincommandtool.gui;

import java.util.Locale;
import java.util.Map;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.keybind.KeyHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Settings sub-screen:
 *   - Header color group (HSB gradient, hex input with Set button, presets)
 *   - Text color group (HSB gradient, hex input with Set button, presets)
 *   - Mini mode scale and danger zone (Instant Give, Mini Mode, Reset to Defaults)
 *   - Section hotkeys (right side, conflict tooltip)
 */
public class ContentSettings implements IContent {

    /**
     * Scale text box, recreated by each rebuild; its text is read only when its Set button is
     * pressed.
     */
    private EditBox scaleInput;

    /**
     * Top y of all four columns, set in rebuild and reused by renderOverlay to place the conflict
     * tooltips, so both must agree.
     */
    private int yStart;
    /**
     * Vertical step between rows, which is the button height plus 4; renderOverlay rebuilds
     * tooltip y positions from it.
     */
    private int spacing;
    /**
     * Index into SECTION_IDS of the row waiting for a key press, or -1 when no section is
     * capturing.
     */
    private int capturingSection = -1;
    /**
     * True while the mini mode key button waits for a key; keyPressed checks this before section
     * capture.
     */
    private boolean capturingMiniMode = false;

    /**
     * Config keys for section hotkeys. They are index-aligned with SECTION_NAMES (11 entries
     * each), and row i of the hotkey column, capturingSection and getConflictingName all depend on
     * that matching order.
     */
    private static final String[] SECTION_IDS = {
        "items", "enchantments", "teleport", "effects",
        "execute", "entity_spawn", "gamerules",
        "stats", "recipes", "custom_commands", "settings"
    };

    private static final String[] SECTION_NAMES = {
        "Items", "Enchantments", "Teleport", "Effects",
        "Execute", "Entity Spawn", "Gamerules",
        "Stats", "Recipes", "Custom Commands", "Settings"
    };

    /**
     * RGB triples in 0–255. Each entry becomes one swatch button in both preset grids, and the
     * count sizes headerPresetPos and textPresetPos.
     */
    private static final int[][] PRESET_COLORS = {
        {0x00, 0xAA, 0x90}, // Theme Teal
        {0xFF, 0xAA, 0x00}, // Gold
        {0x55, 0xFF, 0x55}, // Green
        {0xFF, 0x55, 0x55}, // Red
        {0xAA, 0x00, 0xAA}, // Purple
        {0xAA, 0xAA, 0xAA}, // Gray
        {0x55, 0x55, 0xFF}, // Blue
        {0xFF, 0xFF, 0x55}, // Yellow
        {0xFF, 0x88, 0x00}, // Orange
        {0x00, 0xDD, 0xDD}, // Cyan
        {0xDD, 0x55, 0xDD}, // Magenta
        {0x88, 0x88, 0x88}, // Dark Gray
    };

    // ═══ Header color picker state ═══
    private float headerH, headerS, headerB;
    /**
     * Hex box for the header color. syncHeaderHex rewrites it on every click or drag in the header
     * picker, before anything is saved.
     */
    private EditBox headerHexInput;
    /**
     * Screen rectangles of the header gradient and hue slider. rebuild writes them and the hit
     * tests and drawing read them, so they hold the last layout's coordinates.
     */
    private int gradX, gradY, gradW, gradH;
    private int hueX, hueY, hueW, hueH;
    /**
     * Set by a left click inside the header gradient or slider so later drags keep editing the
     * header color; mouseReleased saves the color and clears it.
     */
    private boolean draggingHeader = false;

    // ═══ Text color picker state ═══
    private float textH, textS, textB;
    private EditBox textHexInput;
    private int tGradX, tGradY, tGradW, tGradH;
    private int tHueX, tHueY, tHueW, tHueH;
    /**
     * Text-picker counterpart of draggingHeader; mouseReleased saves textH/S/B when it is set.
     */
    private boolean draggingText = false;

    /**
     * Top-left corners of the swatch buttons, stored so renderOverlay can paint colors into the
     * empty-labelled buttons; null until the first rebuild, hence the null checks there.
     */
    private int[][] headerPresetPos;
    private int[][] textPresetPos;

    @Override
    public void init(Container container) {
        // All layout work lives in rebuild, which the button callbacks also call after changing
        // settings.
        rebuild(container);
    }

    /**
     * Recomputes the whole layout from Config after calling container.rebuildWidgets(). Each
     * callback that changes a toggle, scale, preset or hotkey calls rebuild again, so captured
     * label values such as ON/OFF, key names and colors are refreshed; text typed into a box but
     * not applied is replaced by the Config value.
     */
    private void rebuild(Container container) {
        container.rebuildWidgets();

        // Math.max(14, 30) is 30, so every column begins 30 px from the top.
        yStart = Math.max(14, 30);
        spacing = Container.getButtonHeight() + 4;
        int screenW = container.width;
        int pad = Math.max(8, Container.getContentButtonX());
        int gap = 8;
        // Four equal columns between two pads with three 8 px gaps. Example: width 480 and pad 8
        // give colW (480-16-24)/4 = 110, with columns starting at 8, 126, 244 and 362.
        int colW = (screenW - pad * 2 - gap * 3) / 4;
        int col1X = pad;
        int col2X = pad + colW + gap;
        int col3X = pad + (colW + gap) * 2;
        int col4X = pad + (colW + gap) * 3;
        int btnH = Container.getButtonHeight();

        // ═══ COLUMN 1: HEADER COLOR (Gradient → Hex/Set → Presets) ═══
        int y = yStart;
        container.addContentButton(col1X, y, colW, btnH,
            Component.literal("HEADER COLOR").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
            btn -> {});
        y += spacing;

        // Gradient area (at most 128 wide) with hue slider
        hueW = 12; // Slider is 12px wide
        // Leaves room for the 12 px slider, two 4 px gaps and the 16 px preview square. With colW
        // 110 this is 110-36 = 74; from colW 164 upward the width is capped at 128.
        gradW = Math.min(128, colW - hueW - 4 - 4 - 16); // Leave space for slider(12) + gaps + preview(16)
        gradH = 80; // 80px tall
        // The slider shares the gradient's top and height, so the hue click mapping and the
        // indicator use the same vertical range as the gradient.
        hueH = gradH; // MATCH THEM PRECISELY
        gradX = col1X; gradY = y;
        hueX = col1X + gradW + 4; hueY = y;

        int hc = Config.getInstance().getHeaderColor();
        // Unpacks 0xRRGGBB into channels; RGBtoHSB returns hue, saturation and brightness each in
        // 0..1, the same form the drag handlers write.
        float[] hsb = java.awt.Color.RGBtoHSB((hc >> 16) & 0xFF, (hc >> 8) & 0xFF, hc & 0xFF, null);
        headerH = hsb[0]; headerS = hsb[1]; headerB = hsb[2];

        y += gradH + 4;
        // Hex input + Set button
        int hexInputW = colW - 48;
        headerHexInput = container.addEditBox(col1X, y, hexInputW, Container.getEditBoxHeight(), Component.literal("Hex"));
        headerHexInput.setMaxLength(10);
        headerHexInput.setValue(Config.getInstance().getHeaderColorString());
        container.addContentButton(col1X + hexInputW + 4, y, 44, btnH, Component.literal("Set"), btn -> {
            // Only input that is exactly six characters after trimming and removing '#' is
            // applied; any other length is ignored. The HSB fields are then re-read from
            // getHeaderColor, so the picker shows whatever Config parsed from the string.
            String val = headerHexInput.getValue().trim().replace("#", "");
            if (val.length() == 6) {
                Config.getInstance().setHeaderColorString(val);
                Config.getInstance().save();
                // Update HSB from RGB
                int c = Config.getInstance().getHeaderColor();
                float[] newHsb = java.awt.Color.RGBtoHSB((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, null);
                headerH = newHsb[0]; headerS = newHsb[1]; headerB = newHsb[2];
            }
        });
        y += spacing;

        // Presets grid
        int presetSize = 10;
        int presetGap = 2;
        // Swatches are 12 px apart. Example: colW 110 gives 110/12 = 9 per row, so the 12 presets
        // form rows of 9 and 3; the min keeps the count at 12 when the column is wider.
        int presetsPerRow = Math.min(PRESET_COLORS.length, colW / (presetSize + presetGap));
        headerPresetPos = new int[PRESET_COLORS.length][2];
        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int px = col1X + (i % presetsPerRow) * (presetSize + presetGap);
            int py = y + (i / presetsPerRow) * (presetSize + presetGap);
            headerPresetPos[i] = new int[]{px, py};
            // Copied into final locals so each lambda captures its own preset's channels.
            final int r = PRESET_COLORS[i][0], g = PRESET_COLORS[i][1], b = PRESET_COLORS[i][2];
            container.addContentButton(px, py, presetSize, presetSize,
                Component.empty(), btn -> {
                    // Formats the channels as six uppercase hex digits, e.g. {0xFF, 0xAA, 0x00}
                    // becomes "FFAA00".
                    String hex = String.format("%02X%02X%02X", r, g, b);
                    Config.getInstance().setHeaderColorString(hex);
                    Config.getInstance().save();
                    float[] newHsb = java.awt.Color.RGBtoHSB(r, g, b, null);
                    headerH = newHsb[0]; headerS = newHsb[1]; headerB = newHsb[2];
                    // A preset click rebuilds so the heading colors and the hex box show the new
                    // value right away.
                    rebuild(container);
                });
        }

        // ═══ COLUMN 2: TEXT COLOR (Gradient → Hex/Set → Presets) ═══
        y = yStart;
        container.addContentButton(col2X, y, colW, btnH,
            Component.literal("TEXT COLOR").withStyle(s -> s.withColor(Config.getInstance().getTextColor()).withBold(true)),
            btn -> {});
        y += spacing;

        tHueW = 12;
        // Same geometry as the header picker, offset to column 2.
        tGradW = Math.min(128, colW - tHueW - 4 - 4 - 16);
        tGradH = 80;
        tHueH = tGradH;
        tGradX = col2X; tGradY = y;
        tHueX = col2X + tGradW + 4; tHueY = y;

        int tc = Config.getInstance().getTextColor();
        float[] hsbT = java.awt.Color.RGBtoHSB((tc >> 16) & 0xFF, (tc >> 8) & 0xFF, tc & 0xFF, null);
        textH = hsbT[0]; textS = hsbT[1]; textB = hsbT[2];

        // As in column 1, the hex box starts 4 px below the gradient.
        y += tGradH + 4;
        int tHexInputW = colW - 48;
        textHexInput = container.addEditBox(col2X, y, tHexInputW, Container.getEditBoxHeight(), Component.literal("Hex"));
        textHexInput.setMaxLength(10);
        textHexInput.setValue(Config.getInstance().getTextColorString());
        container.addContentButton(col2X + tHexInputW + 4, y, 44, btnH, Component.literal("Set"), btn -> {
            String val = textHexInput.getValue().trim().replace("#", "");
            // Same six-character rule as the header Set button; shorter or longer input changes
            // nothing.
            if (val.length() == 6) {
                Config.getInstance().setTextColorString(val);
                Config.getInstance().save();
                int c = Config.getInstance().getTextColor();
                float[] newHsb = java.awt.Color.RGBtoHSB((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, null);
                textH = newHsb[0]; textS = newHsb[1]; textB = newHsb[2];
            }
        });
        y += spacing;

        // Text presets
        textPresetPos = new int[PRESET_COLORS.length][2];
        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int px = col2X + (i % presetsPerRow) * (presetSize + presetGap);
            int py = y + (i / presetsPerRow) * (presetSize + presetGap);
            textPresetPos[i] = new int[]{px, py};
            final int r = PRESET_COLORS[i][0], g = PRESET_COLORS[i][1], b = PRESET_COLORS[i][2];
            container.addContentButton(px, py, presetSize, presetSize,
                Component.empty(), btn -> {
                    String hex = String.format("%02X%02X%02X", r, g, b);
                    Config.getInstance().setTextColorString(hex);
                    Config.getInstance().save();
                    float[] newHsb = java.awt.Color.RGBtoHSB(r, g, b, null);
                    textH = newHsb[0]; textS = newHsb[1]; textB = newHsb[2];
                    rebuild(container);
                });
        }

        // ═══ COLUMN 3: MINI MODE SCALE + DANGER ZONE ═══
        y = yStart;
        container.addContentButton(col3X, y, colW, btnH,
            Component.literal("MINI MODE SCALE").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
            btn -> {});
        y += spacing;

        int scaleBtnW = 36;
        int scaleInputW = colW - scaleBtnW - 4;
        scaleInput = container.addEditBox(col3X, y, scaleInputW, Container.getEditBoxHeight(), Component.literal("Scale"));
        scaleInput.setMaxLength(2048);
        // formatScale trims trailing zeros, so 1.0 shows as "1" and 0.75 as "0.75".
        scaleInput.setValue(formatScale(Config.getInstance().getUiScale()));
        container.addContentButton(col3X + scaleInputW + 4, y, scaleBtnW, btnH, Component.literal("Set"), btn -> {
            try {
                // Unparsable text throws NumberFormatException, which is caught, so nothing is
                // saved and the box keeps what was typed. This code applies no range check; the
                // value goes to setUiScale as parsed.
                float val = Float.parseFloat(scaleInput.getValue().trim());
                Config.getInstance().setUiScale(val);
                Config.getInstance().save();
                rebuild(container);
            } catch (NumberFormatException ignored) {}
        });
        y += spacing;

        // Four quick-scale buttons with three 2 px gaps; colW 110 gives (110-6)/4 = 26 px each.
        int quarterW = (colW - 6) / 4;
        container.addContentButton(col3X, y, quarterW, btnH, Component.literal("0.5x"), btn -> {
            Config.getInstance().setUiScale(0.5f);
            Config.getInstance().save();
            rebuild(container);
        });
        container.addContentButton(col3X + quarterW + 2, y, quarterW, btnH, Component.literal("0.75x"), btn -> {
            Config.getInstance().setUiScale(0.75f);
            Config.getInstance().save();
            rebuild(container);
        });
        container.addContentButton(col3X + (quarterW + 2) * 2, y, quarterW, btnH, Component.literal("1.0x"), btn -> {
            Config.getInstance().setUiScale(1.0f);
            Config.getInstance().save();
            rebuild(container);
        });
        container.addContentButton(col3X + (quarterW + 2) * 3, y, quarterW, btnH, Component.literal("2.0x"), btn -> {
            Config.getInstance().setUiScale(2.0f);
            Config.getInstance().save();
            rebuild(container);
        });
        // A quarter row of extra space before DANGER ZONE; spacing 24 gives (int)30.0 = 30.
        // renderOverlay repeats this expression to find the mini mode key row.
        y += (int)(spacing * 1.25f);

        container.addContentButton(col3X, y, colW, btnH,
            Component.literal("DANGER ZONE").withStyle(s -> s.withColor(0xFFFF5555).withBold(true)),
            btn -> {});
        y += spacing;

        // Read once for the label. The callback reads Config again, so repeated clicks toggle
        // correctly even before the rebuild.
        boolean igOn = Config.getInstance().isInstantGive();
        container.addContentButton(col3X, y, colW, btnH,
            Component.literal("Instant Give: " + (igOn ? "ON" : "OFF"))
                .withStyle(s -> s.withColor(igOn ? 0xFF55FF55 : 0xFFFF5555)),
            btn -> {
                Config.getInstance().setInstantGive(!Config.getInstance().isInstantGive());
                Config.getInstance().save();
                rebuild(container);
            });
        y += spacing;

        boolean mmOn = Config.getInstance().isMiniModeEnabled();
        int mmKeyBtnW = 36;
        container.addContentButton(col3X, y, colW - mmKeyBtnW - 4, btnH,
            Component.literal("Mini Mode: " + (mmOn ? "ON" : "OFF"))
                .withStyle(s -> s.withColor(mmOn ? 0xFF55FF55 : 0xFFFF5555)),
            btn -> {
                Config.getInstance().setMiniModeEnabled(!Config.getInstance().isMiniModeEnabled());
                Config.getInstance().save();
                rebuild(container);
            });
        // A negative code means no key is bound, shown as "---".
        int miniKeyCode = Config.getInstance().getMiniModeKey();
        Component miniKeyLabel;
        if (capturingMiniMode) {
            miniKeyLabel = Component.literal("...").withStyle(s -> s.withColor(UITheme.TEXT));
        } else if (miniKeyCode >= 0) {
            // "__mini__" is the exclude id that keeps isKeyConflicting from matching the mini mode
            // key against itself.
            boolean conflict = isKeyConflicting(miniKeyCode, "__mini__");
            miniKeyLabel = Component.literal(getKeyName(miniKeyCode))
                .withStyle(s -> s.withColor(conflict ? 0xFFFF5555 : UITheme.TEXT));
        } else {
            miniKeyLabel = Component.literal("---").withStyle(s -> s.withColor(UITheme.TEXT_DIM));
        }
        container.addContentButton(col3X + colW - mmKeyBtnW, y, mmKeyBtnW, btnH,
            miniKeyLabel,
            btn -> {
                // Starting mini mode capture cancels any section capture. Stopping it leaves
                // capturingSection as it is.
                capturingMiniMode = !capturingMiniMode;
                if (capturingMiniMode) capturingSection = -1;
                rebuild(container);
            });
        y += spacing;

        container.addContentButton(col3X, y, colW, btnH,
            Component.literal("Reset to Defaults").withStyle(s -> s.withColor(0xFFFF5555)),
            btn -> {
                // Restores header color, text color and UI scale, and unbinds every section
                // hotkey. Instant Give, the Mini Mode toggle and the mini mode key are left as
                // they are.
                System.out.println("[ACT] Reset to Defaults clicked");
                Config.getInstance().setHeaderColorString("00AA90");
                Config.getInstance().setTextColorString("D1CED4");
                Config.getInstance().setUiScale(1.0f);
                // -1 is the unbound value that the labels and conflict checks test with keyCode >=
                // 0.
                for (String sid : SECTION_IDS) Config.getInstance().setSectionHotkey(sid, -1);
                Config.getInstance().save();
                rebuild(container);
            });
        y += spacing;

        // ═══ COLUMN 4: Section Hotkeys ═══
        int hy = yStart; // Align with Header Color row
        container.addContentButton(col4X, hy, colW, btnH,
            Component.literal("SECTION HOTKEYS").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
            btn -> {});
        hy += spacing;

        // A row takes nameW + 84 px: key 28, Set 24, X 20, plus three 4 px gaps. colW - 90 keeps
        // the row within the column once colW - 90 is at least 60.
        int nameW = Math.max(60, colW - 90);
        int keyW = 28;
        int setW = 24;
        int clearW = 20;

        Map<String, Integer> hotkeys = Config.getInstance().getSectionHotkeys();

        for (int i = 0; i < SECTION_IDS.length; i++) {
            String id = SECTION_IDS[i];
            String name = SECTION_NAMES[i];
            // A section missing from the map is treated as unbound.
            int keyCode = hotkeys.getOrDefault(id, -1);
            // Effectively final copy of i for the lambdas below.
            int index = i;

            container.addContentButton(col4X, hy, nameW, btnH,
                Component.literal(name).withStyle(s -> s.withColor(Config.getInstance().getTextColor())),
                btn -> {});

            // Key label: capture prompt, bound key, or placeholder
            Component keyLabel;
            // Label priority: "..." while this row is capturing, then the bound key name (red when
            // isKeyConflicting finds another user), then "---".
            if (capturingSection == index) {
                keyLabel = Component.literal("...").withStyle(s -> s.withColor(UITheme.TEXT));
            } else if (keyCode >= 0) {
                boolean conflict = isKeyConflicting(keyCode, id);
                keyLabel = Component.literal(getKeyName(keyCode)).withStyle(s -> s.withColor(conflict ? 0xFFFF5555 : UITheme.TEXT));
            } else {
                keyLabel = Component.literal("---").withStyle(s -> s.withColor(UITheme.TEXT_DIM)); // Darker for unbound
            }

            container.addContentButton(col4X + nameW + 4, hy, keyW, btnH, keyLabel, btn -> {
                // The key button and the Set button toggle the same state: clicking the capturing
                // row again cancels it, and clicking another row moves capture there.
                capturingSection = capturingSection == index ? -1 : index;
                rebuild(container);
            });

            container.addContentButton(col4X + nameW + keyW + 8, hy, setW, btnH,
                Component.literal("Set"), btn -> {
                    capturingSection = capturingSection == index ? -1 : index;
                    rebuild(container);
                });

            container.addContentButton(col4X + nameW + keyW + setW + 12, hy, clearW, btnH,
                Component.literal("X"), btn -> {
                    // Clearing also cancels any capture in progress, even one on another row.
                    Config.getInstance().setSectionHotkey(id, -1);
                    Config.getInstance().save();
                    capturingSection = -1;
                    rebuild(container);
                });

            hy += spacing;
        }

        // Back button centered at bottom of entire screen
        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 40, by, 80, btnH, Component.literal("< Back"),
            btn -> container.open(new ContentMain()));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        if (capturingMiniMode) {
            // Key 41, which getKeyName labels "Esc", cancels capture without changing the binding.
            if (keyCode == 41) { capturingMiniMode = false; rebuild(container); return true; }
            // The mini mode key is never set to a key that isKeyConflicting reports; capture just
            // ends. Section capture below does store such keys, and they then show in red with a
            // tooltip.
            if (isKeyConflicting(keyCode, "__mini__")) { capturingMiniMode = false; rebuild(container); return true; }
            Config.getInstance().setMiniModeKey(keyCode);
            KeyHandler.markKeyConsumed(keyCode);
            Config.getInstance().save();
            capturingMiniMode = false;
            rebuild(container);
            return true;
        }
        // Bounds check before indexing SECTION_IDS with the capture index.
        if (capturingSection >= 0 && capturingSection < SECTION_IDS.length) {
            if (keyCode == 41) { capturingSection = -1; rebuild(container); return true; }
            Config.getInstance().setSectionHotkey(SECTION_IDS[capturingSection], keyCode);
            Config.getInstance().save();
            capturingSection = -1;
            rebuild(container);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button, Container container) {
        // Only button 0 (left) edits the pickers.
        if (button != 0) return false;
        int mx = (int) mouseX, my = (int) mouseY;

        // Half-open hit test. Saturation grows left to right and brightness falls top to bottom.
        // Example: gradW 74 and gradH 80, a click 37 px right and 20 px down gives S 0.5 and B 1 -
        // 0.25 = 0.75.
        if (mx >= gradX && mx < gradX + gradW && my >= gradY && my < gradY + gradH) {
            headerS = Math.max(0, Math.min(1, (float)(mx - gradX) / gradW));
            headerB = 1.0f - Math.max(0, Math.min(1, (float)(my - gradY) / gradH));
            draggingHeader = true;
            syncHeaderHex();
            return true;
        }
        if (mx >= hueX && mx < hueX + hueW && my >= hueY && my < hueY + hueH) {
            // Hue is the fraction of the slider height; 40 px down an 80 px slider gives 0.5. The
            // hit test keeps my below hueY + hueH, so hue stays below 1.
            headerH = Math.max(0, Math.min(1, (float)(my - hueY) / hueH));
            draggingHeader = true;
            syncHeaderHex();
            return true;
        }
        // The text picker is tested only after both header areas miss; the columns do not overlap,
        // so at most one area matches.
        if (mx >= tGradX && mx < tGradX + tGradW && my >= tGradY && my < tGradY + tGradH) {
            textS = Math.max(0, Math.min(1, (float)(mx - tGradX) / tGradW));
            textB = 1.0f - Math.max(0, Math.min(1, (float)(my - tGradY) / tGradH));
            draggingText = true;
            syncTextHex();
            return true;
        }
        if (mx >= tHueX && mx < tHueX + tHueW && my >= tHueY && my < tHueY + tHueH) {
            textH = Math.max(0, Math.min(1, (float)(my - tHueY) / tHueH));
            draggingText = true;
            syncTextHex();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, Container container) {
        if (button != 0) return false;
        int mx = (int) mouseX, my = (int) mouseY;
        if (draggingHeader) {
            if (mx >= gradX && mx < gradX + gradW && my >= gradY && my < gradY + gradH) {
                // Recomputed with the same formulas as mouseClicked; change both together.
                headerS = Math.max(0, Math.min(1, (float)(mx - gradX) / gradW));
                headerB = 1.0f - Math.max(0, Math.min(1, (float)(my - gradY) / gradH));
            } else if (mx >= hueX && mx < hueX + hueW && my >= hueY && my < hueY + hueH) {
                headerH = Math.max(0, Math.min(1, (float)(my - hueY) / hueH));
            }
            syncHeaderHex();
            return true;
        }
        if (draggingText) {
            if (mx >= tGradX && mx < tGradX + tGradW && my >= tGradY && my < tGradY + tGradH) {
                textS = Math.max(0, Math.min(1, (float)(mx - tGradX) / tGradW));
                textB = 1.0f - Math.max(0, Math.min(1, (float)(my - tGradY) / tGradH));
            } else if (mx >= tHueX && mx < tHueX + tHueW && my >= tHueY && my < tHueY + tHueH) {
                textH = Math.max(0, Math.min(1, (float)(my - tHueY) / tHueH));
            }
            syncTextHex();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button, Container container) {
        if (button == 0) {
            boolean wasDragging = draggingHeader || draggingText;
            // After saving, the header path rebuilds so headings drawn in the header color update;
            // the text path below saves without rebuilding.
            if (draggingHeader) { Config.getInstance().setHeaderColorString(colorToHex(headerH, headerS, headerB)); Config.getInstance().save(); draggingHeader = false; rebuild(container); }
            if (draggingText) { Config.getInstance().setTextColorString(colorToHex(textH, textS, textB)); Config.getInstance().save(); draggingText = false; }
            // Returns true only when a picker drag ended, letting other release handling run
            // otherwise.
            if (wasDragging) return true;
        }
        return false;
    }

    private void syncHeaderHex() {
        // The null check covers calls before the first rebuild has created the box.
        if (headerHexInput != null) headerHexInput.setValue(colorToHex(headerH, headerS, headerB));
    }
    private void syncTextHex() {
        if (textHexInput != null) textHexInput.setValue(colorToHex(textH, textS, textB));
    }

    private static String colorToHex(float h, float s, float b) {
        // HSBtoRGB returns packed ARGB with alpha 0xFF; masking to 24 bits and padding with %06X
        // gives six digits, e.g. h 0, s 1, b 1 gives "FF0000".
        int rgb = java.awt.Color.HSBtoRGB(h, s, b);
        return String.format("%06X", rgb & 0xFFFFFF);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // Draws only the "Settings" title; the pickers are drawn in renderOverlay.
        guiGraphics.text(Minecraft.getInstance().font,
            Component.literal("Settings"),
            container.width / 2 - 25, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {

        // ═══ HEADER PICKER ═══
        drawHSBGradient(guiGraphics, gradX, gradY, gradW, gradH, headerH);
        drawHueSlider(guiGraphics, hueX, hueY, hueW, hueH);
        drawCrosshair(guiGraphics, gradX, gradY, gradW, gradH, headerS, headerB);
        drawHueIndicator(guiGraphics, hueX, hueY, hueW, hueH, headerH);
        // Preview
        int hc = java.awt.Color.HSBtoRGB(headerH, headerS, headerB);
        // A 16 px black square with a 14 px fill inset by 1 px shows the current color.
        guiGraphics.fill(hueX + hueW + 4, gradY, hueX + hueW + 4 + 16, gradY + 16, 0xFF000000);
        guiGraphics.fill(hueX + hueW + 4 + 1, gradY + 1, hueX + hueW + 4 + 15, gradY + 15, hc);
        // Preset swatches
        if (headerPresetPos != null) {
            for (int i = 0; i < PRESET_COLORS.length; i++) {
                int px = headerPresetPos[i][0], py = headerPresetPos[i][1];
                // Builds opaque ARGB from the triple, e.g. {0x55, 0xFF, 0x55} gives 0xFF55FF55.
                int rgb = 0xFF000000 | (PRESET_COLORS[i][0] << 16) | (PRESET_COLORS[i][1] << 8) | PRESET_COLORS[i][2];
                // Fills 8×8 inside the 10 px swatch button, leaving a 1 px frame; the 9 matches
                // presetSize 10 in rebuild.
                guiGraphics.fill(px + 1, py + 1, px + 9, py + 9, rgb);
            }
        }

        // ═══ TEXT PICKER ═══
        drawHSBGradient(guiGraphics, tGradX, tGradY, tGradW, tGradH, textH);
        drawHueSlider(guiGraphics, tHueX, tHueY, tHueW, tHueH);
        drawCrosshair(guiGraphics, tGradX, tGradY, tGradW, tGradH, textS, textB);
        drawHueIndicator(guiGraphics, tHueX, tHueY, tHueW, tHueH, textH);
        // Preview
        int tc = java.awt.Color.HSBtoRGB(textH, textS, textB);
        guiGraphics.fill(tHueX + tHueW + 4, tGradY, tHueX + tHueW + 4 + 16, tGradY + 16, 0xFF000000);
        guiGraphics.fill(tHueX + tHueW + 4 + 1, tGradY + 1, tHueX + tHueW + 4 + 15, tGradY + 15, tc);
        // Text preset swatches
        if (textPresetPos != null) {
            for (int i = 0; i < PRESET_COLORS.length; i++) {
                int px = textPresetPos[i][0], py = textPresetPos[i][1];
                int rgb = 0xFF000000 | (PRESET_COLORS[i][0] << 16) | (PRESET_COLORS[i][1] << 8) | PRESET_COLORS[i][2];
                guiGraphics.fill(px + 1, py + 1, px + 9, py + 9, rgb);
            }
        }

        // ═══ CONFLICT TOOLTIP ═══
        int screenW = container.width;
        int pad = Math.max(8, Container.getContentButtonX());
        int gap = 8;
        int colW = (screenW - pad * 2 - gap * 3) / 4;
        int col4X = pad + (colW + gap) * 3;
        int nameW = Math.max(60, colW - 90);
        int keyW = 28;
        // Matches the x of the key button in rebuild, so the tooltip area is that button.
        int keyX = col4X + nameW + 4;
        // Row i's hover area starts at yStart + spacing + i * spacing, one row below the
        // SECTION HOTKEYS title, as the rows are laid out in rebuild.
        int hy = yStart + spacing;

        Map<String, Integer> hotkeys = Config.getInstance().getSectionHotkeys();
        for (int i = 0; i < SECTION_IDS.length; i++) {
            String id = SECTION_IDS[i];
            int keyCode = hotkeys.getOrDefault(id, -1);
            if (keyCode >= 0 && isKeyConflicting(keyCode, id)) {
                String cname = getConflictingName(keyCode, id);
                if (cname != null) {
                    // Row i's key button sits i rows below the first hotkey row.
                    int ky = hy + i * spacing;
                    // Passes the key button's rectangle and the mouse position; the tooltip text
                    // names what isKeyConflicting matched, as found by getConflictingName.
                    Container.drawTooltip(guiGraphics, mouseX, mouseY, keyX, ky, keyW, 20,
                        container.width, "Conflicts with: " + cname);
                }
            }
        }

        int miniKeyCode = Config.getInstance().getMiniModeKey();
        if (miniKeyCode >= 0 && isKeyConflicting(miniKeyCode, "__mini__")) {
            String cname = getConflictingName(miniKeyCode, "__mini__");
            if (cname != null) {
                int mmKeyBtnW = 36;
                // Steps through rebuild's increments: title, scale box, quick-scale row, the 1.25
                // gap, DANGER ZONE, Instant Give, which lands on the Mini Mode row.
                int miniKeyY = yStart + spacing + spacing + (int)(spacing*1.25f) + spacing + spacing;
                int col3X = pad + (colW + gap) * 2;
                Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X + colW - mmKeyBtnW, miniKeyY, mmKeyBtnW, 20,
                    container.width, "Conflicts with: " + cname);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  Helpers
    // ═══════════════════════════════════════════════════════════════

    private static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // Draws four 1 px strips along the inside edges of the rectangle, so the border sits
        // within w×h.
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Fills whole 8 px blocks. Widths are truncated, so gradW 74 gives 9 columns covering 72 px,
     * and the border is drawn at the full 74. Column col uses saturation col/cols and row row uses
     * brightness 1 - row/rows, so the top-left block is white at hue 0 and the last column reaches
     * 8/9 saturation.
     */
    private static void drawHSBGradient(GuiGraphicsExtractor g, int x, int y, int w, int h, float hue) {
        // Use larger blocks for solid look (instead of 1-pixel lines)
        int blockSize = 8;
        int cols = w / blockSize;
        int rows = h / blockSize;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                float s = (float) col / cols;
                float b = 1.0f - (float) row / rows;
                int rgb = java.awt.Color.HSBtoRGB(hue, s, b);

                // Draw blocks instead of lines
                g.fill(
                    x + col * blockSize, y + row * blockSize,
                    x + (col + 1) * blockSize, y + (row + 1) * blockSize,
                    rgb);
            }
        }
        drawBorder(g, x, y, w, h, 0xFF555555);
    }

    private static void drawHueSlider(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // 360 hue bands spread over the slider height
        for (int i = 0; i < 360; i++) {
            float hue = (float) i / 360;
            int rgb = java.awt.Color.HSBtoRGB(hue, 1f, 1f);

            int bandY = y + i * h / 360;
            int bandEnd = y + (i + 1) * h / 360;
            g.fill(x, bandY, x + w, bandEnd, rgb);
        }
        drawBorder(g, x, y, w, h, 0xFF555555);
    }

    private static void drawCrosshair(GuiGraphicsExtractor g, int gx, int gy, int gw, int gh, float s, float b) {
        // Positions follow the same mapping as the click handlers: x from saturation, y from 1 -
        // brightness.
        int cx = gx + (int)(s * gw);
        int cy = gy + (int)((1 - b) * gh);
        // A half-transparent white line before the position and a half-transparent black line at
        // it keep the crosshair visible on light and dark areas.
        g.fill(cx - 1, gy, cx, gy + gh, 0x80FFFFFF);
        g.fill(gx, cy - 1, gx + gw, cy, 0x80FFFFFF);
        g.fill(cx, gy, cx + 1, gy + gh, 0x80000000);
        g.fill(gx, cy, gx + gw, cy + 1, 0x80000000);
    }

    private static void drawHueIndicator(GuiGraphicsExtractor g, int hx, int hy, int hw, int hh, float hue) {
        // Hue 0.5 on an 80 px slider puts the marker 40 px down, matching the click mapping.
        int iy = hy + (int)(hue * hh);
        g.fill(hx - 2, iy - 1, hx + hw + 2, iy + 1, UITheme.TEXT);
        g.fill(hx - 1, iy, hx + hw + 1, iy + 1, 0xFF000000);
        drawBorder(g, hx - 2, iy - 2, hw + 4, 4, 0xFF555555);
    }

    @Override
    public void tick(Container container) {}

    @Override
    public String getTitle() { return "Settings"; }

    private static String getKeyName(int keyCode) {
        // Codes 58 through 69 map to F1 through F12; e.g. 60 gives "F3".
        if (keyCode >= 58 && keyCode <= 69) return "F" + (1 + (keyCode - 58));
        switch (keyCode) {
            case 40: return "Enter"; case 41: return "Esc"; case 42: return "Bksp";
            case 43: return "Tab"; case 44: return "Space"; case 45: return "-";
            case 46: return "="; case 47: return "["; case 48: return "]";
            case 49: return "\\"; case 51: return ";"; case 52: return "'";
            case 53: return "`"; case 54: return ","; case 55: return ".";
            case 56: return "/"; case 57: return "Caps";
            case 73: return "Ins"; case 74: return "Home"; case 75: return "PgUp";
            case 76: return "Del"; case 77: return "End"; case 78: return "PgDn";
            case 79: return "Right"; case 80: return "Left"; case 81: return "Down"; case 82: return "Up";
            case 224: return "LCtrl"; case 225: return "LShift"; case 226: return "LAlt";
            case 228: return "RCtrl"; case 229: return "RShift"; case 230: return "RAlt";
            default:
                // Keypad: 89 to 97 are 1 to 9, 98 is 0. Number row: 30 to 38 are 1 to 9, 39 is 0.
                if (keyCode >= 89 && keyCode <= 98) return "Num" + ((keyCode - 88) % 10);
                // 30 gives '1', and 39 gives (39-29)%10 = 0, so '0'.
                if (keyCode >= 30 && keyCode <= 39) return String.valueOf((char)('0' + (keyCode - 29) % 10));
                // 4 gives 'A' and 29 gives 'Z'; codes outside every listed range fall through to
                // "Key#" plus the number.
                if (keyCode >= 4 && keyCode <= 29) return String.valueOf((char)('A' + (keyCode - 4)));
                return "Key#" + keyCode;
        }
    }

    /**
     * Checks, in order, the fixed code 10, the mini mode key unless excludeId is "__mini__", every
     * other section hotkey except excludeId, and every custom command key. Custom command keys are
     * never excluded.
     */
    private static boolean isKeyConflicting(int keyCode, String excludeId) {
        if (keyCode == 10) return true; // G — GUI toggle
        if (Config.getInstance().getMiniModeKey() == keyCode && !"__mini__".equals(excludeId)) return true; // Mini Mode hotkey
        Map<String, Integer> hotkeys = Config.getInstance().getSectionHotkeys();
        for (Map.Entry<String, Integer> e : hotkeys.entrySet()) {
            // The map value is unboxed before comparison, so codes are compared by number, not by
            // Integer identity.
            if (!e.getKey().equals(excludeId) && e.getValue() == keyCode) return true;
        }
        for (Config.CustomCommand cmd : Config.getInstance().getCustomCommands()) {
            if (cmd.getKey() == keyCode) return true;
        }
        return false;
    }

    private static String getConflictingName(int keyCode, String excludeId) {
        // Uses the same order as isKeyConflicting, so it names the first match that made that
        // method return true; it returns null when nothing conflicts.
        if (keyCode == 10) return "Toggle GUI (G)";
        if (Config.getInstance().getMiniModeKey() == keyCode && !"__mini__".equals(excludeId)) return "Mini Mode";
        Map<String, Integer> hotkeys = Config.getInstance().getSectionHotkeys();
        for (Map.Entry<String, Integer> e : hotkeys.entrySet()) {
            if (!e.getKey().equals(excludeId) && e.getValue() == keyCode) {
                for (int i = 0; i < SECTION_IDS.length; i++) {
                    // Turns a section id into its display name through the shared index; an id
                    // missing from SECTION_IDS is shown raw.
                    if (SECTION_IDS[i].equals(e.getKey())) return SECTION_NAMES[i];
                }
                return e.getKey();
            }
        }
        for (Config.CustomCommand cmd : Config.getInstance().getCustomCommands()) {
            if (cmd.getKey() == keyCode) return "Custom Command: " + cmd.getTitle();
        }
        return null;
    }

    private static String formatScale(float scale) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the system locale is.
        String s = String.format(Locale.ROOT, "%.2f", scale);
        // Strips trailing zeros and then a trailing dot: 2.5 gives "2.50", then "2.5"; 1.0 gives
        // "1.00", then "1.", then "1".
        s = s.replaceAll("0*$", "").replaceAll("\\.$", "");
        return s.isEmpty() ? "1" : s;
    }
}
