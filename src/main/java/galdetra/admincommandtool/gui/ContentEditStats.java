/*
 * Shows the target player's attributes as a paged three-column grid. Each cell has a label, an
 * edit box preloaded with the current base value, and a Set button that sends an attribute
 * command. init loads the attribute list and returns to the first page; rebuildPage recreates
 * every widget for the current page, and the Prev and Next buttons call it again. The target comes
 * from Container.globalPlayerName, with @p when that is blank. renderOverlay repeats rebuildPage's
 * grid arithmetic to place tooltips over the edit boxes.
 */
package galdetra.admincommandtool.gui;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.AttributeData;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class ContentEditStats implements IContent {

    private static final int COLS = 3;
    private static final int ROWS = 12;
    /**
     * 36 cells per page.
     */
    private static final int PAGE_SIZE = COLS * ROWS;

    private List<AttributeData.AttrEntry> allAttrs = List.of();
    private int page = 0;
    /**
     * Indexed [column][row] and refilled on each rebuild; each Set callback reads the box in its
     * own slot, so it sees the page currently shown.
     */
    private EditBox[][] editBoxes = new EditBox[COLS][ROWS];
    /**
     * Set by rebuildPage and read by the render methods; they stay 0 until the first rebuild.
     */
    private int labelW, editW, colW, gap, yStart, rowH;
    private Button prevBtn;
    private Button nextBtn;

    @Override
    public void init(Container container) {
        allAttrs = AttributeData.getPlayerAttributes();
        page = 0;
        rebuildPage(container);
    }

    private void rebuildPage(Container container) {
        container.rebuildWidgets();
        int cx = Container.getContentButtonX();

        labelW = Math.max(50, 80);
        editW = Math.max(30, 50);
        int applyW = Math.max(24, 30);
        // 80 + 6 + 50 + 4 + 30 = 170, which puts the columns at cx, cx + 176 and cx + 352 and
        // makes the header 522 wide.
        colW = labelW + 6 + editW + 4 + applyW;
        gap = Math.max(4, 6);
        int[] colX = {cx, cx + colW + gap, cx + (colW + gap) * 2};
        yStart = Math.max(25, 40);
        rowH = Math.max(12, 16);

        int hdrY = Math.max(15, 25);
        int hdrW = colX[2] + colW - cx;
        container.addContentButton(cx, hdrY, hdrW, Container.getButtonHeight(),
                Component.literal("EDIT ATTRIBUTES")
                        .withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), btn -> {});

        // Rounds up: 40 attributes give (40 + 35) / 36 = 2 pages, and an empty list still counts
        // as 1 page.
        int totalPages = Math.max(1, (allAttrs.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int startIdx = page * PAGE_SIZE;

        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                // Cells fill column by column: page 1, column 2, row 5 gives 36 + 24 + 5 = 65.
                int idx = startIdx + c * ROWS + r;
                int y = yStart + rowH * r;
                // Slots past the end of the list on the last page get no widgets.
                if (idx < allAttrs.size()) {
                    AttributeData.AttrEntry entry = allAttrs.get(idx);
                    container.addContentButton(colX[c], y, labelW, Container.getEditBoxHeight(),
                            Component.literal(entry.displayName())
                                    .withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
                    EditBox eb = container.addEditBox(colX[c] + labelW + 2, y, editW, Container.getEditBoxHeight(), Component.literal(""));
                    eb.setMaxLength(2048);
                    String liveVal = getCurrentAttrValue(entry.attributeId());
                    // The live base value is preferred; the entry's formatted default is used when
                    // it cannot be read.
                    eb.setValue(liveVal != null ? liveVal : AttributeData.formatDefault(entry.defaultValue()));
                    editBoxes[c][r] = eb;

                    final int col = c, row = r;
                    container.addContentButton(colX[c] + labelW + 2 + editW + 2, y, applyW, Container.getEditBoxHeight(),
                            Component.literal("Set"), btn -> {
                                // Recomputed from the captured startIdx, col and row, giving the
                                // same index as idx.
                                int listIdx = startIdx + col * ROWS + row;
                                sendAttrCommand(allAttrs.get(listIdx).attributeId(), editBoxes[col][row].getValue());
                            });
                }
            }
        }

        // 40 + 16 * 12 + 6 = 238; the Back button then sits at 262.
        int navY = yStart + rowH * ROWS + 6;
        if (totalPages > 1) {
            prevBtn = container.addContentButton(container.width / 2 - 90, navY, 40, Container.getEditBoxHeight(),
                    Component.literal("Prev").withStyle(s -> s.withColor(page > 0 ? UITheme.TEXT : UITheme.TEXT_DIM)), btn -> {
                        // The bounds check lets a dimmed Prev or Next button be clicked without
                        // effect.
                        if (page > 0) { page--; rebuildPage(container); }
                    });
            container.addContentButton(container.width / 2 - 25, navY, 50, Container.getEditBoxHeight(),
                    Component.literal((page + 1) + "/" + totalPages).withStyle(s -> s.withColor(UITheme.TEXT_MUTED)), btn -> {});
            nextBtn = container.addContentButton(container.width / 2 + 50, navY, 40, Container.getEditBoxHeight(),
                    Component.literal("Next").withStyle(s -> s.withColor(page < totalPages - 1 ? UITheme.TEXT : UITheme.TEXT_DIM)), btn -> {
                        if (page < totalPages - 1) { page++; rebuildPage(container); }
                    });
        }

        int by = navY + 24;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
                Component.literal("< Back"), btn -> container.open(new ContentMain()));
    }

    private void sendAttrCommand(String attrId, String value) {
        String targetName = target();
        // Empty text and "-" send nothing; any other text goes into the command as typed.
        if (value.isEmpty() || value.equals("-")) return;
        // For example, a blank player name, attribute id X and value 20 give "attribute @p X base
        // set 20".
        CommandLogger.sendCommand("attribute " + targetName + " " + attrId + " base set " + value);
    }

    private static String target() {
        // A blank or whitespace-only name targets @p.
        String name = Container.globalPlayerName.trim();
        return name.isEmpty() ? "@p" : name;
    }

    private String getCurrentAttrValue(String attrId) {
        Identifier id = Identifier.parse(attrId);
        Optional<Holder.Reference<Attribute>> opt = BuiltInRegistries.ATTRIBUTE.get(id);
        // An id not found in the attribute registry gives null, so the caller shows the default.
        if (opt.isEmpty()) return null;
        Holder.Reference<Attribute> attrHolder = opt.get();

        String targetName = target();
        // @p is read from the local client player, without resolving it through a server.
        if (targetName.equals("@p")) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) return null;
            AttributeInstance instance = player.getAttribute(attrHolder);
            if (instance == null) return null;
            double val = instance.getBaseValue();
            // Whole numbers print without decimals, so 20.0 gives "20". Others print to five
            // places with trailing zeros removed, so 0.1 gives "0.10000", then "0.1".
            return val == (long) val ? String.valueOf((long) val) : String.format(Locale.ROOT, "%.5f", val).replaceAll("0*$", "");
        } else {
            // Named players are looked up only on the integrated server; with no such server, or
            // an unknown name, the method returns null.
            IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
            if (server != null) {
                ServerPlayer targetPlayer = server.getPlayerList().getPlayerByName(targetName);
                if (targetPlayer != null) {
                    AttributeInstance instance = targetPlayer.getAttribute(attrHolder);
                    if (instance == null) return null;
                    double val = instance.getBaseValue();
                    return val == (long) val ? String.valueOf((long) val) : String.format(Locale.ROOT, "%.5f", val).replaceAll("0*$", "");
                }
            }
        }
        return null;
    }

    @Override
    public void tick(Container container) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();
        // Relies on yStart from rebuildPage, so the line sits at y 32.
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Editing: " + target()), cx, yStart - 8, UITheme.TEXT_MUTED, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int cx = Container.getContentButtonX();
        int startIdx = page * PAGE_SIZE;
        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                int idx = startIdx + c * ROWS + r;
                if (idx < allAttrs.size()) {
                    int y = yStart + rowH * r;
                    // This x equals colX[c] + labelW + 2, the edit box position used in
                    // rebuildPage.
                    Container.drawTooltip(guiGraphics, mouseX, mouseY, cx + (colW + gap) * c + labelW + 2, y, editW,
                            Container.getEditBoxHeight(), container.width,
                            "Set " + allAttrs.get(idx).displayName());
                }
            }
        }
    }

    @Override
    public String getTitle() { return "Edit Attributes"; }
}
