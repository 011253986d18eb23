/*
 * Builds the main hub screen: five columns of buttons that send commands (time, tick rate,
 * weather, difficulty, game mode, healing, XP, attributes), open other screens, or run the user's
 * custom commands, plus a fixed bottom bar. init lays out every widget from the window size and
 * the static scroll offset, and records column bottoms, content height and bar geometry.
 * extractRenderState, renderOverlay, postRender and mouseClicked read those values back, so they
 * reflect the last init. A wheel scroll that changes the offset calls rebuildWidgets and then
 * init, so every position is recomputed. tick refreshes the live HP, food, armor and XP labels.
 */
package galdetra.admincommandtool.gui;

import java.awt.Desktop;
import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.AttributeData;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.items.ContentCustomItem;
import galdetra.admincommandtool.items.ContentEnchantment;
import galdetra.admincommandtool.items.ContentRecipes;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;

/**
 * Layout fields are written by init and read by the render, overlay and input callbacks. Those
 * callbacks therefore use the geometry of the most recent init call.
 */
public class ContentMain implements IContent {

    /** Reference dimensions for proportional scaling */
    private static final int REF_W = 960;
    /**
     * Sizes scale as value * n / REF_W or REF_H, with a floor. For example, at height 1080 the
     * header height is max(24, 1080 * 30 / 540) = 60.
     */
    private static final int REF_H = 540;
    /** Accent color for main navigation buttons */
    private static final int COLOR_NAV = UITheme.CHROME;

    private EditBox xpInput;
    private EditBox playerInput;
    private SuggestionManager playerSuggestion;
    /**
     * Starts empty so that tick and keyPressed can iterate safely before init installs the
     * player-name suggestion manager.
     */
    private List<SuggestionManager> suggestionManagers = List.of();

    /**
     * Static, so the value survives reopening the hub. It holds only the rates this screen has
     * sent and is never read back from the game.
     */
    private static int currentTickRate = 20;
    /**
     * Upper bound for the doubling button. Doubling stops once it would exceed this.
     */
    private static final int MAX_TICK_RATE = 10000;
    /**
     * Static copy of the XP box text, so the typed amount reappears when the hub is rebuilt or
     * reopened.
     */
    private static String lastXpValue = "10";

    // ── Content area layout (recalculated every init) ──
    private int col1X, col2X, col3X, col4X, col5X, btnW, yStart, vSpacing, statsY;
    /**
     * Card width for every column. It equals btnW, and the cards add cardPad on each side.
     */
    private int sectionW;
    // Actual content bottom per column — tracked in init, used by cards/scrollbar
    private int col1Bottom, col2Bottom, col3Bottom, col4Bottom, col5Bottom;
    /**
     * Label-only buttons whose text tick rewrites. hpBtn starts as "--" and is filled on the first
     * tick after init.
     */
    private Button hpBtn;

    private Button foodBtn;
    private Button xpBtn;
    private Button armorBtn;

    /** Scroll offset for card content — positive = scrolled down. */
    private static int scrollOffset = 0;
    /** Tracks content bottom for scroll limits. */
    private int maxContentBottom = 0;

    // ── Bottom bar layout (set during init, used by postRender + mouseClicked) ──
    private int barBtnCount = 4; // Settings, Back, Config Folder, Reload
    /**
     * Bottom bar geometry computed in init. postRender draws from it and mouseClicked hit-tests
     * with the same values, so both stay aligned.
     */
    private int barBtnX0, barBtnY, barBtnW, barBtnH;

    @Override
    public void init(Container container) {
        System.out.println("[ACT] ContentMain.init() w=" + container.width + " h=" + container.height);
        // Every position below is rebuilt from the current width and height, so a resize or
        // rescroll just calls init again.
        int w = container.width;
        int h = container.height;

        // ── Proportional content layout (scales with window) ──
        int headerH = Math.max(24, h * 30 / REF_H);
        // The 6-pixel margin below the header keeps the first row clear of the title and subtitle
        // drawn in extractRenderState.
        yStart = headerH + 6;
        vSpacing = Math.max(18, h * 22 / REF_H);
        int hGap = Math.max(8, w * 18 / REF_W);
        // At width 960 this gives 110. At width 640 the formula gives 73, which is raised to the
        // floor of 80.
        btnW = Math.max(80, w * 110 / REF_W);
        sectionW = btnW;

        int hdrColor = Config.getInstance().getHeaderColor();
        int txtColor = Config.getInstance().getTextColor();
        int btnH = Math.max(16, h * 16 / REF_H);
        // Splits one row into the two tick-rate buttons. With btnW 110, halfBtn is 54 and the
        // second button gets 110 - 54 - 2 = 54.
        int halfBtn = Math.max(40, (btnW - 2) / 2);

        // Each column starts btnW + hGap after the previous one. At width 960 (hGap 18, btnW 110)
        // the starts are 20, 148, 276, 404 and 532.
        col1X = Math.max(8, w * 20 / REF_W);
        col2X = col1X + btnW + hGap;
        col3X = col2X + btnW + hGap;
        col4X = col3X + btnW + hGap;
        col5X = col4X + btnW + hGap;

        // Reserve space for the bottom bar (clamp scroll so content doesn't overlap it)
        int bottomBarH = getBottomBarH(h);
        // Top of the bottom bar. The scroll clamp at the end of init limits scrolling against it.
        int cardBottom = h - bottomBarH;
        // The scroll offset is static, so it survives when this hub is reopened. It is clamped
        // against the real content height once every column has been laid out.
        scrollOffset = Math.max(0, scrollOffset);

        // Every content row is placed at its unscrolled y minus scrollOffset. Scrolling therefore
        // works by laying the widgets out again, not by translating them.
        int sy = yStart - scrollOffset;
        // Reset here so each column can raise it to the lowest widget bottom seen in this pass.
        maxContentBottom = 0;

        // ── Column 1: TIME ──
        int y = sy;
        // Section headers are buttons with no-op actions, styled in the configured header color.
        container.addContentButton(col1X, y, btnW, btnH,
            Component.literal("TIME").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {}, txtColor);
        y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Sunrise"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("sunrise")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Day"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("day")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Noon"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("noon")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Sunset"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("sunset")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Night"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("night")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Midnight"),
            btn -> sendCommand("time set " + Config.getInstance().getTimeValue("midnight")), txtColor); y += vSpacing;
        container.addContentButton(col1X, y, halfBtn, btnH, Component.literal("2x"), btn -> {
            // Doubles the rate up to MAX_TICK_RATE. For example, 20 becomes 40. When the rate is
            // already at the cap, nothing changes and no command is sent.
            int newRate = Math.min(MAX_TICK_RATE, currentTickRate * 2);
            if (newRate != currentTickRate) {
                currentTickRate = newRate;
                sendCommand("tick rate " + currentTickRate);
            }
        }, txtColor);
        container.addContentButton(col1X + halfBtn + 2, y, btnW - halfBtn - 2, btnH, Component.literal("1/2"), btn -> {
            // Integer halving with a floor of 1, so 5 becomes 2 and 1 stays 1. The command is sent
            // even when the value did not change.
            currentTickRate = Math.max(1, currentTickRate / 2);
            sendCommand("tick rate " + currentTickRate);
        }, txtColor); y += vSpacing;
        // Restores 20 ticks per second, the game's normal rate, in both the tracked field and the
        // game.
        container.addContentButton(col1X, y, btnW, btnH, Component.literal("Reset tick rate"), btn -> {
            currentTickRate = 20;
            sendCommand("tick rate 20");
        }, txtColor);
        // y tracks last content button — don't advance further for column 1-2

        if (y + btnH > maxContentBottom) maxContentBottom = y + btnH;

        // ── Column 2: WEATHER, DIFFICULTY, ATTRIBUTES ──
        y = sy;
        // The weather and difficulty buttons use the overload without a text color, unlike the
        // other columns.
        container.addContentButton(col2X, y, btnW, btnH,
            Component.literal("WEATHER").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Clear"),
            btn -> sendCommand("weather clear")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Rain"),
            btn -> sendCommand("weather rain")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Thunder"),
            btn -> sendCommand("weather thunder")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH,
            Component.literal("DIFFICULTY").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Peaceful"),
            btn -> sendCommand("difficulty peaceful")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Easy"),
            btn -> sendCommand("difficulty easy")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Normal"),
            btn -> sendCommand("difficulty normal")); y += vSpacing;
        container.addContentButton(col2X, y, btnW, btnH, Component.literal("Hard"),
            btn -> sendCommand("difficulty hard"));

        // ── ATTRIBUTES section ──
        statsY = y + vSpacing;
        // Columns 1 and 2 both have nine rows ending at sy + 8 * vSpacing. statsY = sy + 9 *
        // vSpacing therefore starts the attributes and stats section directly under both.
        container.addContentButton(col1X, statsY, btnW, btnH,
            Component.literal("ATTRIBUTES").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        container.addContentButton(col2X, statsY, btnW, btnH,
            Component.literal("PLAYER STATS").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        container.addContentButton(col1X, statsY + vSpacing, btnW, btnH, Component.literal("Edit"),
            btn -> container.open(new ContentEditStats()));
        // Placeholder text. tick replaces it with current and max health once a player exists.
        hpBtn = container.addContentButton(col2X, statsY + vSpacing, btnW, btnH,
            Component.literal("--"), btn -> {});
        int statRowY = statsY + vSpacing * 2;
        // The player can be null when no world is loaded, so the food and armor labels fall back
        // to "--" until tick updates them.
        LocalPlayer p = Minecraft.getInstance().player;
        String foodText = p != null ? "Food: " + p.getFoodData().getFoodLevel() : "Food: --";
        String armorText = p != null ? "Armor: " + p.getArmorValue() : "Armor: --";
        container.addContentButton(col1X, statRowY, btnW, btnH, Component.literal("Reset All"),
            btn -> resetAttributes(target()));
        container.addContentButton(col1X, statRowY + vSpacing, btnW, btnH, Component.literal("Server"),
            btn -> container.open(new ContentServer()), COLOR_NAV);
        foodBtn = container.addContentButton(col2X, statRowY, btnW, btnH,
            Component.literal(foodText).withStyle(s -> s.withColor(0xAA5533)), btn -> {});
        armorBtn = container.addContentButton(col2X, statRowY + vSpacing, btnW, btnH,
            Component.literal(armorText).withStyle(s -> s.withColor(0x55AAFF)), btn -> {});
        // The lowest row here is statRowY + vSpacing (Server on the left, Armor on the right), so
        // its bottom extends the content height.
        if (statRowY + vSpacing + btnH > maxContentBottom) maxContentBottom = statRowY + vSpacing + btnH;

        // Column 1-2 common bottom (after stats section)
        col1Bottom = statRowY + vSpacing + btnH;
        col2Bottom = statRowY + vSpacing + btnH;

        // ── Column 3: PLAYER ──
        y = sy;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Players"),
            btn -> container.open(new ContentPlayers()), txtColor); y += vSpacing;
        // Seeded from Container.globalPlayerName. The responder below writes every edit back to
        // that shared field, so the target name carries over between screens.
        playerInput = container.addEditBox(col3X, y, btnW, btnH, Component.literal("Target player"));
        playerInput.setMaxLength(2048);
        playerInput.setValue(Container.globalPlayerName);
        playerSuggestion = new SuggestionManager(playerInput, SuggestionManager.SuggestionType.PLAYER_NAMES);
        suggestionManagers = List.of(playerSuggestion);
        // Registers the manager with the container, and keyPressed and tick use the same list.
        Container.setCurrentSuggestionManagers(suggestionManagers);
        // Each keystroke updates the shared name and refreshes the name suggestions.
        playerInput.setResponder(val -> {
            Container.globalPlayerName = val;
            playerSuggestion.update(val);
        });
        y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Survival"),
            btn -> sendCommand("gamemode survival " + target()), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Creative"),
            btn -> sendCommand("gamemode creative " + target()), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Adventure"),
            btn -> sendCommand("gamemode adventure " + target()), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Spectator"),
            btn -> sendCommand("gamemode spectator " + target()), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Heal"),
            btn -> sendCommand("effect give " + target() + " minecraft:instant_health 1 4"), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Feed"),
            btn -> sendCommand("effect give " + target() + " minecraft:saturation 1 255"), txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Kill"),
            btn -> sendCommand("kill " + target()), txtColor); y += vSpacing;
        // The XP box takes 45/120 of a button, at least 30 pixels. With btnW 110 it is 41 wide,
        // and Add XP gets 110 - 41 - 4 = 65.
        int xpW = Math.max(30, btnW * 45 / 120);
        xpInput = container.addEditBox(col3X, y, xpW, btnH, Component.literal("XP amount"));
        xpInput.setMaxLength(2048);
        xpInput.setValue(lastXpValue);
        // Keeps lastXpValue in step with the box so a rebuild restores it.
        xpInput.setResponder(val -> lastXpValue = val);
        container.addContentButton(col3X + xpW + 4, y, btnW - xpW - 4, btnH, Component.literal("Add XP"),
            btn -> {
                String val = xpInput.getValue();
                // Skips an empty box or a lone "-" left while typing a negative number. Any other
                // text is inserted into the command as typed.
                if (!val.isEmpty() && !val.equals("-"))
                    sendCommand("xp add " + target() + " " + val + " levels");
            }, txtColor); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Reset XP"),
            btn -> { sendCommand("xp set " + target() + " 0 levels"); sendCommand("xp set " + target() + " 0 points"); }, txtColor); y += vSpacing;
        LocalPlayer xpPlayer = Minecraft.getInstance().player;
        // Shows the total XP points computed from level and bar progress by calculateTotalXp, not
        // the level number.
        String xpText = xpPlayer != null ? "XP: " + calculateTotalXp(xpPlayer.experienceLevel, xpPlayer.experienceProgress) : "XP: --";
        xpBtn = container.addContentButton(col3X, y, btnW, btnH,
            Component.literal(xpText).withStyle(s -> s.withColor(0x55FF55)), btn -> {}); y += vSpacing;
        container.addContentButton(col3X, y, btnW, btnH, Component.literal("Reset Phantoms"),
            btn -> {
                LocalPlayer pl = Minecraft.getInstance().player;
                if (pl != null) {
                    // Reads the local player's time-since-rest stat and awards its negation, so
                    // the stored count drops by its current value, to 0.
                    Stat<Identifier> stat = Stats.CUSTOM.get(Stats.TIME_SINCE_REST);
                    int current = pl.getStats().getValue(stat);
                    pl.awardStat(stat, -current);
                    pl.sendSystemMessage(Component.literal("Phantom timer reset"));
                }
            }, txtColor);
        if (y + btnH > maxContentBottom) maxContentBottom = y + btnH;
        // Column 3 ends with the phantom row. y is that row's top, so btnH is added to get its
        // bottom.
        col3Bottom = y + btnH;

        // ── Column 4: FEATURES ──
        y = sy;
        // Column 4 only opens other screens, colored with the navigation accent.
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Items"),
            btn -> container.open(new ContentCustomItem()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Enchant"),
            btn -> container.open(new ContentEnchantment()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Recipes"),
            btn -> container.open(new ContentRecipes()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Teleport"),
            btn -> container.open(new ContentTeleport()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Entity Spawn"),
            btn -> container.open(new ContentEntitySpawn()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Gamerules"),
            btn -> container.open(new ContentGamerules()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Effects"),
            btn -> container.open(new ContentEffect()), COLOR_NAV); y += vSpacing;
        container.addContentButton(col4X, y, btnW, btnH, Component.literal("Execute"),
            btn -> container.open(new ContentExecute()), COLOR_NAV);
        // y was not advanced after Execute, so y + btnH is that last button's bottom.
        if (y + btnH > maxContentBottom) maxContentBottom = y + btnH;
        col4Bottom = y + btnH;

        // ── Column 5: Custom Commands ──
        y = sy;
        container.addContentButton(col5X, y, btnW, btnH,
            Component.literal("CUSTOM COMMANDS").withStyle(s -> s.withColor(hdrColor).withBold(true)),
            btn -> {}, txtColor); y += vSpacing;
        container.addContentButton(col5X, y, btnW, btnH, Component.literal("Setup"),
            btn -> container.open(new ContentCustomCommands()), txtColor); y += vSpacing;
        // Each configured command gets one row: a send button and a 28-pixel "R" button that opens
        // its repeat settings.
        List<Config.CustomCommand> customCmds = Config.getInstance().getCustomCommands();
        for (int i = 0; i < customCmds.size(); i++) {
            Config.CustomCommand cmd = customCmds.get(i);
            String title = cmd.getTitle();
            String command = cmd.getCommand();

            // Leaves exactly 28 pixels at the right of the row for the "R" button placed at col5X
            // + cmdBtnW.
            int cmdBtnW = btnW - 28;
            // Check for key conflict and detect repeat state
            boolean conflict = cmd.getKey() >= 0 && ContentCustomCommands.isKeyConflicting(cmd.getKey(), title);
            // Prefixes the bound key's short name. For example, key 58 gives "[F1] ".
            String keyPrefix = cmd.getKey() >= 0 ? "[" + getKeyName(cmd.getKey()) + "] " : "";

            String displayTitle;
            // Marks the repeat state. "> " for active is checked first, so it wins over "~ " for
            // armed.
            if (RepeatProcessor.isActive(title)) {
                displayTitle = "> " + keyPrefix + title;
            } else if (RepeatProcessor.isArmed(title)) {
                displayTitle = "~ " + keyPrefix + title;
            } else {
                displayTitle = keyPrefix + title;
            }

            Component btnLabel;
            if (conflict) {
                // Conflict: red color to signal the issue
                btnLabel = Component.literal(displayTitle).withStyle(s -> s.withColor(0xFFFF5555));
            } else {
                btnLabel = Component.literal(displayTitle);
            }

            // Main command button (click to send)
            container.addContentButton(col5X, y, cmdBtnW, btnH,
                btnLabel,
                btn -> sendCommand(command), txtColor);
            // Repeat config button (click to open ContentCommandRepeat)
            container.addContentButton(col5X + cmdBtnW, y, 28, btnH,
                Component.literal("R"),
                btn -> container.open(new ContentCommandRepeat(title)), txtColor);
            // The row advances after every command, so after the loop y is already one row below
            // the last button.
            y += vSpacing;
        }
        if (y > maxContentBottom) maxContentBottom = y;
        // Because y has already moved past the last row, this bottom is that row's top plus
        // vSpacing. With no custom commands, it is the row just below Setup.
        col5Bottom = y; // last custom command button

        // ── Scroll clamp ──
        int totalContentBottom = maxContentBottom + scrollOffset;
        int maxScroll = Math.max(0, totalContentBottom - cardBottom);
        // maxContentBottom was measured at shifted positions, so adding scrollOffset gives the
        // unscrolled bottom. For example, with an unscrolled bottom of 600 and cardBottom 514,
        // maxScroll is 86, and a saved offset of 200 is clamped to 86.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Bottom buttons live in a fixed bar area (not affected by scroll)
        int barH = Math.max(26, btnH + 8);
        // Centers the bar buttons vertically. At height 540, btnH is 16 and the bar is 26, so by =
        // 514 + 5 = 519.
        int by = h - barH + (barH - btnH) / 2;
        int gap = 6;
        barBtnW = Math.max(60, w * 85 / REF_W);
        int totalW = barBtnW * barBtnCount + gap * (barBtnCount - 1);
        // Centers the four buttons horizontally. At width 960, barBtnW is 85, the total width is 4
        // * 85 + 3 * 6 = 358, and the first button starts at x 301.
        barBtnX0 = (container.width - totalW) / 2;
        barBtnY = by;
        barBtnH = btnH;
    }

    private String target() {
        // Uses the trimmed text from the player box, or "@p" when the box is blank. playerInput is
        // created in init, so init must have run first.
        String name = playerInput.getValue().trim();
        return name.isEmpty() ? "@p" : name;
    }

    private void resetAttributes(String target) {
        // Sends one "attribute ... base set" command per attribute listed by AttributeData, each
        // with its formatted default value.
        List<AttributeData.AttrEntry> attrs = AttributeData.getPlayerAttributes();
        for (AttributeData.AttrEntry entry : attrs) {
            sendCommand("attribute " + target + " " + entry.attributeId() + " base set "
                + AttributeData.formatDefault(entry.defaultValue()));
        }
        Minecraft.getInstance().player.sendSystemMessage(Component.literal("All attributes reset to defaults"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // The header height uses the same formula as init, so the title, cards and content rows
        // line up.
        int screenW = container.width;
        int screenH = container.height;

        // ── Title ──
        int headerH = Math.max(24, screenH * 30 / REF_H);
        String title = "Admin Command Tool";
        int titleW = Minecraft.getInstance().font.width(title);
        guiGraphics.text(Minecraft.getInstance().font, Component.literal(title),
            screenW / 2 - titleW / 2, 4, UITheme.TEXT, true);
        String subtitle = "Main Hub";
        int subW = Minecraft.getInstance().font.width(subtitle);
        // The subtitle sits at 4 + headerH - 16. With headerH 30 that is y 18, just under the
        // title at y 4.
        guiGraphics.text(Minecraft.getInstance().font, Component.literal(subtitle),
            screenW / 2 - subW / 2, 4 + headerH - 16, UITheme.TEXT_MUTED, true);

        // ── Section background cards (5 columns) ──
        int cardPad = 4;
        int cardTop = headerH + 4;
        int colBottomPad = 4;
        // Account for scroll offset applied to button positions
        int col1Bot = col1Bottom + scrollOffset + colBottomPad;
        int col2Bot = col2Bottom + scrollOffset + colBottomPad;
        int col3Bot = col3Bottom + scrollOffset + colBottomPad;
        int col4Bot = col4Bottom + scrollOffset + colBottomPad;
        int col5Bot = col5Bottom + scrollOffset + colBottomPad;
        drawCard(guiGraphics, col1X - cardPad, cardTop, sectionW + cardPad * 2, col1Bot - cardTop);
        drawCard(guiGraphics, col2X - cardPad, cardTop, sectionW + cardPad * 2, col2Bot - cardTop);
        drawCard(guiGraphics, col3X - cardPad, cardTop, sectionW + cardPad * 2, col3Bot - cardTop);
        drawCard(guiGraphics, col4X - cardPad, cardTop, sectionW + cardPad * 2, col4Bot - cardTop);
        drawCard(guiGraphics, col5X - cardPad, cardTop, sectionW + cardPad * 2, col5Bot - cardTop);
        // Bottom buttons live in the bar area (drawn by postRender), not in a card

        // ── Scrollbar indicator (right side of content area) ──
        int scrollCardBottom = getCardBottom(screenH);
        int visibleHeight = scrollCardBottom - cardTop;
        int totalContentBottom = maxContentBottom + scrollOffset;
        // The scrollbar is drawn only when the unscrolled content extends past the bar. That also
        // keeps maxScroll below positive, so the division is safe.
        if (totalContentBottom > scrollCardBottom) {
            int totalH = totalContentBottom - cardTop;
            // The thumb height is proportional to the visible fraction. With visible height 484
            // and total 570, it is 484 * 484 / 570 = 410. maxScroll is then 86, and at offset 43
            // the thumb top is cardTop + 74 * 43 / 86 = cardTop + 37.
            int barH = Math.max(16, (int) ((float) visibleHeight * visibleHeight / totalH));
            int maxScroll = totalH - visibleHeight;
            int barY = cardTop + (int) ((float) (visibleHeight - barH) * scrollOffset / maxScroll);
            int barX = screenW - 3;
            // Hovering anywhere from 2 pixels left of the thumb to the screen edge brightens it.
            boolean hoverBar = mouseX >= barX - 2 && mouseX < screenW;
            int barColor = hoverBar ? 0xAA9997A2 : 0x88605A66;
            guiGraphics.fill(barX, barY, barX + 2, barY + barH, barColor);
        }
    }

    /** Draw a semi-transparent section card with border. */
    private void drawCard(GuiGraphicsExtractor guiGraphics, int x, int y, int w, int h) {
        // Draws a faint translucent fill first, then a faint white outline on top.
        guiGraphics.fill(x, y, x + w, y + h, 0x33231C26);
        UITheme.drawBorder(guiGraphics, x, y, w, h, 0x33FFFFFF);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // Tooltip areas are rebuilt from yStart, scrollOffset and fixed row indices. Any change to
        // the row order in init must be repeated here.
        int sy = yStart - scrollOffset;

        Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, sy + vSpacing, btnW, Container.getButtonHeight(), container.width,
            "Target player name. Leave empty to target yourself.");
        // Row 9 of column 3 is the XP box (Players, input, four game modes, Heal, Feed and Kill
        // come before it). The hover area is a fixed 45 pixels wide from col3X.
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, sy + vSpacing * 9, 45, Container.getButtonHeight(), container.width,
            "Number of XP levels to add (negative to remove)");

        // ── Tick Rate buttons tooltips (column 1) ──
        int tickY = sy + vSpacing * 7;
        int halfW = btnW / 2 - 1;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X, tickY, halfW, Container.getButtonHeight(),
            container.width, "Double tick speed");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col1X + halfW + 2, tickY, halfW, Container.getButtonHeight(),
            container.width, "Halve tick speed");

        // ── Custom command tooltips + conflict warnings (column 5) ──
        int cmdY = sy + vSpacing * 2;
        int cmdBtnW = btnW - 28;
        List<Config.CustomCommand> cmds = Config.getInstance().getCustomCommands();
        for (int i = 0; i < cmds.size(); i++) {
            Config.CustomCommand cmd = cmds.get(i);
            int key = cmd.getKey();

            // Key conflict warning
            if (key >= 0 && ContentCustomCommands.isKeyConflicting(key, cmd.getTitle())) {
                // The warning is drawn only when a conflicting command name can actually be found.
                String cname = ContentCustomCommands.getConflictingName(key, cmd.getTitle());
                if (cname != null) {
                    Container.drawTooltip(guiGraphics, mouseX, mouseY, col5X, cmdY, cmdBtnW,
                        Container.getButtonHeight(), container.width,
                        "Conflicts with: " + cname);
                }
            }

            // Repeat config button tooltip
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col5X + cmdBtnW, cmdY, 28,
                Container.getButtonHeight(), container.width,
                "Configure auto-repeat for this command");

            cmdY += vSpacing;
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Returns true only when a suggestion manager used the key. Otherwise it reports the key
        // as unhandled.
        if (SuggestionManager.handleKeyPressed(keyCode, suggestionManagers)) return true;
        return false;
    }

    @Override
    public void tick(Container container) {
        // Each manager is ticked, then the labels are refreshed from the current player.
        for (SuggestionManager mgr : suggestionManagers) {
            mgr.tick();
        }
        LocalPlayer p = Minecraft.getInstance().player;
        // hpBtn being non-null means init has run, and init creates foodBtn, armorBtn and xpBtn in
        // the same pass.
        if (p != null && hpBtn != null) {
            // Health is truncated to whole numbers, so 19.5 of 20 shows as "HP: 19/20".
            hpBtn.setMessage(Component.literal("HP: " + (int) p.getHealth() + "/" + (int) p.getMaxHealth())
                .withStyle(s -> s.withColor(0xFF5555)));
            foodBtn.setMessage(Component.literal("Food: " + p.getFoodData().getFoodLevel())
                .withStyle(s -> s.withColor(0xAA5533)));
            armorBtn.setMessage(Component.literal("Armor: " + p.getArmorValue())
                .withStyle(s -> s.withColor(0x55AAFF)));
            xpBtn.setMessage(Component.literal("XP: " + calculateTotalXp(p.experienceLevel, p.experienceProgress))
                .withStyle(s -> s.withColor(0x55FF55)));
        }
    }

    @Override
    public String getTitle() { return "Main Hub"; }

    /** Height of the fixed bottom bar. */
    private static int getBottomBarH(int screenH) {
        // The same formula as init's btnH and barH, so the bar drawn here matches the layout.
        // Height 540 gives a 26-pixel bar and height 1080 gives 40.
        int barBtnH = Math.max(16, screenH * 16 / REF_H);
        return Math.max(26, barBtnH + 8);
    }
    /** Y coordinate where the scrollable card area ends (before the bottom bar). */
    private static int getCardBottom(int screenH) { return screenH - getBottomBarH(screenH); }

    // ── Scroll wheel support ──

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, Container container) {
        int h = container.height;
        int cardBottom = getCardBottom(h);
        // The unscrolled content bottom, recovered the same way as in init's clamp.
        int totalContentBottom = maxContentBottom + scrollOffset;
        int maxScroll = Math.max(0, totalContentBottom - cardBottom);

        int oldOffset = scrollOffset;
        // Each wheel step moves one row, and a downward scroll (negative scrollY) increases the
        // offset. The cast truncates, so a fractional delta of 0.5 moves nothing.
        int newOffset = scrollOffset - (int) scrollY * vSpacing;
        scrollOffset = Math.max(0, Math.min(maxScroll, newOffset));

        // Widgets are rebuilt and init rerun only when the clamped offset actually changed. The
        // method then returns true to report the scroll as handled.
        if (scrollOffset != oldOffset) {
            container.rebuildWidgets();
            init(container);
            return true;
        }
        return false;
    }

    @Override
    public int[] getScrollClipBounds(Container container) {
        // Returns the area between the header and the bottom bar as {0, top, width, bottom} when
        // content overflows, and null when everything fits.
        int h = container.height;
        int headerH = Math.max(24, h * 30 / REF_H);
        int cardTop = headerH + 4;
        int cardBottom = getCardBottom(h);
        int totalContentBottom = maxContentBottom + scrollOffset;
        if (totalContentBottom > cardBottom) {
            return new int[]{0, cardTop, container.width, cardBottom};
        }
        return null;
    }

    // ── Bottom bar overlay ──

    @Override
    public void postRender(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int screenW = container.width;
        int screenH = container.height;
        // The bar's size and position come from the same getBottomBarH formula that init used for
        // barBtnY.
        int barH = getBottomBarH(screenH);
        int barY = screenH - barH;

        // Solid bottom bar background
        guiGraphics.fill(0, barY, screenW, screenH, UITheme.SURFACE_DARK);
        // A one-pixel lighter line along the top edge separates the bar from the content.
        guiGraphics.fill(0, barY, screenW, barY + 1, UITheme.SURFACE_MED);

        int gap = 6;
        String[] labels = {"Settings", "Back", "Config Folder", "Reload"};
        int[] btnX = new int[barBtnCount];
        for (int i = 0; i < barBtnCount; i++) {
            // Same x formula as mouseClicked. The two must match, or clicks would land on a
            // different button than the one drawn.
            btnX[i] = barBtnX0 + i * (barBtnW + gap);
        }
        int txtColor = Config.getInstance().getTextColor();
        for (int i = 0; i < barBtnCount; i++) {
            boolean hover = mouseX >= btnX[i] && mouseX < btnX[i] + barBtnW
                         && mouseY >= barBtnY && mouseY < barBtnY + barBtnH;
            // The pressed look comes from the live left-button state while the cursor is over the
            // button.
            boolean pressed = hover && Minecraft.getInstance().mouseHandler.isLeftPressed();
            UITheme.drawButton(guiGraphics, btnX[i], barBtnY, barBtnW, barBtnH, hover, pressed);
            Minecraft mc = Minecraft.getInstance();
            String text = labels[i];
            int textWidth = mc.font.width(text);
            // (barBtnH - 8) / 2 centers an 8-pixel line vertically within the button.
            int textY = barBtnY + (barBtnH - 8) / 2;
            // Horizontal padding is 4% of the width, at least 2 pixels. At barBtnW 85 this gives
            // 3, so labels up to 79 pixels fit without scrolling.
            int pad = Math.max(2, (int)(barBtnW * 0.04));
            int availW = barBtnW - pad * 2;

            if (textWidth <= availW) {
                int textX = btnX[i] + (barBtnW - textWidth) / 2;
                guiGraphics.text(mc.font, Component.literal(text), textX, textY, txtColor, true);
            } else {
                // Scrolling marquee
                int scrollRange = textWidth - availW + 4;
                long now = System.currentTimeMillis();
                long travelMs = Math.max(1500, scrollRange * 25);
                long pauseMs = 800;
                long cycleMs = travelMs * 2 + pauseMs * 2;
                long phase = now % cycleMs;

                int scrollPx;
                if (phase < travelMs) {
                    scrollPx = (int) ((double) phase / travelMs * scrollRange);
                } else if (phase < travelMs + pauseMs) {
                    scrollPx = scrollRange;
                } else if (phase < travelMs * 2 + pauseMs) {
                    long back = phase - travelMs - pauseMs;
                    scrollPx = scrollRange - (int) ((double) back / travelMs * scrollRange);
                } else {
                    scrollPx = 0;
                }

                // The scissor clips the moving text to the button's padded interior.
                guiGraphics.enableScissor(btnX[i] + pad, barBtnY,
                    btnX[i] + barBtnW - pad, barBtnY + barBtnH);
                guiGraphics.text(mc.font, Component.literal(text),
                    btnX[i] + pad - scrollPx, textY, txtColor, true);
                guiGraphics.disableScissor();
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button, Container container) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        // Hit-test bottom bar buttons
        int gap = 6;
        // First checks that the click is on the button row, then each button's x span using
        // postRender's geometry. The index order matches the labels array: Settings, Back, Config
        // Folder, Reload.
        if (my >= barBtnY && my < barBtnY + barBtnH) {
            for (int i = 0; i < barBtnCount; i++) {
                int bx = barBtnX0 + i * (barBtnW + gap);
                if (mx >= bx && mx < bx + barBtnW) {
                    Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    switch (i) {
                        case 0 -> { container.open(new ContentSettings()); return true; }
                        // Back closes the whole GUI by clearing the current screen.
                        case 1 -> { Minecraft.getInstance().gui.setScreen(null); return true; }
                        case 2 -> { openConfigDir(); return true; }
                        case 3 -> { Config.reload(); Minecraft.getInstance().player.sendSystemMessage(Component.literal("Config reloaded")); return true; }
                    }
                }
            }
        }
        // Clicks outside the bar buttons return false.
        return false;
    }

    // ── Helpers ──

    private static void sendCommand(String command) {
        // Every command this screen sends goes through CommandLogger.
        CommandLogger.sendCommand(command);
    }

    private static void openConfigDir() {
        try {
            // Opens the loader's config folder with the system file browser. Any exception,
            // including from platforms without desktop support, is swallowed silently.
            Desktop.getDesktop().open(FabricLoader.getInstance().getConfigDir().toFile());
        } catch (Exception ignored) {}
    }

    /** Calculate total XP points from level and progress. */
    private static int calculateTotalXp(int level, float progress) {
        // Sums the full bar capacity of every level below the current one, then adds the filled
        // share of the current bar. Level 2 at 0.5 gives 7 + 9 + (int)(0.5 * 11) = 21.
        int total = 0;
        for (int i = 0; i < level; i++) total += xpBarCapacity(i);
        total += (int) (progress * xpBarCapacity(level));
        return total;
    }

    /** XP required to complete bar at the given level (Minecraft formula). */
    private static int xpBarCapacity(int level) {
        // The formula changes at levels 15 and 30: level 14 needs 35 points, level 15 needs 37 and
        // level 30 needs 112.
        if (level >= 30) return 9 * level - 158;
        if (level >= 15) return 5 * level - 38;
        return 2 * level + 7;
    }

    /** Map a key code to a readable short name. */
    private static String getKeyName(int keyCode) {
        // Function keys F1-F12
        if (keyCode >= 58 && keyCode <= 69) return "F" + (1 + (keyCode - 58));
        // Named keys
        return switch (keyCode) {
            // Codes 58 to 69 have already become F1 to F12 above; for example, 60 gives "F3". The
            // cases below map fixed single keys.
            case 40 -> "Enter";
            case 41 -> "Esc";
            case 42 -> "Bksp";
            case 43 -> "Tab";
            case 44 -> "Space";
            case 45 -> "-";
            case 46 -> "=";
            case 47 -> "[";
            case 48 -> "]";
            case 49 -> "\\";
            case 51 -> ";";
            case 52 -> "'";
            case 53 -> "`";
            case 54 -> ",";
            case 55 -> ".";
            case 56 -> "/";
            case 57 -> "Caps";
            case 73 -> "Ins";
            case 74 -> "Home";
            case 75 -> "PgUp";
            case 76 -> "Del";
            case 77 -> "End";
            case 78 -> "PgDn";
            case 79 -> "Right";
            case 80 -> "Left";
            case 81 -> "Down";
            case 82 -> "Up";
            case 224 -> "LCtrl";
            case 225 -> "LShift";
            case 226 -> "LAlt";
            case 228 -> "RCtrl";
            case 229 -> "RShift";
            case 230 -> "RAlt";
            // The ranges here do not overlap. 89 gives "Num1" and 98 gives "Num0" through the
            // modulo, 30 gives "1" and 39 gives "0", and 4 to 29 give "A" to "Z".
            default -> {
                // Numpad: 89 to 97 are 1 to 9 and 98 is 0
                if (keyCode >= 89 && keyCode <= 98) yield "Num" + ((keyCode - 88) % 10);
                // Number row: 30 to 38 are 1 to 9 and 39 is 0
                if (keyCode >= 30 && keyCode <= 39) yield String.valueOf((char) ('0' + (keyCode - 29) % 10));
                // Letters A-Z
                if (keyCode >= 4 && keyCode <= 29) yield String.valueOf((char) ('A' + (keyCode - 4)));
                // Any code not covered, such as 50, is shown as "Key#" followed by the number.
                yield "Key#" + keyCode;
            }
        };
    }

}
