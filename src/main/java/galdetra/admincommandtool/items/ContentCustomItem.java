/*
 * Builds a give-item screen with a column of edit boxes and command buttons on the left and a
 * scrollable, searchable grid of every registered item on the right. init lays out the widgets and
 * works out the grid geometry (gridX, gridY, gridW, gridCols), which the drawing, hit-testing and
 * scrolling methods all read later, so it must run before them. The search box narrows
 * filteredItems, and scrollOffset, counted in rows, chooses which part of that list is drawn and
 * clicked. Clicking a slot fills the item box and, when instant give is on, sends a give command
 * at once. The buttons build give and clear commands from the boxes and send them through
 * CommandLogger.
 */
package galdetra.admincommandtool.items;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.gui.Container;
import galdetra.admincommandtool.gui.ContentMain;
import galdetra.admincommandtool.gui.IContent;
import galdetra.admincommandtool.gui.SuggestionManager;
import galdetra.admincommandtool.gui.UITheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ContentCustomItem implements IContent {
    private EditBox playerInput;
    private EditBox itemInput;
    private EditBox countInput;
    private EditBox searchInput;
    private SuggestionManager playerSuggestion;
    private SuggestionManager itemSuggestion;
    /**
     * Starts empty so tick and keyPressed have nothing to walk through before init replaces it
     * with the two managers.
     */
    private List<SuggestionManager> suggestionManagers = List.of();

    private int yStart;
    private int spacing;

    /**
     * filteredItems is the subset of allItems shown in the grid, in the same sorted order; a
     * slot's index into it is row * gridCols + col.
     */
    private List<Identifier> filteredItems = new ArrayList<>();
    private List<Identifier> allItems = new ArrayList<>();
    /**
     * Number of whole grid rows scrolled past; 0 puts the first row at gridY.
     */
    private int scrollOffset = 0;
    private int gridCols;
    private static final int SLOT_SIZE = 20;

    /**
     * Static, so the last item ID and count typed survive when a new instance of this screen is
     * opened, since each navigation creates a fresh object.
     */
    private static String lastItemId = "minecraft:diamond";
    private static String lastCount = "1";

    private int gridX;
    private int gridY;
    private int gridW;
    private Container container;

    @Override
    public void init(Container container) {
        this.container = container;
        // The search text is kept so the recreated box still shows the filter the grid keeps.
        String query = searchInput != null ? searchInput.getValue() : "";
        container.rebuildWidgets();

        this.yStart = 40;
        this.spacing = 24;

        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();

        // The registry is read and sorted only on the first init of an instance; later inits keep
        // both lists, including any active filter.
        if (allItems.isEmpty()) {
            allItems.addAll(BuiltInRegistries.ITEM.keySet());
            allItems.sort(Comparator.comparing(Identifier::toString));
            filteredItems.addAll(allItems);
        }

        // The grid starts at least 80 pixels right of the button column, and further right on wide
        // screens: a 600-wide screen gives 600 * 18 / 100 = 108. The rest of the width, minus an
        // 8-pixel margin, is split into 20-pixel slots, so gridW 205 gives 10 columns, and never
        // fewer than 4.
        gridX = cx + Math.max(80, container.width * 18 / 100);
        gridW = container.width - gridX - 8;
        gridCols = Math.max(4, gridW / SLOT_SIZE);
        gridY = yStart;

        playerInput = container.addEditBox(cx, yStart, bw, 20, Component.literal("Target player"));
        playerInput.setMaxLength(2048);
        playerInput.setValue(Container.globalPlayerName);
        searchInput = container.addEditBox(gridX, yStart, gridW, 20, Component.literal("Search items"));
        searchInput.setMaxLength(2048);
        searchInput.setValue(query);
        // A new filter resets the scroll to the top so the offset cannot point past the end of a
        // shorter list.
        searchInput.setResponder(val -> {
            filterItems(val);
            scrollOffset = 0;
        });

        // The grid begins one row below the search box.
        gridY = yStart + spacing;

        itemInput = container.addEditBox(cx, yStart + spacing, bw, 20, Component.literal("Item ID"));
        itemInput.setMaxLength(2048);
        itemInput.setValue(lastItemId);

        playerSuggestion = new SuggestionManager(playerInput, SuggestionManager.SuggestionType.PLAYER_NAMES);
        itemSuggestion = new SuggestionManager(itemInput, SuggestionManager.SuggestionType.ITEM_IDS);
        suggestionManagers = List.of(playerSuggestion, itemSuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);

        // Typing a name stores it as the shared player name, so the target carries over to the
        // next screen opened.
        playerInput.setResponder(val -> { Container.globalPlayerName = val; playerSuggestion.update(val); });
        itemInput.setResponder(val -> { itemSuggestion.update(val); lastItemId = val; });

        countInput = container.addEditBox(cx, yStart + spacing * 2, bw, 20, Component.literal("Count"));
        countInput.setMaxLength(2048);
        countInput.setValue(lastCount);
        countInput.setResponder(val -> lastCount = val);

        int y = yStart + spacing * 3;

        // Sends the item box and count box text as they stand.
        container.addContentButton(cx, y, bw, 20,
            Component.literal("Give Item"),
            btn -> sendCommand("give " + target() + " " + itemInput.getValue() + " " + countInput.getValue())
        );
        y += spacing;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Give Stack"),
            btn -> {
                String id = itemInput.getValue().trim();
                // Gives one full stack of the item, sized from the registry.
                int stackSize = getItemStackSize(id);
                sendCommand("give " + target() + " " + id + " " + stackSize);
            }
        );
        y += spacing;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Fill Inventory"),
            btn -> {
                String id = itemInput.getValue().trim();
                int stackSize = getItemStackSize(id);
                // Multiplies the empty main-inventory slots by the stack size so one give fills
                // them: 10 empty slots of an item that stacks to 16 gives 160. With no empty slots
                // or no local player the total is 0 and nothing is sent.
                int emptySlots = getEmptyInventorySlots();
                int total = emptySlots * stackSize;
                if (total > 0) {
                    sendCommand("give " + target() + " " + id + " " + total);
                }
            }
        );
        y += spacing;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Clear Inventory"),
            btn -> { sendCommand("clear " + target()); }
        );
        // The extra 8 pixels separate the navigation buttons from the command buttons.
        y += spacing + 8;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Enchantments >"),
            btn -> container.open(new ContentEnchantment())
        );
        y += spacing;

        container.addContentButton(cx, y, bw, 20,
            Component.literal("Recipes >"),
            btn -> container.open(new ContentRecipes())
        );

        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 40, by, 80, 20,
            Component.literal("< Back"),
            btn -> container.open(new ContentMain())
        );

        // Leaves 60 pixels at the bottom for the Back button. The same height - 60 bottom is
        // worked out again in the drawing, hit-test and key methods, so all of them must change
        // together.
        int gridBottom = container.height - 60;
        int gridH = gridBottom - gridY;

        // Added last as an invisible widget over the grid, it receives the grid's clicks and
        // scroll-wheel events; the grid itself is drawn by extractRenderState.
        container.addWidget(new ItemGridOverlay(gridX, gridY, gridW, gridH));
    }

    private void filterItems(String query) {
        filteredItems.clear();
        // The query is trimmed and lower-cased, then matched as a substring of either the path or
        // the full namespace:path, so "dia" and "minecraft:dia" both find minecraft:diamond; an
        // empty query restores the full list.
        String q = query.trim().toLowerCase();
        if (q.isEmpty()) {
            filteredItems.addAll(allItems);
        } else {
            for (Identifier id : allItems) {
                if (id.getPath().contains(q) || id.toString().contains(q)) {
                    filteredItems.add(id);
                }
            }
        }
    }

    private int getGridRows() {
        // Rounds up so a partly filled last row counts: 95 items in 10 columns gives 10 rows.
        return (int) Math.ceil((double) filteredItems.size() / gridCols);
    }

    private int getMaxScrollOffset(int gridBottom) {
        // Only whole rows that fit count as visible. A 200-pixel area holds 10 rows, so 25 rows
        // allow offsets 0 to 15, and the result is 0 when everything fits.
        int vis = (gridBottom - gridY) / SLOT_SIZE;
        return Math.max(0, getGridRows() - vis);
    }

    /**
     * Turns a screen position into the item under it, or null outside the grid area, past the last
     * column, or on an empty slot. The scrolled rows are added back in pixels before dividing:
     * with gridCols 10 and scrollOffset 2, a point 45 pixels right of gridX and 5 below gridY
     * gives col 2, row (5 + 40) / 20 = 2, index 22.
     */
    private Identifier getItemAt(int mouseX, int mouseY) {
        if (mouseX < gridX || mouseX >= gridX + gridW || mouseY < gridY) return null;
        int gridBottom = container.height - 60;
        if (mouseY >= gridBottom) return null;
        int relX = mouseX - gridX;
        int relY = mouseY - gridY + scrollOffset * SLOT_SIZE;
        int col = relX / SLOT_SIZE;
        int row = relY / SLOT_SIZE;
        if (col >= gridCols) return null;
        int index = row * gridCols + col;
        if (index >= 0 && index < filteredItems.size()) {
            return filteredItems.get(index);
        }
        return null;
    }

    private String target() {
        // An empty box falls back to the @p selector, so commands still have a target.
        String name = playerInput.getValue().trim();
        return name.isEmpty() ? "@p" : name;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Items - Custom Item"), container.width / 2 - 60, 10, UITheme.TEXT, false);

        int gridBottom = container.height - 60;
        guiGraphics.fill(gridX, gridY, gridX + gridW, gridBottom, 0x33231C26);

        // One extra row is counted so a partly scrolled row at the bottom is taken into account;
        // endRow is capped at the real row count.
        int visibleRows = (gridBottom - gridY) / SLOT_SIZE + 1;
        int startRow = scrollOffset;
        int endRow = Math.min(startRow + visibleRows, getGridRows());

        for (int row = startRow; row < endRow; row++) {
            for (int col = 0; col < gridCols; col++) {
                int index = row * gridCols + col;
                if (index >= filteredItems.size()) break;
                Identifier id = filteredItems.get(index);
                int x = gridX + col * SLOT_SIZE;
                // Rows are placed relative to the scroll, so the first visible row sits at gridY.
                int y = gridY + (row - scrollOffset) * SLOT_SIZE;

                // A slot whose bottom would cross gridBottom is not drawn, which keeps items
                // inside the background fill.
                if (y >= gridY - SLOT_SIZE && y + SLOT_SIZE <= gridBottom) {
                    boolean hovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
                    if (hovered) {
                        guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x3347434F);
                    }
                    // Any failure while looking up or drawing one item is swallowed so the rest of
                    // the grid still draws.
                    try {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        guiGraphics.fakeItem(new ItemStack(item), x + 2, y + 2);
                    } catch (Exception e) {}
                }
            }
        }

        int gridH = gridBottom - gridY;
        // The scrollbar appears only when all rows together are taller than the area. Its height
        // is proportional and at least 16: gridH 200 with 25 rows (500 pixels) gives 200 * 200 /
        // 500 = 80. Its top moves from gridY to gridBottom - 80 as scrollOffset goes from 0 to
        // maxScroll (15 here), and maxScroll is at least 1 so the division never hits zero.
        int totalItemH = getGridRows() * SLOT_SIZE;
        if (totalItemH > gridH) {
            int scrollBarH = Math.max(16, gridH * gridH / totalItemH);
            int maxScroll = Math.max(1, getGridRows() - gridH / SLOT_SIZE);
            int scrollBarY = gridY + (gridH - scrollBarH) * scrollOffset / maxScroll;
            guiGraphics.fill(gridX + gridW - 4, scrollBarY, gridX + gridW - 2, scrollBarY + scrollBarH, UITheme.CHROME);
        }
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();

        // These tooltip rectangles repeat the edit box positions from init, so both must move
        // together.
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, yStart, bw, 20, container.width,
                "Target player name. Leave empty to target yourself.");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, yStart + spacing, bw, 20, container.width,
                "The item identifier to give (e.g. minecraft:diamond)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, yStart + spacing * 2, bw, 20, container.width,
                "Number of items to give");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, gridX, yStart, gridW, 20, container.width,
                "Search for items to display in the grid");

        // The hovered item's display name is read from a fresh stack of it, and the suffix shows
        // that a click will give the item at once.
        Identifier hoveredId = getItemAt(mouseX, mouseY);
        if (hoveredId != null) {
            String tooltipText = new ItemStack(BuiltInRegistries.ITEM.getValue(hoveredId)).getHoverName().getString();
            if (Config.getInstance().isInstantGive()) tooltipText += " [Instant Give]";
            Container.drawTooltip(guiGraphics, mouseX, mouseY, mouseX, mouseY - 16, 0, 0, container.width, tooltipText);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        int gridBottom = container.height - 60;
        // The SDL scancodes of the up and down arrows scroll the grid before the suggestion list
        // gets the key.
        if (keyCode == 82 && scrollOffset > 0) { scrollOffset--; return true; }
        if (keyCode == 81 && scrollOffset < getMaxScrollOffset(gridBottom)) { scrollOffset++; return true; }
        // At either end of the scroll range the arrow key is not consumed and falls through to the
        // suggestion lists, as all other keys do.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        // Each tick is passed on to both suggestion managers.
        for (SuggestionManager mgr : suggestionManagers) mgr.tick();
    }

    @Override
    public String getTitle() { return "Custom Item"; }

    @Override
    public AbstractWidget getInitialFocus() {
        // Focus starts in the search box so typing filters the grid at once.
        return searchInput;
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }

    private static int getItemStackSize(String itemId) {
        try {
            // An ID that parses is looked up in the item registry for its default maximum stack
            // size; any failure to parse or read it falls back to 64.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
            return item.getDefaultMaxStackSize();
        } catch (Exception e) {
            return 64;
        }
    }

    private static int getEmptyInventorySlots() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0;
        int empty = 0;
        // Only indices 0 to 35 of the player's inventory are checked.
        for (int i = 0; i < 36; i++)
            if (player.getInventory().getItem(i).isEmpty()) empty++;
        return empty;
    }

    private class ItemGridOverlay extends AbstractWidget {
        ItemGridOverlay(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty());
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {}

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean unknown) {
            // Event coordinates are doubles and are rounded to fit the integer grid math in
            // getItemAt.
            int mx = (int) Math.round(event.x());
            int my = (int) Math.round(event.y());
            Identifier id = getItemAt(mx, my);
            if (id != null) {
                itemInput.setValue(id.toString());
                if (Config.getInstance().isInstantGive()) {
                    // Left or right shift held: give a full stack
                    boolean shift = InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229);
                    // Without shift one item is given; with shift a full stack of it.
                    int amount = shift ? getItemStackSize(id.toString()) : 1;
                    sendCommand("give " + target() + " " + id.toString() + " " + amount);
                }
                // Returns true for any slot that is hit, so the click is consumed even when no
                // command is sent.
                return true;
            }
            return false;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // Here the grid bottom comes from the window's GUI-scaled height rather than the
            // container, with the same 60-pixel margin.
            int gridBottom = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 60;
            // Positive scrollY moves one row toward the top and anything else moves one row down;
            // at a limit the event is not consumed.
            if (scrollY > 0) {
                if (scrollOffset > 0) { scrollOffset--; return true; }
            } else {
                if (scrollOffset < getMaxScrollOffset(gridBottom)) { scrollOffset++; return true; }
            }
            return false;
        }
    }
}
