/*
 * Provides a screen that turns chosen enchantments and attribute modifiers into give and item
 * replace commands, and sends them through CommandLogger. rebuild lays out the widgets from the
 * current state (page indexes, the enchantLevels map, the itemModifiers list and the picker
 * toggle), and it runs again after each change, so the widgets always mirror that state instead of
 * holding it. extractRenderState and renderOverlay recompute the same positions to draw the weapon
 * grid and the hover tooltips, so the layout arithmetic in all three methods must stay in step.
 * buildEnchantMap, buildAttrModifierInner, buildCombinedComponent and buildReplaceCommand assemble
 * the command text; buildReplaceCommand also merges the held item's existing enchantments, damage
 * and modifiers with the new ones.
 */
package galdetra.admincommandtool.items;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Keeps per-screen selection state in instance fields. The forced item id and the enchantment and
 * attribute caches are static, so they outlive one instance; init clears the two caches but not
 * the item id.
 */
public class ContentEnchantment implements IContent {
    /**
     * One chosen attribute modifier. The amount is kept as the raw typed text and inserted
     * verbatim into the command, and buildAttrModifierInner skips entries whose trimmed amount is
     * blank.
     */
    private static class ModifierEntry {
        String attributeFullId;
        String amount;
        ModifierEntry(String attrFullId, String amt) {
            this.attributeFullId = attrFullId;
            this.amount = amt;
        }
    }
    /**
     * Layout values written by rebuild and read back by renderOverlay, so tooltips are placed from
     * the geometry of the last rebuild.
     */
    private int yStart;
    private int spacing;
    private int enchantBtnW;
    private int levelBoxW;
    /**
     * Offsets from the content X to the second enchantment column and to the action column: 15%
     * and 30% of the width, at least 60 and 120. For a width of 800 they are 120 and 240.
     */
    private int col2XOff;
    private int actionXOff;
    /**
     * Maps a full enchantment id to the level text typed for it. A key being present is what marks
     * the checkbox as selected. Being a HashMap, it writes enchantments in hash order, not in the
     * order they were picked.
     */
    private final Map<String, String> enchantLevels = new HashMap<>();
    private EditBox playerInput;
    private EditBox forceItemInput;
    /**
     * Static, so the chosen item id survives both widget rebuilds and the screen being reopened.
     */
    private static String staticForceItemId = "minecraft:diamond_sword";
    private SuggestionManager playerSuggestion;
    private SuggestionManager itemSuggestion;
    /**
     * Starts empty, so tick and keyPressed can run before the first rebuild creates the managers.
     */
    private List<SuggestionManager> suggestionManagers = List.of();
    private int page = 0;
    private boolean showPicker = false;
    /**
     * Twenty entries per page, laid out as at most ten rows of two columns.
     */
    private static final int ENCHANTS_PER_PAGE = 20;

    /**
     * Filled once, lazily, by rebuild when the grid has room, and never cleared afterwards, so the
     * filtered list is computed only once per instance.
     */
    private List<Identifier> weaponItems = new ArrayList<>();
    private int weaponScroll = 0;
    /**
     * Pixel size of one weapon grid cell, used for both width and height.
     */
    private static final int WSLOT = 20;
    /**
     * Grid geometry stored by rebuild and shared by the rendering code, the hit test and the
     * scroll limits.
     */
    private int wGridX, wGridY, wGridW, wGridCols;

    private final List<ModifierEntry> itemModifiers = new ArrayList<>();
    private static List<String> cachedAttrIds = null;
    private int attrPickerPage = 0;
    private static final int ATTRS_PER_PAGE = 15;

    /**
     * Lists every registered attribute id as text, sorted in natural string order (namespace
     * first, then path). The result stays cached until init clears cachedAttrIds.
     */
    private static List<String> getItemAttributeIds() {
        if (cachedAttrIds != null) return cachedAttrIds;
        List<String> list = new ArrayList<>();
        for (var entry : BuiltInRegistries.ATTRIBUTE.entrySet()) {
            list.add(entry.getKey().identifier().toString());
        }
        list.sort(Comparator.naturalOrder());
        cachedAttrIds = list;
        return list;
    }
    private static List<EnchantEntry> cachedEnchants = null;

    /**
     * Reads enchantments from the local player's registry access rather than a built-in registry.
     * With no player or no registry, an empty list is cached and stays cached until init clears
     * it. Each entry takes the translated description as its name, falling back to the id path,
     * and the list is sorted by that name.
     */
    private static List<EnchantEntry> getEnchantments() {
        if (cachedEnchants != null) return cachedEnchants;
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) { cachedEnchants = List.of(); return cachedEnchants; }
        Registry<Enchantment> reg = p.registryAccess().lookup(Registries.ENCHANTMENT).orElse(null);
        if (reg == null) { cachedEnchants = List.of(); return cachedEnchants; }
        List<EnchantEntry> list = new ArrayList<>();
        for (Identifier id : reg.keySet()) {
            Enchantment ench = reg.getValue(id);
            if (ench != null) {
                String name = ench.description().getString();
                if (name == null || name.isEmpty()) name = id.getPath();
                list.add(new EnchantEntry(id.toString(), name));
            }
        }
        list.sort(Comparator.comparing(e -> e.displayName));
        cachedEnchants = list;
        return list;
    }

    /**
     * id() returns the text after the first colon, so "minecraft:sharpness" gives "sharpness";
     * that short form is the key passed to the config for default levels.
     */
    private record EnchantEntry(String fullId, String displayName) {
        String id() { return fullId.contains(":") ? fullId.substring(fullId.indexOf(":") + 1) : fullId; }
    }

    /**
     * Resets paging, the selections and both caches before laying out. itemModifiers, showPicker,
     * weaponScroll and the weapon list are left as they were.
     */
    @Override
    public void init(Container container) { page = 0; enchantLevels.clear(); cachedEnchants = null; cachedAttrIds = null; attrPickerPage = 0; rebuild(container); }

    /**
     * Typed values are read before rebuildWidgets discards the widgets, which is why they are
     * saved first.
     */
    private void rebuild(Container container) {
        // The item id and the target player are saved before the widgets are rebuilt because the
        // edit boxes are recreated and would otherwise lose what was typed.
        if (forceItemInput != null) staticForceItemId = forceItemInput.getValue();
        String typedTarget = playerInput != null ? playerInput.getValue() : Container.globalPlayerName;
        container.rebuildWidgets();
        yStart = 30;
        spacing = 22;
        enchantBtnW = 100;
        levelBoxW = 28;

        // The column positions scale with the screen width, so they are recomputed on every
        // rebuild.
        col2XOff = Math.max(60, container.width * 15 / 100);
        actionXOff = Math.max(120, container.width * 30 / 100);
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        int col2X = cx + col2XOff;
        int actionX = cx + actionXOff;

        // Visible slice of the sorted enchantment list. The row count is a ceiling of half the
        // slice size: with 43 enchantments on page 2, start is 40, end is 43 and rows is (3 + 1) /
        // 2 = 2, and the second row holds only index 42.
        int start = page * ENCHANTS_PER_PAGE;
        int end = Math.min(start + ENCHANTS_PER_PAGE, getEnchantments().size());
        int rows = (end - start + 1) / 2;

        int y = yStart;
        for (int row = 0; row < rows; row++) {
            int rowY = y;
            int idx1 = start + row * 2;
            // The first column is col2XOff wide and the second is actionXOff - col2XOff wide,
            // which is where addEnchantButton right-aligns each level box.
            if (idx1 < end) addEnchantButton(container, cx, rowY, getEnchantments().get(idx1), col2XOff);
            int idx2 = start + row * 2 + 1;
            if (idx2 < end) addEnchantButton(container, col2X, rowY, getEnchantments().get(idx2), actionXOff - col2XOff);
            y += spacing;
        }

        // The page buttons sit 8 px below the last enchantment row.
        int navY = yStart + rows * spacing + 8;
        // Ceiling division. With no enchantments totalPages is 0, so page < -1 is false and Next
        // is hidden.
        int totalPages = (getEnchantments().size() + ENCHANTS_PER_PAGE - 1) / ENCHANTS_PER_PAGE;
        if (page > 0)
            container.addContentButton(cx, navY, 60, 20, Component.literal("< Prev"), btn -> {
                page--; rebuild(container);
            });
        if (page < totalPages - 1)
            container.addContentButton(cx + 70, navY, 60, 20, Component.literal("Next >"), btn -> {
                page++; rebuild(container);
            });

        int actionY = yStart;
        // Both held-item buttons call buildReplaceCommand with both flags set, so each writes
        // enchantments and attributes together.
        container.addContentButton(actionX, actionY, bw, 20, Component.literal("Enchant Held Item"), btn -> buildReplaceCommand(true, true));
        actionY += spacing;
        // The book carries the selection in stored_enchantments. With nothing selected, the map
        // text is "{}".
        container.addContentButton(actionX, actionY, bw, 20, Component.literal("Give Enchanted Book"), btn ->
            sendCommand("give " + target() + " minecraft:enchanted_book[minecraft:stored_enchantments=" + buildEnchantMap() + "]"));
        actionY += spacing;

        // The box is recreated on every rebuild and refilled with the target saved at the top of
        // the method.
        playerInput = container.addEditBox(actionX, actionY, bw, 20, Component.literal("Target player"));
        playerInput.setMaxLength(2048);
        playerInput.setValue(typedTarget);
        // The extra 8 px gap is matched by forceY in renderOverlay (yStart + spacing * 3 + 8),
        // which places the item id tooltip.
        actionY += spacing + 8;

        forceItemInput = container.addEditBox(actionX, actionY, bw, 20, Component.literal("Target Item ID"));
        forceItemInput.setMaxLength(2048);
        forceItemInput.setValue(staticForceItemId);

        // New suggestion managers are bound to the new boxes on each rebuild and registered with
        // Container, replacing the ones tied to the discarded boxes.
        playerSuggestion = new SuggestionManager(playerInput, SuggestionManager.SuggestionType.PLAYER_NAMES);
        itemSuggestion = new SuggestionManager(forceItemInput, SuggestionManager.SuggestionType.ITEM_IDS);
        suggestionManagers = List.of(playerSuggestion, itemSuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);
        // Typing a name stores it as the shared player name kept in Container, so the target
        // carries over to the next screen opened.
        playerInput.setResponder(val -> { Container.globalPlayerName = val; playerSuggestion.update(val); });
        // Writing to the static field keeps the id even if the screen closes before the next
        // rebuild.
        forceItemInput.setResponder(val -> { itemSuggestion.update(val); staticForceItemId = val; });
        actionY += spacing;
        // The typed item id is used verbatim, followed by the combined enchantment and attribute
        // component, or by nothing when both are empty.
        container.addContentButton(actionX, actionY, bw, 20, Component.literal("Give"), btn ->
            sendCommand("give " + target() + " " + forceItemInput.getValue() + buildCombinedComponent()));

        // Item attributes column
        int col4X = actionX + bw + 10;
        // The attribute column takes the rest of the width, but never less than 130 px, even if
        // that runs past the screen edge.
        int col4W = container.width - col4X - 10;
        if (col4W < 130) col4W = 130;
        int attrY = yStart;
        // The header is drawn as a button with a no-op action.
        container.addContentButton(col4X, attrY, col4W, 20, Component.literal("ITEM ATTRIBUTES").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), btn -> {});
        attrY += spacing;

        // Toggle button + Replace button row
        container.addContentButton(col4X, attrY, 18, 18, Component.literal(showPicker ? "-" : "+"), btn -> {
            showPicker = !showPicker;
            rebuild(container);
        });
        container.addContentButton(col4X + 22, attrY, col4W - 22, 18, Component.literal("Add To Held Item"), btn -> buildReplaceCommand(true, true));
        attrY += spacing;

        if (showPicker) {
            List<String> attrList = getItemAttributeIds();
            // The picker is 3 columns by 5 rows, 15 per page. attrTotalPages is at least 1 even
            // with no attributes.
            int cols = 3;
            int cellW = (col4W - 4) / cols;
            int rowsPerPage = 5;
            int perPage = cols * rowsPerPage;
            int attrTotalPages = Math.max(1, (attrList.size() + perPage - 1) / perPage);
            int attrStart = attrPickerPage * perPage;
            int attrEnd = Math.min(attrStart + perPage, attrList.size());
            for (int i = attrStart; i < attrEnd; i++) {
                String attr = attrList.get(i);
                int col = (i - attrStart) % cols;
                int row = (i - attrStart) / cols;
                // Cells are (col4W - 4) / 3 wide with 2 px gaps. For col4W = 160 each cell is 52
                // px, starting at col4X, col4X + 54 and col4X + 108.
                int cellX = col4X + col * (cellW + 2);
                int cellY = attrY + row * spacing;
                container.addContentButton(cellX, cellY, cellW, 18,
                    Component.literal(shortAttr(attr)).withStyle(s -> s.withColor(Config.getInstance().getTextColor())),
                    btn -> { itemModifiers.add(new ModifierEntry(attr, "1")); rebuild(container); });
            }
            // Counts only the rows filled on this page: 7 attributes on the last page give (7 + 2)
            // / 3 = 3 rows.
            int pickerRows = Math.min(rowsPerPage, (attrEnd - attrStart + cols - 1) / cols);
            attrY += pickerRows * spacing;
            // Pagination when showPicker is active
            if (attrTotalPages > 1) {
                if (attrPickerPage > 0) {
                    container.addContentButton(col4X, attrY, 20, 16,
                        Component.literal("<"), btn -> { attrPickerPage--; rebuild(container); });
                }
                if (attrPickerPage < attrTotalPages - 1) {
                    container.addContentButton(col4X + 24, attrY, 20, 16,
                        Component.literal(">"), btn -> { attrPickerPage++; rebuild(container); });
                }
                String pageText = (attrPickerPage + 1) + "/" + attrTotalPages;
                int pageW = Minecraft.getInstance().font.width(pageText);
                container.addContentButton(col4X + 48, attrY, pageW + 8, 16,
                    Component.literal(pageText).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {});
                // The 20 px page row is added only when there is more than one page. renderOverlay
                // adds the same 20 px under the same condition.
                attrY += 20;
            }
        }

        // Selected attribute chips (always visible - for modifying values)
        if (!itemModifiers.isEmpty()) {
            // Chips run three per row with a fixed 20 px row height rather than spacing. modRows
            // is a ceiling of size / 3.
            int cellW = (col4W - 4) / 3;
            int modRows = (itemModifiers.size() + 2) / 3;
            int editW = 28;
            for (int i = 0; i < itemModifiers.size(); i++) {
                ModifierEntry mod = itemModifiers.get(i);
                int col = i % 3;
                int row = i / 3;
                int cellX = col4X + col * (cellW + 2);
                int cellY = attrY + row * 20;
                // A copy of the loop index for the lambda. Removing by index stays valid because
                // rebuild recreates every chip after each removal.
                int idx = i;
                // The label button is clamped to at least 18 px wide, but the edit box is placed
                // from the unclamped labelBtnW.
                int labelBtnW = cellW - editW - 2;
                container.addContentButton(cellX, cellY, Math.max(labelBtnW, 18), 18,
                    Component.literal(shortAttr(mod.attributeFullId)).withStyle(s -> s.withColor(Config.getInstance().getTextColor())),
                    btn -> { itemModifiers.remove(idx); rebuild(container); });
                EditBox amtBox = container.addEditBox(cellX + labelBtnW + 2, cellY, editW, 18,
                    Component.literal(""));
                amtBox.setMaxLength(2048);
                // An empty amount is shown as "0", but mod.amount stays empty until edited, so
                // buildAttrModifierInner still skips that entry.
                amtBox.setValue(mod.amount.isEmpty() ? "0" : mod.amount);
                // The responder writes straight into the shared ModifierEntry, so typed values
                // survive rebuilds without re-reading the box.
                amtBox.setResponder(val -> mod.amount = val);
            }
            attrY += modRows * 20;
        }

        // Weapon grid
        int fixedRows = 10;
        // The grid starts below the taller of two things: ten enchantment rows plus 38 px (30 +
        // 220 + 38 = 288), or the attribute column plus 10 px.
        int gridTop = Math.max(yStart + fixedRows * spacing + 38, attrY + 10);
        int gridBottom = container.height - 60;
        int gridH = gridBottom - gridTop;
        // Keeps items that do not stack, whose path contains none of the listed words, and whose
        // default attribute modifiers include one with an attribute path containing "attack" or
        // "armor".
        if (gridH > 20 && weaponItems.isEmpty()) {
            for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
                Item item = BuiltInRegistries.ITEM.getValue(id);
                if (item == null) continue;
                if (item.getDefaultMaxStackSize() != 1) continue;
                String path = id.getPath();
                if (path.contains("pickaxe") || path.contains("shovel") || path.contains("hoe") || path.contains("shield") || path.contains("elytra") || path.contains("fishing") || path.contains("shears") || path.contains("brush") || path.contains("spyglass") || path.contains("compass") || path.contains("recovery") || path.contains("goat") || path.contains("music") || path.contains("firework") || path.contains("bucket") || path.contains("powder") || path.contains("minecart") || path.contains("boat") || path.contains("saddle") || path.contains("horse") || path.contains("llama") || path.contains("lead") || path.contains("name_tag") || path.contains("book") || path.contains("enchanted_book") || path.contains("map") || path.contains("carrot") || path.contains("skull") || path.contains("potion") || path.contains("arrow") || path.contains("spawn_egg")) continue;
                ItemStack stack = new ItemStack(item);
                var attrs = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
                if (attrs == null) continue;
                boolean hasAttack = attrs.modifiers().stream()
                    .anyMatch(e -> e.attribute().unwrapKey().isPresent() && (e.attribute().unwrapKey().get().identifier().getPath().contains("attack") || e.attribute().unwrapKey().get().identifier().getPath().contains("armor")));
                if (hasAttack) weaponItems.add(id);
            }
            // Sorts into three groups: paths containing weapon words first, then armor piece
            // words, then the rest. Within a group, items are ordered by the full id text.
            weaponItems.sort(Comparator.comparingInt((Identifier id) -> {
                String p = id.getPath();
                if (p.contains("sword") || p.contains("axe") || p.contains("mace") || p.contains("bow") || p.contains("crossbow") || p.contains("trident")) return 0;
                if (p.contains("helmet") || p.contains("chestplate") || p.contains("leggings") || p.contains("boots")) return 1;
                return 2;
            }).thenComparing(Identifier::toString));
        }
        if (gridH > 20) {
            wGridX = cx;
            wGridW = container.width - wGridX - 8;
            // At least 4 columns even on narrow screens. For wGridW = 300 there are 15.
            wGridCols = Math.max(4, wGridW / WSLOT);
            wGridY = gridTop;
            // An invisible widget over the grid area takes clicks and scroll events. The grid
            // itself is drawn in extractRenderState.
            container.addWidget(new WeaponGridOverlay(wGridX, wGridY, wGridW, gridH));
        }

        int by = container.height - 30;
        // Each button opens a new content instance, so a state held in instance fields is not
        // carried over.
        container.addContentButton(container.width / 2 - 100, by, 80, 20, Component.literal("< Back"), btn -> container.open(new ContentMain()));
        container.addContentButton(container.width / 2 - 10, by, 60, 20, Component.literal("< Items"), btn -> container.open(new ContentCustomItem()));
        container.addContentButton(container.width / 2 + 60, by, 60, 20, Component.literal("Recipes >"), btn -> container.open(new ContentRecipes()));
    }

    /**
     * Builds one enchantment cell. Toggling the checkbox adds the key with the config default
     * level or removes it, then rebuilds, so the level box appears or disappears. cbSize is 12, so
     * for a 120 px column the label gets 120 - 12 - 4 - 28 - 12 = 64 px.
     */
    private void addEnchantButton(Container container, int x, int y, EnchantEntry entry, int colWidth) {
        boolean selected = enchantLevels.containsKey(entry.fullId);
        int cbSize = Math.min(12, 16);
        // Right-aligns the level box 4 px inside the column. renderOverlay computes the same x as
        // cx + col2XOff or cx + actionXOff minus levelBoxW + 4.
        int editBoxX = x + colWidth - levelBoxW - 4;
        int textMaxW = colWidth - cbSize - 4 - levelBoxW - 12;

        container.addCheckbox(x, y, 20, selected, Component.literal(entry.displayName), btn -> {
            if (btn.isChecked()) {
                enchantLevels.put(entry.fullId, String.valueOf(Config.getInstance().getEnchantmentDefault(entry.id())));
            } else {
                enchantLevels.remove(entry.fullId);
            }
            rebuild(container);
        }, textMaxW);

        if (selected) {
            EditBox levelBox = container.addEditBox(editBoxX, y, levelBoxW, 18, Component.literal("Lvl"));
            levelBox.setMaxLength(2048);
            levelBox.setValue(enchantLevels.getOrDefault(entry.fullId, String.valueOf(Config.getInstance().getEnchantmentDefault(entry.id()))));
            // Each keystroke stores the raw text, and getLevel parses it only when a command is
            // built.
            levelBox.setResponder(val -> enchantLevels.put(entry.fullId, val));
        }
    }

    /**
     * Writes each selected id in quotes with its parsed level, for example
     * {"minecraft:sharpness":5}. With no selection the result is "{}".
     */
    private String buildEnchantMap() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (var enchant : enchantLevels.keySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(enchant).append("\":").append(getLevel(enchant));
            first = false;
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Items - Enchantments"), container.width / 2 - 60, 10, UITheme.TEXT, false);

        String selectedText = "Selected: " + String.join(", ", enchantLevels.keySet());
        if (selectedText.length() > 40) selectedText = selectedText.substring(0, 40) + "...";
        guiGraphics.text(Minecraft.getInstance().font,
            Component.literal(selectedText),
            Container.getCategoryButtonX(), 10, UITheme.TEXT, false);

        if (!weaponItems.isEmpty()) {
            guiGraphics.text(Minecraft.getInstance().font, Component.literal("Weapons:").withStyle(s -> s.withColor(Config.getInstance().getTextColor())), wGridX, wGridY - 12, -1, false);
            int gridBottom = container.height - 60;
            guiGraphics.fill(wGridX, wGridY, wGridX + wGridW, gridBottom, 0x33231C26);
            // One extra row covers a partly visible row. The check below then skips any cell that
            // would cross gridBottom, so only whole cells are drawn.
            int visibleRows = (gridBottom - wGridY) / WSLOT + 1;
            int startRow = weaponScroll;
            int totalRows = (weaponItems.size() + wGridCols - 1) / wGridCols;
            int endRow = Math.min(startRow + visibleRows, totalRows);
            for (int row = startRow; row < endRow; row++) {
                for (int col = 0; col < wGridCols; col++) {
                    int index = row * wGridCols + col;
                    if (index >= weaponItems.size()) break;
                    Identifier id = weaponItems.get(index);
                    int x = wGridX + col * WSLOT;
                    int y = wGridY + (row - weaponScroll) * WSLOT;
                    if (y < wGridY - WSLOT || y + WSLOT > gridBottom) continue;
                    boolean hovered = mouseX >= x && mouseX < x + WSLOT && mouseY >= y && mouseY < y + WSLOT;
                    if (hovered)
                        guiGraphics.fill(x, y, x + WSLOT, y + WSLOT, 0x3347434F);
                    // A failure while drawing one icon is swallowed, so the rest of the grid still
                    // draws.
                    try {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        guiGraphics.fakeItem(new ItemStack(item), x + 2, y + 2);
                    } catch (Exception ignored) {}
                }
            }
            // The thumb height is gridH² / totalItemH, at least 16. With 10 rows (200 px) in a 120
            // px grid, the thumb is 72 px, maxScroll is 10 - 6 = 4, and at scroll 2 it sits 48 * 2
            // / 4 = 24 px down. maxScroll is at least 1, which avoids dividing by zero.
            int totalItemH = ((weaponItems.size() + wGridCols - 1) / wGridCols) * WSLOT;
            int gridH = gridBottom - wGridY;
            if (totalItemH > gridH) {
                int scrollBarH = Math.max(16, (gridH * gridH / totalItemH));
                int maxScroll = Math.max(1, totalRows - (gridH / WSLOT));
                int scrollBarY = wGridY + (gridH - scrollBarH) * weaponScroll / maxScroll;
                guiGraphics.fill(wGridX + wGridW - 4, scrollBarY, wGridX + wGridW - 2, scrollBarY + scrollBarH, UITheme.CHROME);
            }
            Identifier hoveredId = getWeaponAt(mouseX, mouseY);
            if (hoveredId != null) {
                String tip = "Click to select: " + new ItemStack(BuiltInRegistries.ITEM.getValue(hoveredId)).getHoverName().getString();
                Container.drawTooltip(guiGraphics, mouseX, mouseY, mouseX, mouseY - 16, 0, 0, container.width, tip);
            }
        }
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();
        int actionX = cx + actionXOff;
        int bw = Container.getButtonWidth();
        // With the defaults this is 30 + 66 + 8 = 104, the y of the item id box in rebuild.
        int forceY = yStart + spacing * 3 + 8;

        // Enchant level box tooltips
        {
            int start = page * ENCHANTS_PER_PAGE;
            int end = Math.min(start + ENCHANTS_PER_PAGE, getEnchantments().size());
            int rows = (end - start + 1) / 2;
            for (int row = 0; row < rows; row++) {
                int rowY = yStart + row * spacing;
                int idx1 = start + row * 2;
                if (idx1 < end) {
                    EnchantEntry e = getEnchantments().get(idx1);
                    if (enchantLevels.containsKey(e.fullId)) {
                        int editBoxX = cx + col2XOff - levelBoxW - 4;
                        Container.drawTooltip(guiGraphics, mouseX, mouseY, editBoxX, rowY, levelBoxW, 18, container.width, "Level for " + e.displayName);
                    }
                }
                int idx2 = start + row * 2 + 1;
                if (idx2 < end) {
                    EnchantEntry e = getEnchantments().get(idx2);
                    if (enchantLevels.containsKey(e.fullId)) {
                        int editBoxX = cx + actionXOff - levelBoxW - 4;
                        Container.drawTooltip(guiGraphics, mouseX, mouseY, editBoxX, rowY, levelBoxW, 18, container.width, "Level for " + e.displayName);
                    }
                }
            }
        }

        // Player name input
        int playerY = yStart + spacing * 2;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, actionX, playerY, bw, 20, container.width, "Target player name. Leave empty to target yourself.");

        // Item ID input
        Container.drawTooltip(guiGraphics, mouseX, mouseY, actionX, forceY, bw, 20, container.width, "Item ID to apply enchantments to (e.g. minecraft:diamond_sword)");

        // Item attribute tooltips
        int col4X = actionX + bw + 10;
        int col4W = container.width - col4X - 10;
        if (col4W < 130) col4W = 130;

        // Toggle and Replace buttons
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X, yStart + spacing, 18, 18, container.width, showPicker ? "Close attribute picker" : "Show all available attributes");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X + 22, yStart + spacing, col4W - 22, 18, container.width, "Add attribute modifiers to your held item");

        if (showPicker) {
            List<String> attrList = getItemAttributeIds();
            int cols = 3;
            int cellW = (col4W - 4) / cols;
            int rowsPerPage = 5;
            int perPage = cols * rowsPerPage;
            int attrStart = attrPickerPage * perPage;
            int attrEnd = Math.min(attrStart + perPage, attrList.size());
            // Equals attrY in rebuild after the header row and the toggle row: yStart + 2 *
            // spacing.
            int pickerY = yStart + spacing * 2;
            for (int i = attrStart; i < attrEnd; i++) {
                int col = (i - attrStart) % cols;
                int row = (i - attrStart) / cols;
                int attrY = pickerY + row * spacing;
                String path = attrList.get(i).contains(":") ? attrList.get(i).substring(attrList.get(i).indexOf(":") + 1) : attrList.get(i);
                Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X + col * (cellW + 2), attrY, cellW, 18, container.width, "Click to add " + path);
            }
        }
        if (!itemModifiers.isEmpty()) {
            int cellW = (col4W - 4) / 3;
            // Chips start where the picker ends. The same picker row count and the optional 20 px
            // page row are added when the picker is open.
            int selY = yStart + spacing * 2;
            if (showPicker) {
                List<String> attrList = getItemAttributeIds();
                int cols = 3;
                int rowsPerPage = 5;
                int perPage = cols * rowsPerPage;
                int attrTotalPages = Math.max(1, (attrList.size() + perPage - 1) / perPage);
                // Rows filled on the current page, as in rebuild, so the tooltips sit on the chips.
                int attrStart = attrPickerPage * perPage;
                int attrEnd = Math.min(attrStart + perPage, attrList.size());
                int pickerRows = Math.min(rowsPerPage, (attrEnd - attrStart + cols - 1) / cols);
                selY += pickerRows * spacing;
                if (attrTotalPages > 1) selY += 20;
            }
            int editW = 28;
            for (int i = 0; i < itemModifiers.size(); i++) {
                int col = i % 3;
                int row = i / 3;
                int cellX = col4X + col * (cellW + 2);
                int cellY = selY + row * 20;
                int labelBtnW = cellW - editW - 2;
                String path = itemModifiers.get(i).attributeFullId.contains(":") ? itemModifiers.get(i).attributeFullId.substring(itemModifiers.get(i).attributeFullId.indexOf(":") + 1) : itemModifiers.get(i).attributeFullId;
                Container.drawTooltip(guiGraphics, mouseX, mouseY, cellX, cellY, Math.max(labelBtnW, 18), 18, container.width, path + " — click to remove");
                Container.drawTooltip(guiGraphics, mouseX, mouseY, cellX + labelBtnW + 2, cellY, editW, 18, container.width, "Value for " + path);
            }
        }

        // Weapon grid hover tooltip
        Identifier hoveredId = getWeaponAt(mouseX, mouseY);
        // The "Click to select" text is measured only to position a second box just below the
        // cursor, which shows the item id currently in the box.
        if (hoveredId != null && forceItemInput != null) {
            String tip = "Click to select: " + hoveredId.toString().replace("minecraft:", "");
            Component comp = Component.literal(tip);
            int tw = Minecraft.getInstance().font.width(comp);
            int tx = Math.min(mouseX + 4, container.width - tw - 6);
            int ty = mouseY - 16;
            Container.drawTooltip(guiGraphics, mouseX, mouseY, tx - 3, ty + 12, tw + 6, 10, container.width,
                "Current: " + forceItemInput.getValue());
        }
    }

    private String target() { String name = playerInput.getValue().trim(); return name.isEmpty() ? "@p" : name; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Suggestion popups get the key first and consume it when they handle it.
        if (SuggestionManager.handleKeyPressed(keyCode, suggestionManagers)) return true;

        int gridBottom = container.height - 60;
        // Key codes 82 and 81 move the grid one row up or down, within 0 to getMaxWeaponScroll. At
        // a limit they return false so the key can be handled elsewhere.
        if (keyCode == 82) { if (weaponScroll > 0) { weaponScroll--; return true; } }
        if (keyCode == 81) { if (weaponScroll < getMaxWeaponScroll(gridBottom)) { weaponScroll++; return true; } }
        return false;
    }

    @Override
    public void tick(Container container) {
        for (var mgr : suggestionManagers) mgr.tick();
    }

    @Override
    public String getTitle() { return "Enchantments"; }

    /**
     * A missing key yields "5". Text that does not parse, such as "" or "abc", yields 1, and "10"
     * yields 10.
     */
    private int getLevel(String enchant) { try { return Integer.parseInt(enchantLevels.getOrDefault(enchant, "5")); } catch (NumberFormatException e) { return 1; } }

    /**
     * Builds a short chip label from the path. A single word is cut to 5 characters ("armor" stays
     * "armor"). Otherwise the first 3 characters of each of the first two words are joined, so
     * "minecraft:attack_damage" gives "attdam".
     */
    private static String shortAttr(String fullId) {
        String path;
        if (fullId.contains(":")) path = fullId.substring(fullId.indexOf(":") + 1);
        else path = fullId;
        String[] parts = path.split("_");
        if (parts.length == 1) {
            return parts[0].length() > 5 ? parts[0].substring(0, 5) : parts[0];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(parts.length, 2); i++) {
            sb.append(parts[i].length() > 3 ? parts[i].substring(0, 3) : parts[i]);
        }
        return sb.toString();
    }

    /**
     * Each entry with a non-blank amount becomes
     * {type:"<id>",slot:"mainhand",amount:<text>,operation:"add_value",id:"act:<path>"}. An empty
     * list returns "". If every amount is blank, the result is "attribute_modifiers=[]", not "".
     */
    private String buildAttrModifierInner() {
        if (itemModifiers.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("attribute_modifiers=[");
        boolean first = true;
        for (ModifierEntry m : itemModifiers) {
            String amt = m.amount.trim();
            if (amt.isEmpty()) continue;
            if (!first) sb.append(",");
            first = false;
            String attrPath = m.attributeFullId.contains(":") ? m.attributeFullId.substring(m.attributeFullId.indexOf(":") + 1) : m.attributeFullId;
            sb.append("{type:\"").append(m.attributeFullId).append("\",slot:\"mainhand\",amount:").append(amt).append(",operation:\"add_value\",id:\"act:").append(attrPath).append("\"}");
        }
        sb.append("]");
        return sb.toString();
    }

    private String buildAttrModifierComponent() {
        String inner = buildAttrModifierInner();
        return inner.isEmpty() ? "" : "[" + inner + "]";
    }

    /**
     * With both parts present the result is
     * "[minecraft:enchantments={...},attribute_modifiers=[...]]". With neither, it is "", so the
     * give command gets no component list.
     */
    private String buildCombinedComponent() {
        String enchantComp = enchantLevels.isEmpty() ? "" : "minecraft:enchantments=" + buildEnchantMap();
        String attrComp = buildAttrModifierInner();
        if (enchantComp.isEmpty() && attrComp.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("[");
        if (!enchantComp.isEmpty()) { sb.append(enchantComp); if (!attrComp.isEmpty()) sb.append(","); }
        if (!attrComp.isEmpty()) sb.append(attrComp);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Rebuilds the main-hand item as a command: its existing enchantments plus the selected ones,
     * its damage, and its existing modifiers plus the new ones. The result is sent as an item
     * replace for the target.
     */
    private void buildReplaceCommand(boolean includeEnch, boolean includeAttr) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return;
        ItemStack held = p.getMainHandItem();
        String heldId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();

        StringBuilder comps = new StringBuilder();

        // Preserve existing enchantments
        if (includeEnch) {
            var ench = held.get(DataComponents.ENCHANTMENTS);
            StringBuilder enchMap = new StringBuilder("{");
            boolean first = true;
            if (ench != null) {
                // Finds each enchantment's id by scanning the registry for the entry whose value
                // is the same instance. If nothing matches, it writes "minecraft:unknown".
                for (var holder : ench.keySet()) {
                    if (!first) enchMap.append(",");
                    first = false;
                    Registry<Enchantment> enchReg = p.registryAccess().lookup(Registries.ENCHANTMENT).orElse(null);
                    String enchId = "minecraft:unknown";
                    if (enchReg != null) {
                        for (var entry : enchReg.entrySet()) {
                            // The registry key's string form holds the id after the last " / " and
                            // ends with one closing character, so the substring keeps only the id.
                            if (entry.getValue() == holder.value()) { enchId = entry.getKey().toString(); if (enchId.contains(" / ")) enchId = enchId.substring(enchId.lastIndexOf(" / ") + 3, enchId.length() - 1); break; }
                        }
                    }
                    enchMap.append("\"").append(enchId).append("\":").append(ench.getLevel(holder));
                }
            }
            // The selected enchantments are appended after the held ones, in the same quoted
            // id-to-level form.
            for (String id : enchantLevels.keySet()) {
                if (!first) enchMap.append(",");
                first = false;
                enchMap.append("\"").append(id).append("\":").append(getLevel(id));
            }
            // The enchantment component is written only when at least one pair was appended, which
            // is what first being false means.
            if (!first) { enchMap.append("}"); comps.append("minecraft:enchantments=").append(enchMap); }
        }
        // Preserve damage
        int damage = held.getOrDefault(DataComponents.DAMAGE, 0);
        if (damage > 0) {
            if (comps.length() > 0) comps.append(",");
            comps.append("minecraft:damage=").append(damage);
        }
        if (includeAttr) {
            // Preserve existing attributes
            var existingAttrs = held.get(DataComponents.ATTRIBUTE_MODIFIERS);
            StringBuilder existingAttrEntries = new StringBuilder();
            if (existingAttrs != null) {
                for (var entry : existingAttrs.modifiers()) {
                    if (existingAttrEntries.length() > 0) existingAttrEntries.append(",");
                    var attrHolder = entry.attribute();
                    String attrId = "minecraft:unknown";
                    Registry<Attribute> attrReg = p.registryAccess().lookup(Registries.ATTRIBUTE).orElse(null);
                    if (attrReg != null) {
                        for (var e : attrReg.entrySet()) {
                            if (e.getValue() == attrHolder.value()) {
                                attrId = e.getKey().toString();
                                if (attrId.contains(" / ")) attrId = attrId.substring(attrId.lastIndexOf(" / ") + 3, attrId.length() - 1);
                                break;
                            }
                        }
                    }
                    var mod = entry.modifier();
                    String opName = mod.operation().name();
                    // Operations are mapped to lowercase names. Any operation other than ADD_VALUE
                    // or ADD_MULTIPLIED_BASE becomes add_multiplied_total.
                    String op = opName.equals("ADD_VALUE") ? "add_value" : opName.equals("ADD_MULTIPLIED_BASE") ? "add_multiplied_base" : "add_multiplied_total";
                    // Existing modifiers keep their own slot, amount and id. New ones from
                    // buildAttrModifierInner are always mainhand with add_value.
                    existingAttrEntries.append("{type:\"").append(attrId).append("\",slot:\"").append(entry.slot().getSerializedName()).append("\",amount:").append(mod.amount()).append(",operation:\"").append(op).append("\",id:\"").append(mod.id()).append("\"}");
                }
            }
            String newAttrInner = buildAttrModifierInner();
            String mergedAttr;
            if (existingAttrEntries.length() > 0 && !newAttrInner.isEmpty()) {
                // Removes the "attribute_modifiers=[" prefix and the final "]" to splice the new
                // entries after the existing ones. If only "[]" was left, no comma is added.
                String newContent = newAttrInner.substring("attribute_modifiers=[".length(), newAttrInner.length() - 1);
                mergedAttr = "attribute_modifiers=[" + existingAttrEntries + (newContent.isEmpty() ? "" : ",") + newContent + "]";
            } else if (existingAttrEntries.length() > 0) {
                mergedAttr = "attribute_modifiers=[" + existingAttrEntries + "]";
            } else {
                mergedAttr = newAttrInner;
            }
            if (!mergedAttr.isEmpty()) {
                if (comps.length() > 0) comps.append(",");
                comps.append(mergedAttr);
            }
        }

        // The held item is replaced by a fresh stack of the same id and count, so any component
        // not rebuilt here is not carried over.
        String cmd = "item replace entity " + target() + " weapon.mainhand with " + heldId;
        if (comps.length() > 0) cmd += "[" + comps + "]";
        // The count is written only when above 1, so a single item relies on the command's default
        // count.
        if (held.getCount() > 1) cmd += " " + held.getCount();
        sendCommand(cmd);
    }


    /**
     * Ceiling division of the item count by the column count.
     */
    private int getWeaponGridRows() { return (weaponItems.size() + wGridCols - 1) / wGridCols; }
    /**
     * Rows beyond those that fit completely. For 7 rows with 5 visible, the maximum scroll is 2,
     * and it is never negative.
     */
    private int getMaxWeaponScroll(int gridBottom) { int vis = (gridBottom - wGridY) / WSLOT; return Math.max(0, getWeaponGridRows() - vis); }
    /**
     * Maps a cursor position to a weapon id. The bottom limit comes from the window's GUI-scaled
     * height rather than the container. Scrolled rows are added to y: 45 px right and 30 px down
     * at scroll 2 gives column 2 and row (30 + 40) / 20 = 3.
     */
    private Identifier getWeaponAt(int mouseX, int mouseY) {
        if (mouseX < wGridX || mouseX >= wGridX + wGridW || mouseY < wGridY) return null;
        int gridBottom = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 60;
        if (mouseY >= gridBottom) return null;
        int relX = mouseX - wGridX;
        int relY = mouseY - wGridY + weaponScroll * WSLOT;
        int col = relX / WSLOT;
        int row = relY / WSLOT;
        if (col >= wGridCols) return null;
        int index = row * wGridCols + col;
        return (index >= 0 && index < weaponItems.size()) ? weaponItems.get(index) : null;
    }

    /**
     * An invisible hit area over the grid. Its render method is empty because the grid is drawn by
     * the content itself.
     */
    private class WeaponGridOverlay extends AbstractWidget {
        WeaponGridOverlay(int x, int y, int w, int h) { super(x, y, w, h, Component.empty()); }
        @Override public void extractWidgetRenderState(GuiGraphicsExtractor o, int mx, int my, float pt) {}
        @Override protected void updateWidgetNarration(NarrationElementOutput o) {}
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean unknown) {
            int mx = (int)Math.round(event.x()), my = (int)Math.round(event.y());
            Identifier id = getWeaponAt(mx, my);
            if (id != null) {
                // The clicked id replaces the text in the item id box. The click is consumed only
                // when a cell with an item was hit.
                forceItemInput.setValue(id.toString());
                return true;
            }
            return false;
        }
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // A positive scrollY moves up one row. Any other value, including zero, moves down,
            // within the same limits as the key handling.
            int gridBottom = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 60;
            if (scrollY > 0) { if (weaponScroll > 0) { weaponScroll--; return true; } }
            else { if (weaponScroll < getMaxWeaponScroll(gridBottom)) { weaponScroll++; return true; } }
            return false;
        }
    }

    /**
     * All commands leave through CommandLogger.sendCommand.
     */
    private static void sendCommand(String command) { CommandLogger.sendCommand(command); }
}
