/*
 * Builds a paged screen of buttons that send gamerule commands. init resets both page counters,
 * loadRules fills the boolean and integer rule lists from the singleplayer server or from the
 * built-in fallback tables, and rebuild lays out every widget from those lists and the two
 * counters. Each page button changes a counter and calls rebuild again. rebuild first saves typed
 * numbers into the static numericValues map, so they survive page changes and later openings of
 * the screen.
 */
package galdetra.admincommandtool.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;
import net.minecraft.world.level.gamerules.GameRules;

public class ContentGamerules implements IContent {
    private int yStart;

    private int spacing;

    /**
     * Boolean rules fill two columns of this many rows, so one page holds twice this count.
     */
    private static final int ROWS_PER_PAGE = 10;
    /**
     * Integer rules are listed one per row, this many per page.
     */
    private static final int NUMERIC_PER_PAGE = 5;

    private List<String> booleanRules = new ArrayList<>();
    private List<String> integerRules = new ArrayList<>();
    /**
     * Static, so typed and default values are shared by every instance for as long as the class is
     * loaded; keyed by rule id and holding the text last typed or set.
     */
    private static final Map<String, String> numericValues = new HashMap<>();
    /**
     * Sized to the whole integer rule list by rebuild, but only the slots of the shown numeric
     * page hold boxes; the rest stay null.
     */
    private EditBox[] numericEditBoxes;
    private int currentPage = 0;
    private int currentNumericPage = 0;

    /**
     * Used only when there is no singleplayer server; these names are added in this order and are
     * not sorted.
     */
    private static final String[] FALLBACK_BOOLEAN = {
        "keep_inventory", "mob_griefing", "spawn_mobs", "advance_time", "advance_weather",
        "natural_health_regeneration", "fall_damage", "fire_damage", "show_death_messages",
        "mob_drops", "block_drops", "entity_drops", "drowning_damage", "pvp",
        "freeze_damage", "send_command_feedback", "command_block_output", "spawn_phantoms",
        "immediate_respawn", "spawn_patrols", "spawn_wandering_traders", "spawn_monsters",
        "spawn_wardens", "universal_anger", "forgive_dead_players", "tnt_explodes",
        "spread_vines", "limited_crafting", "spectators_generate_chunks", "command_blocks_work",
        "spawner_blocks_work", "reduced_debug_info", "show_advancement_messages",
        "log_admin_commands", "lava_source_conversion", "water_source_conversion",
        "ender_pearls_vanish_on_death", "global_sound_events", "block_explosion_drop_decay",
        "mob_explosion_drop_decay", "tnt_explosion_drop_decay", "projectiles_can_break_blocks",
        "elytra_movement_check", "player_movement_check", "locator_bar",
        "allow_entering_nether_using_portals", "raids"
    };

    /**
     * Pairs of rule id and starting text; the text goes into numericValues only if that id has no
     * value yet.
     */
    private static final String[][] FALLBACK_INTEGER = {
        {"random_tick_speed", "3"},
        {"players_sleeping_percentage", "100"},
        {"respawn_radius", "10"},
        {"max_entity_cramming", "24"},
        {"max_minecart_speed", "8"},
        {"fire_spread_radius_around_player", "128"},
        {"max_snow_accumulation_height", "1"},
        {"players_nether_portal_default_delay", "80"},
        {"players_nether_portal_creative_delay", "0"},
        {"max_command_sequence_length", "65536"},
        {"max_command_forks", "65536"},
        {"max_block_modifications", "32768"}
    };

    @Override
    public void init(Container container) {
        // Both counters restart at zero because rebuild indexes the lists by them, and loadRules
        // may change the list sizes.
        this.currentPage = 0;
        this.currentNumericPage = 0;
        loadRules();
        rebuild(container);
    }

    private void loadRules() {
        this.booleanRules.clear();
        this.integerRules.clear();

        // Null when no integrated server is running, in which case the fallback tables are used.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            GameRules gameRules = server.getGameRules();
            // Only visitBoolean and visitInteger are overridden here, so only those two kinds of
            // rule are collected.
            gameRules.visitGameRuleTypes(new GameRuleTypeVisitor() {
                public void visitBoolean(GameRule<Boolean> rule) {
                    ContentGamerules.this.booleanRules.add(rule.id());
                }

                public void visitInteger(GameRule<Integer> rule) {
                    ContentGamerules.this.integerRules.add(rule.id());
                    // A value already in the map, such as one typed earlier, wins over the rule's
                    // default.
                    if (!ContentGamerules.numericValues.containsKey(rule.id())) {
                        ContentGamerules.numericValues.put(rule.id(), rule.defaultValue().toString());
                    }
                }
            });
            // Alphabetical order makes page contents depend only on the set of rules, not on visit
            // order.
            this.booleanRules.sort(Comparator.naturalOrder());
            this.integerRules.sort(Comparator.naturalOrder());
        } else {
            for (String name : FALLBACK_BOOLEAN) {
                this.booleanRules.add(name);
            }
            for (String[] entry : FALLBACK_INTEGER) {
                this.integerRules.add(entry[0]);
                if (!numericValues.containsKey(entry[0])) {
                    numericValues.put(entry[0], entry[1]);
                }
            }
        }
    }

    private void rebuild(Container container) {
        // The numbers typed on the current page are kept before the boxes are recreated, so no
        // page button loses them. Text is kept untrimmed, even when empty.
        if (this.numericEditBoxes != null) {
            for (int j = 0; j < this.integerRules.size(); j++) {
                // Array indices match integerRules indices, and only the shown page's slots are
                // non-null, so only those values are saved.
                EditBox eb = this.numericEditBoxes[j];
                if (eb != null) {
                    numericValues.put(this.integerRules.get(j), eb.getValue());
                }
            }
        }
        // Called after the save above, so the old boxes are read before the widgets are rebuilt.
        container.rebuildWidgets();

        // These evaluate to 20 and 16: rows start 20 pixels down and sit 16 pixels apart.
        this.yStart = Math.max(14, 20);
        this.spacing = Math.max(8, 16);

        final int cx = Container.getContentButtonX();
        final int rx = Container.getCategoryButtonX();
        final int bw = Container.getButtonWidth();
        // Rule labels fill the space between the content and category columns, and True and False
        // each take half the button width with a 2-pixel gap between them.
        final int labelW = rx - cx;
        final int halfBtn = (bw - 2) / 2;
        // The second boolean column starts 36 pixels right of the first column's buttons and
        // repeats the same label-plus-buttons layout.
        final int g2X = rx + bw + Math.max(10, 36);
        final int g2rx = g2X + labelW + 4;

        // Ceiling division with at least one page: 47 rules give (47 + 19) / 20 = 3 pages, and an
        // empty list still shows 1/1.
        int totalPages = Math.max(1, (this.booleanRules.size() + ROWS_PER_PAGE * 2 - 1) / (ROWS_PER_PAGE * 2));

        // Row i shows rule pageStart + i on the left and pageStart + 10 + i on the right; on page
        // index 2 of 47 rules that is 40 to 46 on the left and nothing on the right.
        int pageStart = this.currentPage * ROWS_PER_PAGE * 2;
        int y = this.yStart;
        for (int i = 0; i < ROWS_PER_PAGE; i++) {
            int idx1 = pageStart + i;
            // Stops at the first missing left entry, since the matching right entry has a larger
            // index and is missing too.
            if (idx1 >= this.booleanRules.size()) break;
            String rule1 = this.booleanRules.get(idx1);

            // A button with an empty handler serves as a label.
            container.addContentButton(cx, y, labelW, Container.getButtonHeight(),
                Component.literal(rule1).withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
            container.addContentButton(rx, y, halfBtn, Container.getButtonHeight(),
                Component.literal("True"), btn -> sendCommand("gamerule " + rule1 + " true"));
            container.addContentButton(rx + halfBtn + 2, y, halfBtn, Container.getButtonHeight(),
                Component.literal("False"), btn -> sendCommand("gamerule " + rule1 + " false"));

            int idx2 = pageStart + ROWS_PER_PAGE + i;
            if (idx2 < this.booleanRules.size()) {
                String rule2 = this.booleanRules.get(idx2);
                container.addContentButton(g2X, y, labelW, Container.getButtonHeight(),
                    Component.literal(rule2).withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
                container.addContentButton(g2rx, y, halfBtn, Container.getButtonHeight(),
                    Component.literal("True"), btn -> sendCommand("gamerule " + rule2 + " true"));
                container.addContentButton(g2rx + halfBtn + 2, y, halfBtn, Container.getButtonHeight(),
                    Component.literal("False"), btn -> sendCommand("gamerule " + rule2 + " false"));
            }

            y += this.spacing;
        }

        int boolNavY = y + 6;
        int pageBtnW = 50;
        int pageLabelW = 40;
        // Page buttons sit in the second column under the boolean grid; each changes the counter
        // and rebuilds the whole screen.
        Button prevBtn = container.addContentButton(g2X, boolNavY, pageBtnW, Container.getButtonHeight(),
            Component.literal("<< Prev"), btn -> {
                this.currentPage--;
                rebuild(container);
            });
        // Disabling the buttons at the ends keeps currentPage within 0 to totalPages - 1.
        prevBtn.active = (this.currentPage > 0);
        container.addContentButton(g2X + pageBtnW + 4, boolNavY, pageLabelW, Container.getButtonHeight(),
            Component.literal((this.currentPage + 1) + "/" + totalPages).withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
        Button nextBtn = container.addContentButton(g2X + pageBtnW + 4 + pageLabelW + 4, boolNavY, pageBtnW, Container.getButtonHeight(),
            Component.literal("Next >>"), btn -> {
                this.currentPage++;
                rebuild(container);
            });
        nextBtn.active = (this.currentPage < totalPages - 1);

        int numericY = boolNavY + this.spacing;
        container.addContentButton(cx, numericY, 130, Container.getButtonHeight(),
            Component.literal("Numeric Gamerules").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), btn -> {});

        int rowY = numericY + this.spacing;
        int startIdx = this.currentNumericPage * NUMERIC_PER_PAGE;
        int endIdx = Math.min(startIdx + NUMERIC_PER_PAGE, this.integerRules.size());
        // A fresh array is made on each rebuild, and a Set handler reads whichever box is in its
        // slot at click time.
        this.numericEditBoxes = new EditBox[this.integerRules.size()];
        for (int i = startIdx; i < endIdx; i++) {
            String ruleName = this.integerRules.get(i);
            // Shows the saved text, or 0 if no value has ever been stored for this rule.
            String defaultVal = numericValues.getOrDefault(ruleName, "0");
            container.addContentButton(cx, rowY, labelW, Container.getButtonHeight(),
                Component.literal(ruleName).withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
            EditBox eb = container.addEditBox(rx, rowY, 60, Container.getEditBoxHeight(), Component.literal("Value"));
            eb.setMaxLength(2048);
            eb.setValue(defaultVal);
            final int idx = i;
            container.addContentButton(rx + 64, rowY, bw - 64, Container.getButtonHeight(),
                Component.literal("Set"), btn -> {
                    // The text is trimmed and an empty value sends nothing; any other text is
                    // stored and sent as typed.
                    String val = this.numericEditBoxes[idx].getValue().trim();
                    if (!val.isEmpty()) {
                        numericValues.put(this.integerRules.get(idx), val);
                        sendCommand("gamerule " + this.integerRules.get(idx) + " " + val);
                    }
                });
            this.numericEditBoxes[i] = eb;
            rowY += this.spacing;
        }

        // Same ceiling division: 12 rules at 5 per page give (12 + 4) / 5 = 3 pages, the last
        // showing rules 10 and 11.
        int totalNumPages = Math.max(1, (this.integerRules.size() + NUMERIC_PER_PAGE - 1) / NUMERIC_PER_PAGE);
        // Center of a label-plus-button row: Prev spans center - 74 to center - 24, the 40-wide
        // page label spans center - 20 to center + 20, and Next starts at center + 24, leaving
        // 4-pixel gaps.
        int rowCenter = cx + (labelW + bw) / 2;
        Button numPrevBtn = container.addContentButton(rowCenter - 74, rowY,
            pageBtnW, Container.getButtonHeight(), Component.literal("<< Prev"), btn -> {
                this.currentNumericPage--;
                rebuild(container);
            });
        numPrevBtn.active = (this.currentNumericPage > 0);
        container.addContentButton(rowCenter - pageLabelW / 2, rowY,
            pageLabelW, Container.getButtonHeight(),
            Component.literal((this.currentNumericPage + 1) + "/" + totalNumPages)
            .withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
        Button numNextBtn = container.addContentButton(rowCenter + pageLabelW / 2 + 4, rowY,
            pageBtnW, Container.getButtonHeight(), Component.literal("Next >>"), btn -> {
                this.currentNumericPage++;
                rebuild(container);
            });
        numNextBtn.active = (this.currentNumericPage < totalNumPages - 1);

        // The Back button sits 30 pixels above the bottom edge, centered, and opens the main
        // content screen.
        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
            CommonComponents.GUI_BACK, btn -> container.open(new ContentMain()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Gamerules"),
            container.width / 2 - 30, 10, UITheme.TEXT, true);
    }

    @Override
    public void tick(Container container) {}

    @Override
    public String getTitle() {
        return "Gamerules";
    }

    private static void sendCommand(String command) {
        // Every gamerule button goes through this one method to CommandLogger.
        CommandLogger.sendCommand(command);
    }
}
