/*
 * Builds a client-side editor for mob equipment, where each entry has a slot, an item id, a count,
 * an optional custom name, enchantments and attribute modifiers. Finished entries are held in
 * static fields, so they outlive this object and can be read by other screens through
 * buildEquipmentNbt and loadPreset. The equipment list can also be saved to and loaded from named
 * presets kept by Config. rebuild lays out five columns (builder, enchantment picker, attribute
 * picker, equipment list, saved presets), and most button callbacks change state and then call
 * rebuild to redraw everything. renderOverlay places its tooltips by repeating rebuild's layout
 * arithmetic, so the two methods must change together.
 */
package galdetra.admincommandtool.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Container drives the lifecycle: init runs once and calls rebuild, tick and keyPressed feed the
 * item-id suggestion manager, and extractRenderState and renderOverlay draw the title and the
 * tooltips.
 */
public class ContentMobItems implements IContent {

    private static final int REF_W = 960;
    /**
     * Only REF_H is read in the code shown; it scales yStart and btnH from a 540-pixel-high
     * reference, so at h=1080 yStart becomes 30*1080/540 = 60.
     */
    private static final int REF_H = 540;

    /**
     * Layout metrics that rebuild writes and renderOverlay reads back, so the overlay only matches
     * the widgets after at least one rebuild.
     */
    private int yStart;
    private int vSpacing;
    private int btnW;
    private int btnH;
    private int rightColW;
    private int col2X, col3X, col4X, col5X;

    /**
     * A new set of edit boxes is created on every rebuild; all four are set in the same pass, so
     * after the first rebuild none of them is null.
     */
    private EditBox itemInput;
    private EditBox countInput;
    private EditBox customNameInput;
    private EditBox presetNameInput;

    private SuggestionManager itemSuggestion;
    /**
     * Starts as an empty list rather than null, so tick and keyPressed have nothing to iterate
     * before the first rebuild fills it.
     */
    private List<SuggestionManager> suggestionManagers = List.of();

    // ---- Static state ----
    public static class EnchantSlot {
        /**
         * Level is kept as the raw text from the level box and is written unquoted into the
         * equipment string.
         */
        public String id;
        public String level;
        public EnchantSlot(String id, String level) { this.id = id; this.level = level; }
    }

    public static class AttrSlot {
        public String id;
        /**
         * Amount is raw text from the amount box; an empty amount causes the modifier to be
         * skipped when the equipment string is built.
         */
        public String amount;
        public AttrSlot(String id, String amount) { this.id = id; this.amount = amount; }
    }

    /**
     * One finished piece of equipment. Add Equipment and loadPreset build these from copied lists,
     * so later edits to the pickers or to a Config preset do not reach an entry already in the
     * list.
     */
    public static class EquipmentEntry {
        public String slot;
        public String itemId;
        public int count;
        public String customName;
        public List<EnchantSlot> enchantments;
        public List<AttrSlot> attributes;
        public EquipmentEntry(String slot, String itemId, int count,
                              String customName, List<EnchantSlot> enchantments, List<AttrSlot> attributes) {
            this.slot = slot; this.itemId = itemId; this.count = count;
            this.customName = customName;
            this.enchantments = enchantments; this.attributes = attributes;
        }
    }

    /**
     * Shared by every instance of this screen and kept for the life of the class. It is read by
     * buildEquipmentNbt and renderOverlay, and replaced wholesale by loadPreset.
     */
    public static List<EquipmentEntry> staticEquipment = new ArrayList<>();

    /**
     * Order used by the slot button, which steps mainhand, offhand, head, chest, legs, feet and
     * then wraps back to mainhand. The entries are also written as the key of each equipment
     * entry.
     */
    private static final String[] SLOTS = {"mainhand", "offhand", "head", "chest", "legs", "feet"};
    private static int staticSlotIndex = 0;
    /**
     * Values used to refill the edit boxes on each rebuild; saveInputState and the start of
     * rebuild copy the boxes back into them.
     */
    private static String staticItemId = "minecraft:diamond_sword";
    private static String staticCount = "1";
    private static String staticCustomName = "";
    private static String staticPresetName = "";

    /**
     * Picker visibility and page numbers are static, so an open picker stays open on the same page
     * after leaving and returning to the screen.
     */
    private static boolean staticShowEnchantPicker = false;
    private static int staticEnchantPickerPage = 0;
    private static final int ENCHANTS_PER_PAGE = 6;
    /**
     * null means the list has not been loaded yet; init resets this to null so each opening reads
     * the registry again.
     */
    private static List<EnchantEntry> cachedEnchants = null;
    /**
     * Unlike the static fields, these selections belong to one instance and start empty in every
     * new instance of this screen.
     */
    private final List<EnchantSlot> selectedEnchants = new ArrayList<>();

    private static boolean staticShowAttrPicker = false;
    private static int staticAttrPickerPage = 0;
    private static final int ATTRS_PER_PAGE = 15;
    private static List<String> cachedAttrIds = null;
    private final List<AttrSlot> selectedAttrs = new ArrayList<>();

    private record EnchantEntry(String fullId, String displayName) {
        /**
         * Strips the namespace, so "minecraft:sharpness" gives "sharpness"; an id without a colon
         * is returned unchanged.
         */
        String id() { return fullId.contains(":") ? fullId.substring(fullId.indexOf(":") + 1) : fullId; }
    }

    /**
     * Enchantments are read from the local player's registry access rather than a built-in
     * registry. With no player or no registry, an empty list is cached and returned until init
     * clears the cache.
     */
    private static List<EnchantEntry> getEnchantments() {
        if (cachedEnchants != null) return cachedEnchants;
        var p = Minecraft.getInstance().player;
        if (p == null) { cachedEnchants = List.of(); return cachedEnchants; }
        var reg = p.registryAccess().lookup(Registries.ENCHANTMENT).orElse(null);
        if (reg == null) { cachedEnchants = List.of(); return cachedEnchants; }
        List<EnchantEntry> list = new ArrayList<>();
        for (Identifier id : reg.keySet()) {
            Enchantment ench = reg.getValue(id);
            if (ench != null) {
                String name = ench.description().getString();
                // Falls back to the id path when the translated description is empty.
                if (name == null || name.isEmpty()) name = id.getPath();
                list.add(new EnchantEntry(id.toString(), name));
            }
        }
        // Sorted by display name, so picker pages follow the names the user sees rather than the
        // ids.
        list.sort(Comparator.comparing(e -> e.displayName));
        cachedEnchants = list;
        return list;
    }

    /**
     * Attribute ids come from the built-in registry as full "namespace:path" strings, sorted as
     * plain strings and cached until the next init.
     */
    private static List<String> getAttributeIds() {
        if (cachedAttrIds != null) return cachedAttrIds;
        List<String> list = new ArrayList<>();
        for (Map.Entry<ResourceKey<Attribute>, Attribute> entry : BuiltInRegistries.ATTRIBUTE.entrySet()) {
            list.add(entry.getKey().identifier().toString());
        }
        list.sort(Comparator.naturalOrder());
        cachedAttrIds = list;
        return list;
    }

    @Override
    public void init(Container container) {
        // Clearing both caches here means registry contents are read fresh each time the screen is
        // opened, not once per game session.
        cachedEnchants = null;
        cachedAttrIds = null;
        rebuild(container);
    }

    private void rebuild(Container container) {
        // Saves the typed text before the widgets are rebuilt, because the new edit boxes are
        // filled only from these static fields.
        if (itemInput != null) {
            staticItemId = itemInput.getValue();
            staticCount = countInput.getValue();
            staticCustomName = customNameInput.getValue();
            staticPresetName = presetNameInput.getValue();
        }
        container.rebuildWidgets();

        int w = container.width;
        int h = container.height;

        // Vertical metrics scale with screen height but have minimums: at h=540, yStart=30,
        // vSpacing=27, btnH=16; at h=360, yStart=20, vSpacing=18, btnH=16.
        yStart = Math.max(20, (int)(30 * h / (double) REF_H));
        vSpacing = Math.max(8, (int)(h * 0.05));
        btnH = Math.max(16, (int)(16 * h / (double) REF_H));

        int gap = Math.max(10, (int)(w * 0.05));
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        int totalNeeded = cx + 5 * bw + 4 * gap;
        // When five columns of the container's button width plus four gaps fit, every column uses
        // that width. Otherwise the space is shared: about 28% goes to the left column and the
        // rest is split four ways.
        if (totalNeeded <= w) {
            btnW = bw;
            rightColW = bw;
        } else {
            // Example: w=960, cx=20, gap=48, so availForCols=748; btnW first becomes 209,
            // rightColW=(748-209)/4=134, then btnW=748-4*134=212. The last step hands rounding
            // leftovers to the left column so the five columns fill the width exactly.
            int availForCols = w - cx - 4 * gap;
            btnW = Math.max(60, (int)(availForCols * 28 / 100.0));
            rightColW = Math.max(40, (availForCols - btnW) / 4);
            btnW = availForCols - rightColW * 4;
        }

        // The four right columns follow the left column, each one rightColW wide and separated by
        // the same gap.
        col2X = cx + btnW + gap;
        col3X = col2X + rightColW + gap;
        col4X = col3X + rightColW + gap;
        col5X = col4X + rightColW + gap;

        int hdrColor = Config.getInstance().getHeaderColor();
        int txtColor = Config.getInstance().getTextColor();
        int extraGap = Math.max(2, vSpacing / 4);

        // Compute short labels based on column width
        String enchLabel = rightColW >= 80 ? "ENCHANTMENTS" : (rightColW >= 65 ? "ENCHANTS" : "ENCH");
        String attrLabel = rightColW >= 80 ? "ATTRIBUTES" : "ATTRS";
        String equipLabel = rightColW >= 90 ? "EQUIPMENT LIST" : (rightColW >= 65 ? "EQUIP LIST" : "EQUIP");
        String presetLabel = rightColW >= 80 ? "SAVED PRESETS" : "PRESETS";

        // Left column: Equipment builder
        int y = yStart;
        container.addContentButton(cx, y, btnW, btnH,
            Component.literal("MOB EQUIPMENT").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += vSpacing + extraGap;

        // Each click advances the slot index with wrap-around and rebuilds to update the label.
        container.addContentButton(cx, y, btnW, btnH, Component.literal("Slot: " + SLOTS[staticSlotIndex]), btn -> {
            staticSlotIndex = (staticSlotIndex + 1) % SLOTS.length;
            rebuild(container);
        });
        y += vSpacing + extraGap;

        itemInput = container.addEditBox(cx, y, btnW, btnH, Component.literal("Item ID"));
        itemInput.setMaxLength(2048);
        itemInput.setValue(staticItemId);
        // A new suggestion manager is made for the new item box and registered with Container each
        // rebuild, replacing the one bound to the discarded box.
        itemSuggestion = new SuggestionManager(itemInput, SuggestionManager.SuggestionType.ITEM_IDS);
        suggestionManagers = List.of(itemSuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);
        itemInput.setResponder(val -> itemSuggestion.update(val));
        y += vSpacing + extraGap;

        // Widths scale from a 110-pixel reference; with btnW=212 the label is 69 wide and the
        // count box 57.
        int countLabelW = Math.max(30, (int)(btnW * 36 / 110.0));
        int countEditW = Math.max(24, (int)(btnW * 30 / 110.0));
        container.addContentButton(cx, y, countLabelW, btnH, Component.literal("Count:"), btn -> {});
        countInput = container.addEditBox(cx + countLabelW + 2, y, countEditW, btnH, Component.literal("1"));
        // Five characters cap a typed count at 99999.
        countInput.setMaxLength(5);
        countInput.setValue(staticCount);
        y += vSpacing + extraGap;

        String customNameLabel = btnW >= 150 ? "Custom Name (optional)" : "Custom Name";
        container.addContentButton(cx, y, btnW, btnH,
            Component.literal(customNameLabel).withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += vSpacing + extraGap;
        customNameInput = container.addEditBox(cx, y, btnW, btnH, Component.literal("Item display name"));
        customNameInput.setMaxLength(2048);
        customNameInput.setValue(staticCustomName);
        y += vSpacing + extraGap;

        container.addContentButton(cx, y, btnW, btnH, Component.literal("Add Equipment"), btn -> {
            // The box values are copied to the static fields first, because the rest of this
            // handler reads the static fields, not the boxes.
            saveInputState();
            String id = staticItemId.trim();
            if (id.isEmpty()) return;
            // A bare id such as "diamond_sword" becomes "minecraft:diamond_sword"; any id that
            // already contains a colon is left as typed.
            if (!id.contains(":")) id = "minecraft:" + id;
            int count = 1;
            // Counts that do not parse fall back to 1, and parsed values below 1 are raised to 1,
            // so "abc", "0" and "-3" all give 1.
            try { count = Math.max(1, Integer.parseInt(staticCount.trim())); } catch (NumberFormatException ignored) {}
            // The selections are deep-copied, so clearing them below and editing levels or amounts
            // later does not change the stored entry.
            List<EnchantSlot> enchCopy = new ArrayList<>();
            for (EnchantSlot e : selectedEnchants) enchCopy.add(new EnchantSlot(e.id, e.level));
            List<AttrSlot> attrCopy = new ArrayList<>();
            for (AttrSlot a : selectedAttrs) attrCopy.add(new AttrSlot(a.id, a.amount));
            staticEquipment.add(new EquipmentEntry(SLOTS[staticSlotIndex], id, count,
                staticCustomName.trim(), enchCopy, attrCopy));
            // Selections are emptied after adding, so the next piece of equipment starts with no
            // enchantments or attributes.
            selectedEnchants.clear();
            selectedAttrs.clear();
            rebuild(container);
        });
        y += vSpacing + extraGap;

        container.addContentButton(cx, y, btnW, btnH,
            Component.literal("PRESETS").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += vSpacing + extraGap;

        presetNameInput = container.addEditBox(cx, y, btnW, btnH, Component.literal("Preset name"));
        presetNameInput.setMaxLength(2048);
        presetNameInput.setValue(staticPresetName);
        y += vSpacing + extraGap;

        container.addContentButton(cx, y, btnW, btnH, Component.literal("Save Preset"), btn -> {
            saveInputState();
            String presetName = staticPresetName.trim();
            // Saving does nothing without a non-empty trimmed name or at least one equipment
            // entry.
            if (presetName.isEmpty() || staticEquipment.isEmpty()) return;
            List<Config.EquipmentPresetEntry> entries = new ArrayList<>();
            // Each entry is converted field by field into Config's preset types; null enchantment
            // or attribute lists become empty lists.
            for (EquipmentEntry e : staticEquipment) {
                List<Config.EquipmentPresetEntry.EquipmentPresetEnchant> presetEnchants = new ArrayList<>();
                if (e.enchantments != null) {
                    for (EnchantSlot es : e.enchantments) {
                        presetEnchants.add(new Config.EquipmentPresetEntry.EquipmentPresetEnchant(es.id, es.level));
                    }
                }
                List<Config.EquipmentPresetEntry.EquipmentPresetAttr> presetAttrs = new ArrayList<>();
                if (e.attributes != null) {
                    for (AttrSlot as : e.attributes) {
                        presetAttrs.add(new Config.EquipmentPresetEntry.EquipmentPresetAttr(as.id, as.amount));
                    }
                }
                entries.add(new Config.EquipmentPresetEntry(e.slot, e.itemId, e.count, e.customName, presetEnchants, presetAttrs));
            }
            Config.getInstance().addEquipmentPreset(new Config.EquipmentPreset(presetName, entries));
            // Rebuilding makes the new preset appear in the fifth column. The equipment list is
            // not cleared by saving.
            rebuild(container);
        });

        // ---- Column 2: Enchantments ----
        int col2Y = yStart;
        container.addContentButton(col2X, col2Y, rightColW, btnH,
            Component.literal(enchLabel).withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col2Y += vSpacing + extraGap;

        // Fixed 18-pixel toggle; its label shows "-" while the picker is open and "+" while it is
        // closed.
        container.addContentButton(col2X, col2Y, 18, btnH,
            Component.literal(staticShowEnchantPicker ? "-" : "+"), btn -> {
            staticShowEnchantPicker = !staticShowEnchantPicker;
            rebuild(container);
        });
        col2Y += vSpacing + extraGap;

        if (staticShowEnchantPicker) {
            List<EnchantEntry> enchList = getEnchantments();
            // Two columns and six entries per page give three rows. With 42 enchantments there are
            // 7 pages, and page index 2 shows list entries 12 to 17.
            int cols = 2;
            // With rightColW=134, cellGap is 2 and each cell is (134-2)/2 = 66 wide.
            int cellGap = Math.max(2, (int)(rightColW * 2 / 110.0));
            int cellW = (rightColW - cellGap) / cols;
            int rowsPerPage = ENCHANTS_PER_PAGE / cols;
            int totalPages = Math.max(1, (enchList.size() + ENCHANTS_PER_PAGE - 1) / ENCHANTS_PER_PAGE);
            // start is not bounded by the list size; if it lies past the end, end is smaller than
            // start and no cells are added.
            int start = staticEnchantPickerPage * ENCHANTS_PER_PAGE;
            int end = Math.min(start + ENCHANTS_PER_PAGE, enchList.size());

            for (int i = start; i < end; i++) {
                EnchantEntry entry = enchList.get(i);
                int col = (i - start) % cols;
                int row = (i - start) / cols;
                int px = col2X + col * (cellW + cellGap);
                int py = col2Y + row * vSpacing;
                container.addContentButton(px, py, cellW, btnH,
                    Component.literal(shortName(entry.displayName)).withStyle(s -> s.withColor(txtColor)), btn -> {
                    // Clicking an enchantment already selected only rebuilds; a new selection
                    // starts at level "1".
                    if (selectedEnchants.stream().noneMatch(e -> e.id.equals(entry.fullId))) {
                        selectedEnchants.add(new EnchantSlot(entry.fullId, "1"));
                    }
                    rebuild(container);
                });
            }

            // Advances by the rows actually drawn: a last page with 5 entries takes 3 rows, one
            // with 1 entry takes 1 row.
            int pickerRows = Math.min(rowsPerPage, (end - start + cols - 1) / cols);
            col2Y += pickerRows * vSpacing;
            if (totalPages > 1) {
                // The previous and next buttons have fixed slots, so ">" stays in place when "<"
                // is hidden on the first page, and the page label always sits after both slots.
                int navW = Math.max(14, (int)(rightColW * 16 / 110.0));
                if (staticEnchantPickerPage > 0) {
                    container.addContentButton(col2X, col2Y, navW, btnH, Component.literal("<"), btn -> {
                        staticEnchantPickerPage--;
                        rebuild(container);
                    });
                }
                if (staticEnchantPickerPage < totalPages - 1) {
                    container.addContentButton(col2X + navW + 2, col2Y, navW, btnH, Component.literal(">"), btn -> {
                        staticEnchantPickerPage++;
                        rebuild(container);
                    });
                }
                String pageText = (staticEnchantPickerPage + 1) + "/" + totalPages;
                int pageW = Minecraft.getInstance().font.width(pageText);
                container.addContentButton(col2X + (navW + 2) * 2, col2Y, pageW + 6, btnH,
                    Component.literal(pageText).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {});
                col2Y += vSpacing;
            }
        }

        if (!selectedEnchants.isEmpty()) {
            // With rightColW=134, the level box is 29 wide, the X button 17 and the name cell
            // 134-17-29-4 = 84.
            int editW = Math.max(20, (int)(rightColW * 24 / 110.0));
            for (int i = 0; i < selectedEnchants.size(); i++) {
                final int idx = i;
                EnchantSlot entry = selectedEnchants.get(i);
                int ey = col2Y + i * vSpacing;
                int xBtnW = Math.max(12, (int)(rightColW * 14 / 110.0));
                int nameW = rightColW - xBtnW - editW - 4;

                container.addContentButton(col2X, ey, xBtnW, btnH,
                    Component.literal("X").withStyle(s -> s.withColor(0xFF5555)), btn -> {
                    // Removes by the index captured when the row was built; this stays correct
                    // because every removal rebuilds the rows.
                    selectedEnchants.remove(idx);
                    rebuild(container);
                });
                container.addContentButton(col2X + xBtnW + 2, ey, nameW, btnH,
                    Component.literal(shortName(entry.id)).withStyle(s -> s.withColor(txtColor)), btn -> {});
                EditBox lvlBox = container.addEditBox(col2X + xBtnW + nameW + 4, ey, editW, btnH,
                    Component.literal(""));
                lvlBox.setMaxLength(3);
                lvlBox.setValue(entry.level);
                // Typed levels are written straight into the selected slot, so they survive a
                // rebuild without passing through saveInputState.
                lvlBox.setResponder(val -> entry.level = val);
            }
        }

        // ---- Column 3: Attributes ----
        int col3Y = yStart;
        container.addContentButton(col3X, col3Y, rightColW, btnH,
            Component.literal(attrLabel).withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col3Y += vSpacing + extraGap;

        container.addContentButton(col3X, col3Y, 18, btnH,
            Component.literal(staticShowAttrPicker ? "-" : "+"), btn -> {
            staticShowAttrPicker = !staticShowAttrPicker;
            rebuild(container);
        });
        col3Y += vSpacing + extraGap;

        if (staticShowAttrPicker) {
            List<String> attrList = getAttributeIds();
            // Three columns and fifteen entries per page give five rows; paging, row counting and
            // navigation work as in the enchantment picker.
            int cols = 3;
            int cellGap = Math.max(2, (int)(rightColW * 2 / 110.0));
            int cellW = (rightColW - cellGap) / cols;
            int rowsPerPage = ATTRS_PER_PAGE / cols;
            int totalPages = Math.max(1, (attrList.size() + ATTRS_PER_PAGE - 1) / ATTRS_PER_PAGE);
            int start = staticAttrPickerPage * ATTRS_PER_PAGE;
            int end = Math.min(start + ATTRS_PER_PAGE, attrList.size());

            for (int i = start; i < end; i++) {
                String attr = attrList.get(i);
                int col = (i - start) % cols;
                int row = (i - start) / cols;
                int px = col3X + col * (cellW + cellGap);
                int py = col3Y + row * vSpacing;
                container.addContentButton(px, py, cellW, btnH,
                    Component.literal(shortAttr(attr)).withStyle(s -> s.withColor(txtColor)), btn -> {
                    // Duplicate picks are ignored; a new attribute starts with amount "0".
                    if (selectedAttrs.stream().noneMatch(a -> a.id.equals(attr))) {
                        selectedAttrs.add(new AttrSlot(attr, "0"));
                    }
                    rebuild(container);
                });
            }

            int pickerRows = Math.min(rowsPerPage, (end - start + cols - 1) / cols);
            col3Y += pickerRows * vSpacing;
            if (totalPages > 1) {
                int navW = Math.max(14, (int)(rightColW * 16 / 110.0));
                if (staticAttrPickerPage > 0) {
                    container.addContentButton(col3X, col3Y, navW, btnH, Component.literal("<"), btn -> {
                        staticAttrPickerPage--;
                        rebuild(container);
                    });
                }
                if (staticAttrPickerPage < totalPages - 1) {
                    container.addContentButton(col3X + navW + 2, col3Y, navW, btnH, Component.literal(">"), btn -> {
                        staticAttrPickerPage++;
                        rebuild(container);
                    });
                }
                String pageText = (staticAttrPickerPage + 1) + "/" + totalPages;
                int pageW = Minecraft.getInstance().font.width(pageText);
                container.addContentButton(col3X + (navW + 2) * 2, col3Y, pageW + 6, btnH,
                    Component.literal(pageText).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {});
                col3Y += vSpacing;
            }
        }

        if (!selectedAttrs.isEmpty()) {
            int editW = Math.max(20, (int)(rightColW * 30 / 110.0));
            for (int i = 0; i < selectedAttrs.size(); i++) {
                final int idx = i;
                AttrSlot entry = selectedAttrs.get(i);
                int ey = col3Y + i * vSpacing;
                int xBtnW = Math.max(12, (int)(rightColW * 14 / 110.0));
                int nameW = rightColW - xBtnW - editW - 4;

                container.addContentButton(col3X, ey, xBtnW, btnH,
                    Component.literal("X").withStyle(s -> s.withColor(0xFF5555)), btn -> {
                    selectedAttrs.remove(idx);
                    rebuild(container);
                });
                container.addContentButton(col3X + xBtnW + 2, ey, nameW, btnH,
                    Component.literal(shortAttr(entry.id)).withStyle(s -> s.withColor(txtColor)), btn -> {});
                EditBox amtBox = container.addEditBox(col3X + xBtnW + nameW + 4, ey, editW, btnH,
                    Component.literal(""));
                // The amount box takes up to ten characters, and whatever is typed is stored as
                // text in the slot.
                amtBox.setMaxLength(10);
                amtBox.setValue(entry.amount);
                amtBox.setResponder(val -> entry.amount = val);
            }
        }

        // ---- Column 4: Equipment list ----
        int col4Y = yStart;
        container.addContentButton(col4X, col4Y, rightColW, btnH,
            Component.literal(equipLabel).withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col4Y += vSpacing + extraGap;

        int entryH = btnH;
        // Rows that fit between this column's start and 60 pixels above the bottom edge, at least
        // one. Entries beyond that are not shown but stay in the list and are still written by
        // buildEquipmentNbt.
        int maxVisible = Math.max(1, (container.height - 60 - col4Y) / entryH);
        int xBtnW = Math.max(12, (int)(rightColW * 14 / 110.0));
        int slotW = Math.max(24, (int)(rightColW * 40 / 110.0));

        for (int i = 0; i < staticEquipment.size() && i < maxVisible; i++) {
            final int idx = i;
            EquipmentEntry entry = staticEquipment.get(i);
            int ey = col4Y + i * entryH;

            container.addContentButton(col4X, ey, xBtnW, btnH,
                Component.literal("X").withStyle(s -> s.withColor(0xFF5555)), btn -> {
                staticEquipment.remove(idx);
                rebuild(container);
            });

            container.addContentButton(col4X + xBtnW + 2, ey, slotW, btnH,
                Component.literal(entry.slot), btn -> {});

            // Only the "minecraft:" namespace is dropped for display; ids in other namespaces are
            // shown in full.
            String itemName = entry.itemId.replace("minecraft:", "");
            int nameW = rightColW - xBtnW - slotW - 4;
            container.addContentButton(col4X + xBtnW + slotW + 4, ey, nameW, btnH,
                Component.literal(itemName).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {});
        }

        if (staticEquipment.isEmpty()) {
            container.addContentButton(col4X, col4Y, rightColW, btnH,
                Component.literal("(no equipment)").withStyle(s -> s.withColor(0xFF555555)), btn -> {});
        }

        if (!staticEquipment.isEmpty()) {
            // Placed 2 pixels below the last visible row, so it follows the list length up to
            // maxVisible.
            container.addContentButton(col4X, col4Y + Math.min(staticEquipment.size(), maxVisible) * entryH + 2,
                rightColW, btnH,
                Component.literal("Clear All").withStyle(s -> s.withColor(0xFF5555)), btn -> {
                staticEquipment.clear();
                rebuild(container);
            });
        }

        // ---- Column 5: Saved Presets ----
        int col5Y = yStart;
        container.addContentButton(col5X, col5Y, rightColW, btnH,
            Component.literal(presetLabel).withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col5Y += vSpacing + extraGap;
        List<Config.EquipmentPreset> presets = Config.getInstance().getEquipmentPresets();
        // Same visibility rule as the equipment list: presets that do not fit are neither shown
        // nor deletable here.
        int maxPresetVisible = Math.max(1, (container.height - 60 - col5Y) / btnH);
        for (int i = 0; i < presets.size() && i < maxPresetVisible; i++) {
            final int idx = i;
            Config.EquipmentPreset preset = presets.get(i);
            int presetBtnW = rightColW - 11;
            container.addContentButton(col5X, col5Y, presetBtnW, btnH,
                Component.literal(preset.getName()).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {
                saveInputState();
                // Loading replaces the whole equipment list with copies of the preset's entries;
                // the builder inputs and selections are untouched.
                loadPreset(preset);
                rebuild(container);
            });
            container.addContentButton(col5X + presetBtnW + 2, col5Y, 20, btnH,
                Component.literal("X").withStyle(s -> s.withColor(0xFF5555)), btn -> {
                // Deletes the preset by its position in Config's list, captured when the row was
                // built.
                Config.getInstance().removeEquipmentPreset(idx);
                rebuild(container);
            });
            col5Y += btnH;
        }
        if (presets.isEmpty()) {
            container.addContentButton(col5X, col5Y, rightColW, btnH,
                Component.literal("(no presets)").withStyle(s -> s.withColor(0xFF555555)), btn -> {});
        }

        // Back button at bottom center
        int by = container.height - btnH - 10;
        container.addContentButton(container.width / 2 - btnW / 2, by, btnW, btnH, CommonComponents.GUI_BACK, btn -> {
            saveInputState();
            container.open(new ContentEntitySpawn());
        });
    }

    /**
     * The null checks let this run before any rebuild has created the edit boxes.
     */
    private void saveInputState() {
        if (itemInput != null) {
            staticItemId = itemInput.getValue();
            staticCount = countInput.getValue();
            staticCustomName = customNameInput.getValue();
        }
        if (presetNameInput != null) {
            staticPresetName = presetNameInput.getValue();
        }
    }

    /**
     * Serialises the equipment list into one "equipment:{...}" fragment, or "" when the list is
     * empty. Example: a diamond sword in mainhand with sharpness 5 named Blade gives
     * equipment:{mainhand:{id:"minecraft:diamond_sword",count:1,components:{enchantments:{"minecraft:sharpness":5},custom_name:"Blade"}}}.
     */
    public static String buildEquipmentNbt() {
        if (staticEquipment.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("equipment:{");
        boolean first = true;
        for (EquipmentEntry entry : staticEquipment) {
            if (!first) sb.append(',');
            first = false;
            sb.append(entry.slot).append(":{id:\"").append(entry.itemId).append("\",count:").append(entry.count);
            // Build components only if there are enchantments, attributes or a custom name
            boolean hasEnch = entry.enchantments != null && !entry.enchantments.isEmpty();
            boolean hasAttr = entry.attributes != null && !entry.attributes.isEmpty();
            boolean hasCustomName = entry.customName != null && !entry.customName.isEmpty();
            // The components block is written only when an entry has at least one of these, so
            // plain items stay id plus count.
            boolean hasComponents = hasEnch || hasAttr || hasCustomName;
            if (hasComponents) {
                sb.append(",components:{");
                boolean firstComp = true;
                if (hasEnch) {
                    sb.append("enchantments:{");
                    boolean firstE = true;
                    for (EnchantSlot e : entry.enchantments) {
                        if (!firstE) sb.append(',');
                        firstE = false;
                        // Ids are quoted because they contain a colon; levels are inserted
                        // unquoted as typed, so they must be numeric text for the result to parse.
                        sb.append('"').append(e.id).append('"').append(':').append(e.level);
                    }
                    sb.append('}');
                    firstComp = false;
                }

                if (hasCustomName) {
                    if (!firstComp) sb.append(',');
                    firstComp = false;
                    // Backslashes are escaped before quotes so the backslashes added for quotes
                    // are not doubled again.
                    sb.append("custom_name:\"").append(entry.customName.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }

                // Attribute modifiers are written last, which is why firstComp is not updated
                // after this block.
                if (hasAttr) {
                    if (!firstComp) sb.append(',');
                    sb.append("attribute_modifiers:[");
                    boolean firstA = true;
                    for (AttrSlot a : entry.attributes) {
                        // Attributes with an empty amount are left out; if all are empty the list
                        // is written as "[]".
                        if (a.amount == null || a.amount.isEmpty()) continue;
                        if (!firstA) sb.append(',');
                        firstA = false;
                        // The modifier id reuses the attribute path, so minecraft:max_health gets
                        // modifier id "act:max_health" and applies to this entry's slot with
                        // operation add_value.
                        String attrPath = a.id.contains(":") ? a.id.substring(a.id.indexOf(":") + 1) : a.id;
                        sb.append("{type:\"").append(a.id).append("\",slot:\"").append(entry.slot).append("\"")
                          .append(",amount:").append(a.amount).append(",operation:\"add_value\",id:\"act:").append(attrPath).append("\"}");
                    }
                    sb.append(']');
                }
                sb.append('}');
            }
            sb.append('}');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Keeps at most the first two space-separated words: "Curse of Binding" becomes "Curse of",
     * while "Sharpness" and space-free ids are returned unchanged.
     */
    private static String shortName(String name) {
        if (name == null) return "";
        String[] parts = name.split(" ");
        if (parts.length <= 2) return name;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(parts.length, 2); i++) {
            if (i > 0) sb.append(' ');
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Drops the namespace and abbreviates by underscores. A single word is cut to 6 characters, so
     * "minecraft:armor" gives "armor". Otherwise the first two parts are cut to 4 each and joined,
     * so "minecraft:attack_damage" gives "atta_dama".
     */
    private static String shortAttr(String fullId) {
        String path = fullId.contains(":") ? fullId.substring(fullId.indexOf(":") + 1) : fullId;
        String[] parts = path.split("_");
        if (parts.length == 1) return parts[0].length() > 6 ? parts[0].substring(0, 6) : parts[0];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(parts.length, 2); i++) {
            String p = parts[i];
            sb.append(p.length() > 4 ? p.substring(0, 4) : p);
            if (i == 0) sb.append('_');
        }
        return sb.toString();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // Title drawn near the top at a fixed offset left of centre, independent of the widgets
        // laid out by rebuild.
        guiGraphics.text(Minecraft.getInstance().font,
            Component.literal("Mob Equipment Editor"), container.width / 2 - 50, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // Repeats rebuild's geometry: the slot button is row 1 and the count box row 3 below the
        // header, with rows vSpacing+extraGap apart.
        int cx = Container.getContentButtonX();
        int leftW = btnW;
        // Rows are vSpacing plus the same extra gap apart as in rebuild.
        int extraGap = Math.max(2, vSpacing / 4);
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, yStart + vSpacing + extraGap, leftW, btnH, container.width, "Click to cycle equipment slot");
        int countLabelW = Math.max(30, (int)(leftW * 36 / 110.0));
        int countEditW = Math.max(24, (int)(leftW * 30 / 110.0));
        // Counts rows from the header: header 0, slot 1, item 2, count 3, and the tooltip covers
        // only the count box to the right of its label.
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx + countLabelW + 2, yStart + (vSpacing + extraGap) * 3, countEditW, btnH, container.width, "Number of items (usually 1)");

        // Column 4 equipment list tooltips
        int col4Y = yStart + vSpacing + extraGap;
        int entryH = btnH;
        int maxVisible = Math.max(1, (container.height - 60 - col4Y) / entryH);
        int xBtnW = Math.max(12, (int)(rightColW * 14 / 110.0));
        int slotW = Math.max(24, (int)(rightColW * 40 / 110.0));

        for (int i = 0; i < staticEquipment.size() && i < maxVisible; i++) {
            EquipmentEntry entry = staticEquipment.get(i);
            int ey = col4Y + i * entryH;
            int nameW = rightColW - xBtnW - slotW - 4;

            StringBuilder tip = new StringBuilder();
            // Tooltip example: "minecraft:diamond_sword x1", then a line per enchantment such as
            // "minecraft:sharpness Lv5", then lines such as "+2 max_heal", then the custom name if
            // set.
            tip.append(entry.itemId).append(" x").append(entry.count);
            if (entry.enchantments != null) {
                for (EnchantSlot e : entry.enchantments) {
                    tip.append("\n").append(shortName(e.id)).append(" Lv").append(e.level);
                }
            }
            if (entry.attributes != null) {
                for (AttrSlot a : entry.attributes) {
                    tip.append("\n+").append(a.amount).append(" ").append(shortAttr(a.id));
                }
            }
            if (entry.customName != null && !entry.customName.isEmpty()) {
                tip.append("\nNamed: \"").append(entry.customName).append('"');
            }
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X + xBtnW + slotW + 4, ey, nameW, btnH, container.width, tip.toString());
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Key presses are handed to the current suggestion managers, and their result is returned
        // as this screen's answer.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        // Ticks each manager registered by the latest rebuild, and none before the first.
        for (SuggestionManager mgr : suggestionManagers) mgr.tick();
    }

    @Override
    public String getTitle() {
        return "Mob Equipment";
    }

    /**
     * Static so other code can fill the shared list without an instance. It clears the list first,
     * then adds fresh slot objects for every preset entry, so editing them leaves the preset's own
     * objects unchanged.
     */
    public static void loadPreset(Config.EquipmentPreset preset) {
        staticEquipment.clear();
        for (Config.EquipmentPresetEntry pe : preset.getEntries()) {
            List<EnchantSlot> enchList = new ArrayList<>();
            // A preset entry with null enchantments or attributes becomes an entry with an empty
            // list.
            if (pe.getEnchantments() != null) {
                for (Config.EquipmentPresetEntry.EquipmentPresetEnchant e : pe.getEnchantments()) {
                    enchList.add(new EnchantSlot(e.getId(), e.getLevel()));
                }
            }
            List<AttrSlot> attrList = new ArrayList<>();
            if (pe.getAttributes() != null) {
                for (Config.EquipmentPresetEntry.EquipmentPresetAttr a : pe.getAttributes()) {
                    attrList.add(new AttrSlot(a.getId(), a.getAmount()));
                }
            }
            staticEquipment.add(new EquipmentEntry(pe.getSlot(), pe.getItemId(), pe.getCount(),
                pe.getCustomName(), enchList, attrList));
        }
    }

    private static void sendCommand(String command) {
        // Forwards the command to CommandLogger.sendCommand.
        CommandLogger.sendCommand(command);
    }
}
