/*
 * Shows the game's mob effects as a paged grid of buttons next to a form that builds `effect` and
 * `give` commands. `init` makes placeholder edit boxes and calls `rebuild`. `rebuild` lays out the
 * whole screen again, and the page buttons change `currentPage` and call it too. The effect list
 * is read from the registry once, sorted by path and kept in a static cache shared by every
 * instance. Duration, amplifier, count and target are also static, written by the box responders,
 * so they survive rebuilds and reopening. Every command goes out through
 * `CommandLogger.sendCommand`.
 */
package galdetra.admincommandtool.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public class ContentEffect implements IContent {

    /**
     * The grid is 4 columns by 10 rows, so one page holds 40 effects.
     */
    private static final int COLS = 4;
    private static final int ROWS = 10;
    private static final int PER_PAGE = COLS * ROWS;

    /**
     * Zero-based page index. `rebuild` clamps it when it points past the last page.
     */
    private int currentPage = 0;

    private EditBox effectInput;
    private EditBox durationInput;
    private EditBox amplifierInput;
    private EditBox countInput;
    private EditBox targetInput;

    /**
     * Responders write these on every edit and `rebuild` copies them back into the new boxes.
     * Being static, they carry over to a new instance of this screen.
     */
    private static String lastDuration = "30";
    private static String lastAmplifier = "0";
    private static String lastCount = "1";
    private static String lastTarget = "@p";

    /**
     * Set by `rebuild` and read again by `renderOverlay` to place tooltips, so `rebuild` must have
     * run before the first overlay draw.
     */
    private int yStart;
    private int spacing;
    private int colW;
    private int gap;

    /**
     * Null until the first `getEffects` call, then reused for the life of the class.
     */
    private static List<EffectEntry> cachedEffects = null;

    private record EffectEntry(String path, String fullId) {}

    /**
     * Returns the cached list when it has one. Otherwise it builds one entry per registry key,
     * e.g. key "minecraft:speed" gives path "speed" and full id "minecraft:speed". It sorts by
     * path alone, so ids from different namespaces with the same path sit next to each other in
     * their original relative order (`List.sort` is stable).
     */
    private static List<EffectEntry> getEffects() {
        if (cachedEffects != null) return cachedEffects;
        List<EffectEntry> list = new ArrayList<>();
        for (Identifier key : BuiltInRegistries.MOB_EFFECT.keySet()) {
            list.add(new EffectEntry(key.getPath(), key.toString()));
        }
        list.sort(Comparator.comparing(e -> e.path));
        cachedEffects = list;
        return list;
    }

    @Override
    public void init(Container container) {
        // These zero-sized boxes exist only so that the first `rebuild` can read
        // `effectInput.getValue()`. Without them that call would hit a null field.
        effectInput = new EditBox(Minecraft.getInstance().font, 0, 0, 0, 0, Component.literal(""));
        durationInput = new EditBox(Minecraft.getInstance().font, 0, 0, 0, 0, Component.literal(""));
        amplifierInput = new EditBox(Minecraft.getInstance().font, 0, 0, 0, 0, Component.literal(""));
        countInput = new EditBox(Minecraft.getInstance().font, 0, 0, 0, 0, Component.literal(""));
        targetInput = new EditBox(Minecraft.getInstance().font, 0, 0, 0, 0, Component.literal(""));
        rebuild(container);
    }

    private void rebuild(Container container) {
        // The effect id box is recreated below, so its text is kept across the rebuild.
        String typedEffect = effectInput.getValue();
        // Called before any widget below is added.
        container.rebuildWidgets();

        // Each `max` of two constants always gives the larger one: 20, 16, 70 and 2.
        yStart = Math.max(14, 20);
        spacing = Math.max(8, 16);
        colW = Math.max(50, 70);
        gap = Math.max(1, 2);

        int cx = Container.getContentButtonX();
        // The form column starts just right of the grid at `cx + 4 * 72 = cx + 288`. It stretches
        // to 10 px from the screen's right edge but is never narrower than 140, so on a narrow
        // screen it can run past the edge.
        int c5x = cx + COLS * (colW + gap);
        int c5w = container.width - c5x - 10;
        if (c5w < 140) c5w = 140;

        int cy = yStart;

        // A button with an empty action that serves as a coloured heading. The "Potion:" heading
        // below works the same way.
        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Configure Effect").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
                btn -> {});
        cy += spacing + 2;

        effectInput = container.addEditBox(c5x, cy, c5w, Container.getEditBoxHeight(), Component.literal("Effect ID"));
        effectInput.setMaxLength(2048);
        effectInput.setValue(typedEffect);
        cy += spacing;

        // Two half-width boxes with a 2 px gap between them, e.g. a width of 140 gives halves of
        // 69.
        int halfW = (c5w - 2) / 2;

        durationInput = container.addEditBox(c5x, cy, halfW, Container.getEditBoxHeight(), Component.literal("Duration (s)"));
        durationInput.setMaxLength(2048);
        durationInput.setValue(lastDuration);
        durationInput.setResponder(val -> lastDuration = val);

        amplifierInput = container.addEditBox(c5x + halfW + 2, cy, halfW, Container.getEditBoxHeight(), Component.literal("Amplifier"));
        amplifierInput.setMaxLength(2048);
        amplifierInput.setValue(lastAmplifier);
        amplifierInput.setResponder(val -> lastAmplifier = val);
        cy += spacing;

        countInput = container.addEditBox(c5x, cy, halfW, Container.getEditBoxHeight(), Component.literal("Count"));
        countInput.setMaxLength(2048);
        countInput.setValue(lastCount);
        countInput.setResponder(val -> lastCount = val);
        cy += spacing;

        targetInput = container.addEditBox(c5x, cy, c5w, Container.getEditBoxHeight(), Component.literal("Target (@p, @a, @e, or name)"));
        targetInput.setMaxLength(2048);
        targetInput.setValue(lastTarget);
        targetInput.setResponder(val -> lastTarget = val);
        cy += spacing + 2;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Give Effect"),
                btn -> {
                    String effectId = effectInput.getValue().trim();
                    String duration = durationInput.getValue().trim();
                    String amplifier = amplifierInput.getValue().trim();
                    String tgt = targetInput.getValue().trim();
                    // Count is not checked here because the `effect give` command does not use it.
                    if (!effectId.isEmpty() && !duration.isEmpty() && !amplifier.isEmpty() && !tgt.isEmpty()) {
                        // An id without a namespace is prefixed, e.g. "speed" becomes
                        // "minecraft:speed". "mymod:foo" is left as typed.
                        String fullId = effectId.contains(":") ? effectId : "minecraft:" + effectId;
                        // A duration that is not an integer sends no command.
                        int ticks;
                        try { ticks = Integer.parseInt(duration); } catch (NumberFormatException e) { return; }

                        // An id the game can't parse (capitals, spaces) counts as unknown and is
                        // sent as typed, as Clear Single Effect and the potions send it.
                        Optional<Holder.Reference<MobEffect>> mobEffectRef = Optional.empty();
                        try { mobEffectRef = BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(fullId)); } catch (Exception ignored) {}
                        // Only for an effect the registry marks as instantaneous is the number
                        // multiplied by 20, e.g. 30 becomes 600. Any other effect, or an id that
                        // isn't found, gets the typed number unchanged.
                        if (mobEffectRef.isPresent() && mobEffectRef.get().value().isInstantaneous()) {
                            ticks *= 20;
                        }

                        // The amplifier is sent as typed, without parsing. Example: "effect give
                        // @p minecraft:speed 30 0".
                        sendCommand("effect give " + tgt + " " + fullId + " " + ticks + " " + amplifier);
                    }
                });
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Clear Effects"),
                btn -> {
                    String tgt = targetInput.getValue().trim();
                    if (!tgt.isEmpty()) {
                        // With no effect id, the command clears every effect on the target.
                        sendCommand("effect clear " + tgt);
                    }
                });
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Clear Single Effect"),
                btn -> {
                    String effectId = effectInput.getValue().trim();
                    String tgt = targetInput.getValue().trim();
                    if (!effectId.isEmpty() && !tgt.isEmpty()) {
                        String fullId = effectId.contains(":") ? effectId : "minecraft:" + effectId;
                        sendCommand("effect clear " + tgt + " " + fullId);
                    }
                });
        cy += spacing + 4;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Potion:").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)),
                btn -> {});
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Give Potion"),
                btn -> givePotion("potion"));
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Give Splash Potion"),
                btn -> givePotion("splash_potion"));
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Give Lingering Potion"),
                btn -> givePotion("lingering_potion"));
        cy += spacing;

        container.addContentButton(c5x, cy, c5w, Container.getButtonHeight(),
                Component.literal("Give Tipped Arrow"),
                btn -> givePotion("tipped_arrow"));

        // Page count is a ceiling division kept at 1 or more. With 39 effects, `(39 + 39) / 40 =
        // 1`; with 41, `(41 + 39) / 40 = 2`; with none it is still 1.
        List<EffectEntry> effects = getEffects();
        int totalPages = Math.max(1, (effects.size() + PER_PAGE - 1) / PER_PAGE);
        if (currentPage >= totalPages) currentPage = totalPages - 1;
        int pageOffset = currentPage * PER_PAGE;
        // Captures the id box created in this rebuild, so each grid button writes its full id into
        // the box that is on screen.
        EditBox localEffectBox = effectInput;

        // Entries fill column by column
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Entries fill column by column: index is `offset + col * 10 + row`. For example,
                // on page 2 (offset 40), column 2 row 3 is entry `40 + 20 + 3 = 63`.
                int idx = pageOffset + col * ROWS + row;
                if (idx < effects.size()) {
                    int x = cx + col * (colW + gap);
                    int y = yStart + row * spacing;
                    EffectEntry entry = effects.get(idx);
                    container.addContentButton(x, y, colW, Container.getButtonHeight(),
                            Component.literal(entry.path),
                            b -> localEffectBox.setValue(entry.fullId));
                }
            }
        }

        // Places the page row just under the last grid row: `20 + 10 * 16 + 4 = 184`.
        int navY = yStart + ROWS * spacing + 4;
        int pageBtnW = 50;
        int pageLabelW = 40;
        // Multiplication and division run left to right, so this is `cx + (4 * 72) / 2 = cx +
        // 144`, the middle of the grid. Prev spans -78 to -28, the label -20 to 20 and Next 28 to
        // 78 around it.
        int navCenterX = cx + COLS * (colW + gap) / 2;
        Button prevBtn = container.addContentButton(navCenterX - 78, navY, pageBtnW, Container.getButtonHeight(),
                Component.literal("<< Prev"), btn -> { currentPage--; rebuild(container); });
        // Prev is disabled on the first page and Next on the last, so `currentPage` stays within
        // range between rebuilds.
        prevBtn.active = currentPage > 0;
        container.addContentButton(navCenterX - 20, navY, pageLabelW, Container.getButtonHeight(),
                Component.literal((currentPage + 1) + "/" + totalPages).withStyle(s -> s.withColor(Config.getInstance().getTextColor())), btn -> {});
        Button nextBtn = container.addContentButton(navCenterX + 28, navY, pageBtnW, Container.getButtonHeight(),
                Component.literal("Next >>"), btn -> { currentPage++; rebuild(container); });
        nextBtn.active = currentPage < totalPages - 1;

        int by = container.height - 30;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
                CommonComponents.GUI_BACK,
                btn -> container.open(new ContentMain()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Effects"), container.width / 2 - 25, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // Repeats the form-column arithmetic from `rebuild`; the two must change together or the
        // tooltips will sit over the wrong boxes.
        int c5x = Container.getContentButtonX() + COLS * (colW + gap);
        int c5w = container.width - c5x - 10;
        if (c5w < 140) c5w = 140;
        // Matches the effect id row: heading row plus `spacing + 2`.
        int cy = yStart + spacing + 2;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, c5x, cy, c5w, 18,
                container.width, "The Minecraft effect identifier (e.g. speed, strength)");
        cy += spacing;
        int halfW = (c5w - 2) / 2;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, c5x, cy, halfW, 18,
                container.width, "Effect duration in seconds");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, c5x + halfW + 2, cy, halfW, 18,
                container.width, "Power level: 0 = I, 1 = II, etc.");
        cy += spacing;
        // Count sits in the left half only, so this tooltip uses `halfW` like the duration box.
        Container.drawTooltip(guiGraphics, mouseX, mouseY, c5x, cy, halfW, 18,
                container.width, "Number of potions to give");
        cy += spacing;
        Container.drawTooltip(guiGraphics, mouseX, mouseY, c5x, cy, c5w, 18,
                container.width, "Target player: @p, @a, @e, or a name");
    }

    @Override
    public void tick(Container container) {}

    @Override
    public String getTitle() {
        return "Effects";
    }

    /**
     * Builds a give command for a potion-like item that carries one custom effect. Nothing is sent
     * unless the id, duration, amplifier and count are all filled and the three numbers parse.
     */
    private void givePotion(String itemType) {
        String effectId = effectInput.getValue().trim();
        String durStr = durationInput.getValue().trim();
        String ampStr = amplifierInput.getValue().trim();
        String cntStr = countInput.getValue().trim();
        if (effectId.isEmpty() || durStr.isEmpty() || ampStr.isEmpty() || cntStr.isEmpty()) return;
        String fullId = effectId.contains(":") ? effectId : "minecraft:" + effectId;
        // The field holds seconds and the component takes ticks, so 30 becomes 600. Non-numeric
        // input sends nothing.
        int dur, amp, count;
        try {
            // The field holds seconds, which are turned into ticks here. The duration is
            // multiplied by 20 for every effect, unlike `effect give`.
            dur = Integer.parseInt(durStr) * 20;
            amp = Integer.parseInt(ampStr);
            count = Integer.parseInt(cntStr);
        } catch (NumberFormatException e) {
            return;
        }
        // A count of zero or below becomes 1. No upper limit is applied here.
        if (count < 1) count = 1;
        String tgt = targetInput.getValue().trim();
        // An empty target falls back to "@p", whereas the effect buttons send nothing without a
        // target.
        if (tgt.isEmpty()) tgt = "@p";
        // Example: `give @p
        // minecraft:potion[minecraft:potion_contents={custom_effects:[{id:"minecraft:speed",duration:600,amplifier:0}]}]
        // 1`.
        String cmd = "give " + tgt + " minecraft:" + itemType
                + "[minecraft:potion_contents={custom_effects:[{id:\"" + fullId + "\",duration:" + dur + ",amplifier:" + amp + "}]}] " + count;
        sendCommand(cmd);
    }

    /**
     * The single exit for every command built on this screen.
     */
    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }

}
