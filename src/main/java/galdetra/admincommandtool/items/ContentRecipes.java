/*
 * Shows two columns of recipe and advancement commands for a target player. init resets the tab
 * state, reads the advancement tabs with loadTabs, then rebuild lays out every widget. rebuild
 * runs again whenever the tab selection or the tab count changes, because button labels are fixed
 * when the buttons are created. tabIds and tabNames are parallel lists, and currentTabIndex must
 * stay inside them; the cycle button and tick both keep it there. For the first 100 ticks, tick
 * re-reads the tabs so server data that arrives after the screen opens can replace the fallback
 * list.
 */
package galdetra.admincommandtool.items;

import java.util.ArrayList;
import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.gui.Container;
import galdetra.admincommandtool.gui.ContentMain;
import galdetra.admincommandtool.gui.IContent;
import galdetra.admincommandtool.gui.SuggestionManager;
import galdetra.admincommandtool.gui.UITheme;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class ContentRecipes implements IContent {
    private int yStart;
    private int spacing;
    /**
     * Horizontal offset of the advancement column from the button column, stored so renderOverlay
     * can place its tooltip.
     */
    private int col2XOff;

    private EditBox playerInput;
    private EditBox recipeInput;
    private SuggestionManager playerSuggestion;
    private SuggestionManager recipeSuggestion;
    private List<SuggestionManager> suggestionManagers = List.of();

    private int currentTabIndex = 0;
    /**
     * Ticks counted since init, up to 100; it drives the tab refresh in tick.
     */
    private int refreshCooldown = 0;

    /**
     * Parallel lists: the ID at an index is the root used by the tab commands, and the name at the
     * same index is shown on the cycle button.
     */
    private List<String> tabIds = new ArrayList<>();
    private List<String> tabNames = new ArrayList<>();

    /**
     * Used only when no root with display info could be read; the two arrays must keep the same
     * length and order.
     */
    private static final String[] FALLBACK_TAB_IDS = {
        "minecraft:story/root",
        "minecraft:nether/root",
        "minecraft:end/root",
        "minecraft:adventure/root",
        "minecraft:husbandry/root",
    };
    private static final String[] FALLBACK_TAB_NAMES = {
        "Story", "Nether", "The End", "Adventure", "Husbandry"
    };

    @Override
    public void init(Container container) {
        // Resets the tab selection and the refresh counter on each init.
        currentTabIndex = 0;
        refreshCooldown = 0;
        loadTabs();
        rebuild(container);
    }

    private void loadTabs() {
        tabIds.clear();
        tabNames.clear();
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Roots without display info are skipped. A failure on one root is printed and the rest
        // still load, while a failure to reach the tree at all leaves the list empty.
        if (connection != null) {
            try {
                ClientAdvancements advancements = connection.getAdvancements();
                AdvancementTree tree = advancements.tree();
                for (AdvancementNode root : tree.roots()) {
                    try {
                        AdvancementHolder holder = root.holder();
                        Advancement advancement = root.advancement();
                        if (advancement.display().isEmpty()) continue;
                        tabIds.add(holder.id().toString());
                        tabNames.add(advancement.display().get().title().getString());
                    } catch (Exception e) {
                        System.out.println("[ACT] Failed to load advancement tab: " + e);
                    }
                }
            } catch (Exception e) {
                System.out.println("[ACT] Failed to access advancement tree: " + e);
            }
        }
        // The list is never left empty, so the modulo and get calls on currentTabIndex elsewhere
        // always find an entry.
        if (tabIds.isEmpty()) {
            for (int i = 0; i < FALLBACK_TAB_IDS.length; i++) {
                tabIds.add(FALLBACK_TAB_IDS[i]);
                tabNames.add(FALLBACK_TAB_NAMES[i]);
            }
        }
    }

    private void rebuild(Container container) {
        // The target player is saved before the widgets are rebuilt because the edit box is
        // recreated and would otherwise lose what was typed.
        String typedTarget = playerInput != null ? playerInput.getValue() : Container.globalPlayerName;
        container.rebuildWidgets();

        yStart = 30;
        spacing = 22;
        // The second column starts at least 80 pixels right of the first; a 600-wide screen gives
        // 108.
        col2XOff = Math.max(80, container.width * 18 / 100);

        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        int col2X = cx + col2XOff;

        playerInput = container.addEditBox(cx, yStart, bw, 20, Component.literal("Target player"));
        playerInput.setMaxLength(2048);
        playerInput.setValue(typedTarget);
        playerSuggestion = new SuggestionManager(playerInput, SuggestionManager.SuggestionType.PLAYER_NAMES);
        playerInput.setResponder(val -> {
            Container.globalPlayerName = val;
            playerSuggestion.update(val);
        });

        int y = yStart + spacing;
        // A button with an empty action serves as a coloured section heading.
        container.addContentButton(cx, y, bw, 20,
            Component.literal("RECIPES").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
            btn -> {}
        );
        y += spacing;

        // The * argument applies the recipe command to every recipe.
        container.addContentButton(cx, y, bw, 20,
            Component.literal("Unlock All Recipes"),
            btn -> sendCommand("recipe give " + target() + " *")
        );
        y += spacing;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Lock All Recipes"),
            btn -> sendCommand("recipe take " + target() + " *")
        );
        y += spacing;

        // The recipe box starts empty on every rebuild, including each tab change.
        recipeInput = container.addEditBox(cx, y, bw, 20, Component.literal("Recipe ID"));
        recipeInput.setMaxLength(2048);
        recipeSuggestion = new SuggestionManager(recipeInput, SuggestionManager.SuggestionType.RECIPE_IDS);
        recipeInput.setResponder(val -> recipeSuggestion.update(val));
        y += spacing;

        // Two half buttons and a 4-pixel gap fill the full width: bw 150 gives 73 + 4 + 73.
        int halfW = (bw - 4) / 2;
        container.addContentButton(cx, y, halfW, 20,
            Component.literal("Give Recipe"),
            btn -> sendCommand("recipe give " + target() + " " + recipeInput.getValue().trim())
        );
        container.addContentButton(cx + halfW + 4, y, halfW, 20,
            Component.literal("Take Recipe"),
            btn -> sendCommand("recipe take " + target() + " " + recipeInput.getValue().trim())
        );
        y += spacing;

        container.addContentButton(cx, y, halfW, 20,
            Component.literal("< Items"),
            btn -> container.open(new ContentCustomItem())
        );
        container.addContentButton(cx + halfW + 4, y, halfW, 20,
            Component.literal("Enchantments >"),
            btn -> container.open(new ContentEnchantment())
        );

        // Set after both managers exist; tick and keyPressed walk through this list.
        suggestionManagers = List.of(playerSuggestion, recipeSuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);

        int ay = yStart + spacing;
        container.addContentButton(col2X, ay, bw, 20,
            Component.literal("ADVANCEMENTS").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
            btn -> {}
        );
        ay += spacing;

        // The everything argument grants or revokes every advancement.
        container.addContentButton(col2X, ay, halfW, 20,
            Component.literal("Grant All"),
            btn -> sendCommand("advancement grant " + target() + " everything")
        );
        container.addContentButton(col2X + halfW + 4, ay, halfW, 20,
            Component.literal("Revoke All"),
            btn -> sendCommand("advancement revoke " + target() + " everything")
        );
        ay += spacing;

        // The label is the current tab name. Clicking wraps to the first tab after the last (index
        // 4 of 5 goes to 0) and rebuilds so the label changes.
        container.addContentButton(col2X, ay, bw, 20,
            Component.literal("> " + tabNames.get(currentTabIndex)).withStyle(s -> s.withColor(Config.getInstance().getTextColor())),
            btn -> {
                currentTabIndex = (currentTabIndex + 1) % tabIds.size();
                rebuild(container);
            }
        );
        ay += spacing;

        // The from form applies to the chosen tab's root and every advancement below it.
        container.addContentButton(col2X, ay, halfW, 20,
            Component.literal("Grant Tab"),
            btn -> sendCommand("advancement grant " + target() + " from " + tabIds.get(currentTabIndex))
        );
        container.addContentButton(col2X + halfW + 4, ay, halfW, 20,
            Component.literal("Revoke Tab"),
            btn -> sendCommand("advancement revoke " + target() + " from " + tabIds.get(currentTabIndex))
        );
        ay += spacing;

        // The Back button sits centred, 30 pixels above the bottom edge.
        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 40, by, 80, 20,
            Component.literal("< Back"),
            btn -> container.open(new ContentMain())
        );
    }

    private String target() {
        // An empty box falls back to the @p selector.
        String name = playerInput.getValue().trim();
        return name.isEmpty() ? "@p" : name;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Items - Recipes & Advancements"), container.width / 2 - 90, 10, UITheme.TEXT, false);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();

        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, yStart, Container.getButtonWidth(), 20, container.width,
                "Target player name. Leave empty to target yourself.");

        // These positions must match rebuild: the recipe box is the fourth row below the player
        // box, and the tab button is the third row of the second column.
        int recipeBoxY = yStart + spacing * 4;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, recipeBoxY, Container.getButtonWidth(), 20, container.width,
                "Recipe ID to grant/take (e.g. minecraft:stone_sword)");

        int col2X = cx + col2XOff;
        int ay = yStart + spacing * 3;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col2X, ay, Container.getButtonWidth(), 20, container.width,
                "Tab: " + tabNames.get(currentTabIndex) + " \u2014 click to cycle");
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // On this screen only the suggestion lists handle keys.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        for (SuggestionManager mgr : suggestionManagers) mgr.tick();
        // Re-read advancement tabs every 20 ticks during the first 100 ticks
        if (refreshCooldown < 100) {
            refreshCooldown++;
            if (refreshCooldown % 20 == 0) {
                // The count is kept from before the reload so a change can be detected.
                int oldSize = tabIds.size();
                loadTabs();
                // A rebuild happens only when the number of tabs changed. This covers the switch
                // from fallback tabs to server tabs, and resets the index so it points at a valid
                // entry.
                if (tabIds.size() != oldSize) {
                    currentTabIndex = 0;
                    rebuild(container);
                }
            }
        }
    }

    @Override
    public String getTitle() { return "Recipes"; }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }
}
