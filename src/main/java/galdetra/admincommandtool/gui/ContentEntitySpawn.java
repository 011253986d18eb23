/*
 * Builds a client-side entity spawner screen and turns its inputs into `summon` and `effect give`
 * command strings, which go out through `CommandLogger.sendCommand`. `rebuild` lays out up to five
 * columns of widgets. Every button handler either sends commands at once or changes a static
 * setting and calls `rebuild` again. Input values are copied into static fields before each
 * rebuild and on leaving, so they outlive this instance and refill a fresh one. Multi-spawns with
 * effects, or with Delayed on, fill a static command list instead. The static `processQueue` then
 * drains that list one batch at a time.
 */
package galdetra.admincommandtool.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Screen content for spawning entities: the owning `Container` calls its `init`, input, tick and
 * render hooks. Instance fields hold only the current widgets and layout numbers. Everything that
 * must survive reopening the screen is kept in static fields.
 */
public class ContentEntitySpawn implements IContent {

    /**
     * Top y of the first row before scrolling. `renderOverlay` reuses it so its tooltip rectangles
     * line up with the widgets `rebuild` placed.
     */
    private int yStart;
    private int spacing;
    /**
     * Unscrolled-then-scrolled y of the Attributes header as laid out by the last `rebuild`. The
     * tooltips for the attribute boxes are offset from it.
     */
    private int col3AttributesY;
    /**
     * Lowest y reached by any column in the last layout, measured with the scroll offset applied.
     * Scroll limits and the clip decision add the offset back to get the full content height.
     */
    private int maxContentBottom = 0;

    private EditBox entityInput;
    private EditBox countInput;
    private EditBox nbtInput;
    private EditBox customNameInput;
    private EditBox scaleInput;
    private EditBox hpInput;
    private EditBox speedInput;
    private EditBox armorInput;
    private EditBox variantInput;
    private EditBox delayInput;

    // Static persistence
    private static String staticEntityId = "pig";
    private static String staticCount = "1";
    private static String staticNbt = "";
    private static String staticCustomName = "";
    private static boolean staticDelayed = false;
    private static int staticBatchSize = 16;
    private static boolean staticBatch32 = false;
    /**
     * Commands waiting to be sent by `processQueue`, oldest first. It is null until a queued
     * multi-spawn creates it, and becomes null again when a queue of over 1000 is dropped.
     */
    private static List<String> staticPendingCommands = null;
    /**
     * Ticks to wait between batches. Every write clamps it to at least 1, so a typed 0 or negative
     * becomes 1.
     */
    private static int staticBatchDelayTicks = 5;
    /**
     * Countdown to the next batch. `processQueue` sends a batch when it reaches 0, then reloads it
     * from `staticBatchDelayTicks`.
     */
    private static int staticDelayTicks = 0;
    /**
     * Size of the last queued job, compared with 1000 on leaving to decide whether to discard what
     * is left of it.
     */
    private static int staticTotalQueued = 0;
    private static boolean staticNoAi = false;
    private static boolean staticInvulnerable = false;
    private static boolean staticSilent = false;
    private static boolean staticGlowing = false;
    private static boolean staticBaby = false;
    private static boolean staticCharged = false;
    private static boolean staticNoGravity = false;
    private static boolean staticPersistence = false;
    private static String staticScaleValue = "";
    private static String staticHealthValue = "";
    private static String staticSpeedValue = "";
    private static String staticArmorValue = "";
    private static String staticVariantValue = "";
    /**
     * Vertical scroll in pixels. `rebuild` and `mouseScrolled` clamp it to zero or more and to at
     * most the overflow below the clip line.
     */
    private static int staticScrollOffset = 0;

    private SuggestionManager entitySuggestion;
    /**
     * Starts empty so `keyPressed` and `tick` have a list to loop over before the first `rebuild`.
     */
    private List<SuggestionManager> suggestionManagers = List.of();

    /**
     * Per-instance copy of the Delayed switch, loaded from `staticDelayed` in `init` and written
     * back in `rebuild` and `saveToStatic`.
     */
    private boolean delayed = false;

    @Override
    public void init(Container container) {
        this.delayed = staticDelayed;
        staticBatchSize = staticBatch32 ? 32 : 16;
        rebuild(container);
    }

    /**
     * Lays the whole screen out from scratch, and every toggle or page button calls it again. The
     * current text of the existing boxes is copied into the statics first, because the newly
     * created boxes are filled from those statics. Without that step, unsaved typing would be lost
     * on any click.
     */
    private void rebuild(Container container) {
        if (entityInput != null) {
            staticEntityId = entityInput.getValue();
            staticCount = countInput.getValue();
            staticNbt = nbtInput.getValue();
            staticCustomName = customNameInput.getValue();
        }
        if (scaleInput != null) {
            staticScaleValue = scaleInput.getValue();
            staticHealthValue = hpInput.getValue();
            staticSpeedValue = speedInput.getValue();
            staticArmorValue = armorInput.getValue();
            // The variant box exists only when an entity id was typed at the last layout, so
            // otherwise the last saved variant text is kept.
            staticVariantValue = variantInput != null ? variantInput.getValue() : staticVariantValue;
        }
        if (delayInput != null) {
            // A non-numeric delay is ignored and leaves the previous value in place.
            try { staticBatchDelayTicks = Math.max(1, Integer.parseInt(delayInput.getValue())); } catch (NumberFormatException ignored) {}
        }
        staticDelayed = delayed;
        container.rebuildWidgets();

        int screenH = container.height;
        int headerH = Math.max(24, screenH * 30 / Container.REF_H);
        int clipBottom = Container.getBackButtonY() - 4;
        int visibleHeight = clipBottom - headerH;
        // First clamp against the visible area height. The tighter clamp against the real content
        // height is done at the end of this method, once `maxContentBottom` is known.
        staticScrollOffset = Math.max(0, Math.min(staticScrollOffset, visibleHeight));

        // The same header-height formula as above (scaled to screen height, never under 24) plus a
        // 6-pixel gap.
        yStart = Math.max(24, screenH * 30 / Container.REF_H) + 6;
        // Row pitch scales with screen height but never drops below 18 pixels. It is also the
        // distance one scroll notch moves.
        spacing = Math.max(18, screenH * 22 / Container.REF_H);
        // All column tops start here, so a larger scroll offset shifts every widget up by the same
        // amount.
        int sy = yStart - staticScrollOffset;
        maxContentBottom = 0;
        int cx = Container.getContentButtonX();
        int rx = Container.getCategoryButtonX();
        int bw = Container.getButtonWidth();
        int hdrColor = Config.getInstance().getHeaderColor();
        int txtColor = Config.getInstance().getTextColor();

        // --- Column 1: Spawn buttons ---
        int y = sy;
        container.addContentButton(cx, y, bw, Container.getButtonHeight(), Component.literal("Spawn at Position"), btn -> {
            // The box value is read when the button is pressed, not when it was built, so the
            // handler always uses the current text.
            String id = entityInput.getValue().trim();
            if (!id.isEmpty()) {
                // A bare id gets the `minecraft:` namespace, e.g. `zombie` becomes
                // `minecraft:zombie`, while `mod:thing` is used as typed.
                String fullId = id.contains(":") ? id : "minecraft:" + id;
                String nbt = buildCombinedNbt();
                String effectiveVariant = getEffectiveVariant();
                String fullNbt = mergeVariantNbt(nbt, fullId, effectiveVariant);
                float yaw = Minecraft.getInstance().player.getYRot();
                // Rotation is spliced in before the closing brace, so the entity faces where the
                // player faces. For example `{NoAI:1b}` with yaw 90.0 becomes
                // `{NoAI:1b,Rotation:[90.0f,0f]}`; with no other NBT it is just
                // `{Rotation:[90.0f,0f]}`.
                String rotNbt = fullNbt.isEmpty() ? "{Rotation:[" + yaw + "f,0f]}" : fullNbt.substring(0, fullNbt.length() - 1) + ",Rotation:[" + yaw + "f,0f]}";
                sendCommand("summon " + fullId + " ~ ~ ~ " + rotNbt);
                // Effects target the nearest entity of this type, which relies on the freshly
                // summoned one being closest to the command source.
                sendEffectCommands(fullId);
            }
        });
        y += spacing;

        container.addContentButton(cx, y, bw, Container.getButtonHeight(), Component.literal("Spawn at Crosshair"), btn -> {
            String id = entityInput.getValue().trim();
            if (!id.isEmpty()) {
                String fullId = id.contains(":") ? id : "minecraft:" + id;
                String nbt = buildCombinedNbt();
                String effectiveVariant = getEffectiveVariant();
                String fullNbt = mergeVariantNbt(nbt, fullId, effectiveVariant);
                HitResult hit = Minecraft.getInstance().hitResult;
                // Only a block hit spawns anything. Pointing at air or an entity does nothing.
                if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
                    BlockPos bpos = ((BlockHitResult) hit).getBlockPos();
                    float yaw = Minecraft.getInstance().player.getYRot();
                    String rotNbt = fullNbt.isEmpty() ? "{Rotation:[" + yaw + "f,0f]}" : fullNbt.substring(0, fullNbt.length() - 1) + ",Rotation:[" + yaw + "f,0f]}";
                    // Position is the centre of the block's top face: for a hit block at 10, 64,
                    // -3 the summon goes to 10.5 65 -2.5.
                    sendCommand("summon " + fullId + " " + (bpos.getX() + 0.5) + " " + (bpos.getY() + 1) + " " + (bpos.getZ() + 0.5) + " " + rotNbt);
                    sendEffectCommands(fullId);
                }
            }
        });
        y += spacing;

        // Delayed toggle ON/OFF
        container.addContentButton(cx, y, bw, Container.getButtonHeight(), Component.literal(delayed ? "Delayed: ON" : "Delayed: OFF"), btn -> {
            delayed = !delayed;
            // Only the instance flag changes here. `rebuild` copies it to `staticDelayed` and
            // redraws the label.
            rebuild(container);
        });
        y += spacing;

        // Batch size 16 / 32 buttons side by side
        int halfBw = (bw - 1) / 2;
        container.addContentButton(cx, y, halfBw, Container.getButtonHeight(),
                Component.literal("16").withStyle(s -> s.withColor(staticBatchSize == 16 ? txtColor : 0x555555)),
                btn -> { staticBatchSize = 16; saveToStatic(); rebuild(container); });
        container.addContentButton(cx + halfBw + 1, y, halfBw, Container.getButtonHeight(),
                Component.literal("32").withStyle(s -> s.withColor(staticBatchSize == 32 ? txtColor : 0x555555)),
                btn -> { staticBatchSize = 32; saveToStatic(); rebuild(container); });
        y += spacing;

        // Delay EditBox
        container.addWidget(new NoShadowButton(cx, y, bw, Container.getLabelHeight(), Component.literal("Delay (ticks):").withStyle(s -> s.withColor(txtColor)), btn -> {}));
        delayInput = container.addEditBox(cx, y + Container.getLabelHeight() + 1, 60, Container.getEditBoxHeight(), Component.literal("5"));
        delayInput.setMaxLength(4);
        delayInput.setValue(String.valueOf(staticBatchDelayTicks));
        // Column 1 ends at the bottom of the delay box, which is recorded as the lowest point so
        // far.
        if (y + Container.getLabelHeight() + Container.getEditBoxHeight() + 2 > maxContentBottom) maxContentBottom = y + Container.getLabelHeight() + Container.getEditBoxHeight() + 2;

        // --- Column 2: Entity Input (x = rx) ---
        y = sy;
        entityInput = container.addEditBox(rx, y, bw, Container.getEditBoxHeight(), Component.literal("Entity ID"));
        entityInput.setMaxLength(2048);
        entityInput.setValue(staticEntityId);
        // Entity-type suggestions are attached to this box, and the manager list is published to
        // `Container` and used by `keyPressed` and `tick`.
        entitySuggestion = new SuggestionManager(entityInput, SuggestionManager.SuggestionType.ENTITY_TYPE_IDS);
        suggestionManagers = List.of(entitySuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);
        if (!staticEntityId.isEmpty()) {
            entitySuggestion.update(staticEntityId);
        }
        // The responder is set after `setValue`, so filling the box during layout does not fire
        // it.
        entityInput.setResponder(val -> {
            entitySuggestion.update(val);
            // Typing a different id clears variant picks and the page, then rebuilds so the
            // Variant section matches the new type. `rebuild` saves the new text into
            // `staticEntityId` first, so the check is false on the next call and the rebuild does
            // not repeat. Focus is moved to the newly created box so typing can continue.
            if (!staticEntityId.equals(val)) {
                staticSelectedVariants.clear();
                staticVariantPage = 0;
                rebuild(container);
                container.setFocused(entityInput);
                entityInput.setFocused(true);
            }
        });
        y += spacing;

        countInput = container.addEditBox(rx, y, 60, Container.getEditBoxHeight(), Component.literal("Count"));
        countInput.setMaxLength(2048);
        countInput.setValue(staticCount);
        y += spacing;

        nbtInput = container.addEditBox(rx, y, bw, Container.getEditBoxHeight(), Component.literal("NBT (optional)"));
        nbtInput.setMaxLength(2048);
        nbtInput.setValue(staticNbt);
        y += spacing;

        customNameInput = container.addEditBox(rx, y, bw, Container.getEditBoxHeight(), Component.literal("Custom Name (optional)"));
        customNameInput.setMaxLength(2048);
        customNameInput.setValue(staticCustomName);
        y += spacing;

        container.addContentButton(rx, y, bw, Container.getButtonHeight(), Component.literal("Spawn Multiple"), btn -> {
            String id = entityInput.getValue().trim();
            String countStr = countInput.getValue().trim();
            if (!id.isEmpty() && !countStr.isEmpty()) {
                String fullId = id.contains(":") ? id : "minecraft:" + id;
                // Non-numeric text returns before anything is queued or sent. A count of zero or
                // less queues and spawns nothing.
                int count;
                try { count = Integer.parseInt(countStr); } catch (NumberFormatException e) { return; }
                String baseNbt = buildCombinedNbt();
                // With custom variant text this holds that one string. Otherwise it holds the
                // picked variants in pick order, or is empty when none are picked.
                String[] variantArr = getEffectiveVariantArray();
                // Three modes. With status effects active, each entity gets a unique tag so its
                // effects land on that entity only, and everything is queued. With Delayed on,
                // summons are queued. Otherwise all summons are sent right away.
                if (!staticActiveEffects.isEmpty()) {
                    staticPendingCommands = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Picked variants are cycled by index: with picks cold and warm and a
                        // count of 5 the entities get cold, warm, cold, warm, cold.
                        String variant = variantArr.length == 0 ? null : variantArr[i % variantArr.length];
                        String fullNbt = mergeVariantNbt(baseNbt, fullId, variant);
                        String baseCmd = "summon " + fullId + " ^ ^1 ^1";
                        String tagNbt = "{Tags:[\"act_" + i + "\"]}";
                        if (fullNbt.isEmpty()) staticPendingCommands.add(baseCmd + " " + tagNbt);
                        else staticPendingCommands.add(baseCmd + " " + tagNbt.substring(0, tagNbt.length() - 1) + "," + fullNbt.substring(1));
                        for (EffectEntry effectEntry : staticActiveEffects) {
                            int amp = 0;
                            try { amp = Math.max(0, Integer.parseInt(effectEntry.amplifier) - 1); } catch (NumberFormatException ignored) {}
                            // The typed level is shifted down by one to the command's zero-based
                            // amplifier: "1" gives 0 and "3" gives 2. Bad text or values below 1
                            // give 0. The final `true` hides particles.
                            staticPendingCommands.add("effect give @e[tag=act_" + i + "] minecraft:" + effectEntry.id + " infinite " + amp + " true");
                        }
                    }
                    // The tag removals are queued after every summon and effect, so each `act_`
                    // tag is still present when its effect commands run.
                    for (int i = 0; i < count; i++) {
                        // For count 2 and one effect the queue holds 6 commands: summon, effect,
                        // summon, effect, then two tag removals.
                        staticPendingCommands.add("tag @e[tag=act_" + i + "] remove act_" + i);
                    }
                    staticTotalQueued = count + 1;
                    // The first batch waits one full delay, not zero ticks.
                    staticDelayTicks = staticBatchDelayTicks;
                } else if (delayed) {
                    staticPendingCommands = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String variant = variantArr.length == 0 ? null : variantArr[i % variantArr.length];
                        String fullNbt = mergeVariantNbt(baseNbt, fullId, variant);
                        String suffix = fullNbt.isEmpty() ? "" : " " + fullNbt;
                        staticPendingCommands.add("summon " + fullId + " ^ ^1 ^1" + suffix);
                    }
                    staticTotalQueued = count;
                    staticDelayTicks = staticBatchDelayTicks;
                } else {
                    for (int i = 0; i < count; i++) {
                        String variant = variantArr.length == 0 ? null : variantArr[i % variantArr.length];
                        String fullNbt = mergeVariantNbt(baseNbt, fullId, variant);
                        String suffix = fullNbt.isEmpty() ? "" : " " + fullNbt;
                        // Without the queue, effects use the nearest-entity selector after each
                        // summon, the same as the single-spawn buttons.
                        sendCommand("summon " + fullId + " ^ ^1 ^1" + suffix);
                        sendEffectCommands(fullId);
                    }
                }
            }
        });
        y += spacing;

        container.addContentButton(rx, y, bw, Container.getButtonHeight(), Component.literal("Spawn Riding"), btn -> {
            String id = entityInput.getValue().trim();
            if (!id.isEmpty()) {
                String fullId = id.contains(":") ? id : "minecraft:" + id;
                // The rider id is read from the same entity box, so the passenger is of the same
                // type as the mount.
                String rider = entityInput.getValue().trim();
                String fullRider = rider.contains(":") ? rider : "minecraft:" + rider;
                String nbt = buildCombinedNbt();
                String effectiveVariant = getEffectiveVariant();
                String fullNbt = mergeVariantNbt(nbt, fullId, effectiveVariant);
                String combined;
                if (fullNbt.isEmpty()) {
                    combined = "{Passengers:[{id:\"" + fullRider + "\"}]}";
                } else {
                    // The outer braces are stripped so `Passengers` joins the existing compound.
                    // `{NoAI:1b}` becomes `{NoAI:1b,Passengers:[{id:"minecraft:pig"}]}`.
                    String inner = fullNbt.substring(1, fullNbt.length() - 1);
                    combined = "{" + inner + ",Passengers:[{id:\"" + fullRider + "\"}]}";
                }
                sendCommand("summon " + fullId + " ~ ~ ~ " + combined);
                sendEffectCommands(fullId);
            }
        });

        // The last button's bottom is estimated as one row pitch below its top.
        if (y + spacing > maxContentBottom) maxContentBottom = y + spacing;

        // --- Column 3: NBT Flags + Variant + Entity Options (x = rx + bw + gap) ---
        int colGap = Container.getColumnGap();
        int col3X = rx + bw + colGap;
        int col3W = Math.min(bw, container.width - col3X - colGap);
        // Column 3 is never narrower than 100 pixels, even if that pushes it past the screen edge.
        if (col3W < 100) col3W = 100;
        int col3Y = sy;

        // NBT Flags header
        container.addContentButton(col3X, col3Y, col3W, Container.getLabelHeight(), Component.literal("NBT Flags").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col3Y += Container.getButtonHeight() + 1;

        // 2-col grid of toggles with colored text
        int toggleW = (col3W - 1) / 2;
        int toggleRowH = Container.getToggleRowHeight();
        // The order of this table must match the `states` array and the cases in `toggleNbt`,
        // since a clicked cell passes its index there. Cell "Invis" is index 1, which toggles
        // `staticInvulnerable`.
        String[][] toggles = {
            {"NoAI", staticNoAi ? "ON" : "OFF"},
            {"Invis", staticInvulnerable ? "ON" : "OFF"},
            {"Silent", staticSilent ? "ON" : "OFF"},
            {"Glow", staticGlowing ? "ON" : "OFF"},
            {"Baby", staticBaby ? "ON" : "OFF"},
            {"Charge", staticCharged ? "ON" : "OFF"},
            {"NoGrav", staticNoGravity ? "ON" : "OFF"},
            {"Persist", staticPersistence ? "ON" : "OFF"},
        };
        boolean[] states = {staticNoAi, staticInvulnerable, staticSilent, staticGlowing, staticBaby, staticCharged, staticNoGravity, staticPersistence};
        for (int i = 0; i < toggles.length; i++) {
            final int idx = i;
            // Two cells per row, filled left to right. Index 5 lands in column 1, row 2.
            int col = i % 2;
            int row = i / 2;
            int tx = col3X + col * (toggleW + 1);
            int ty = col3Y + row * toggleRowH;
            boolean active = states[i];
            container.addWidget(new NoShadowButton(tx, ty, toggleW, toggleRowH,
                    Component.literal(toggles[i][0] + ":" + (active ? "ON" : "OFF")).withStyle(s -> s.withColor(active ? txtColor : 0x555555)),
                    btn -> { toggleNbt(idx); rebuild(container); }));
        }
        // Eight toggles take four rows, plus a 3-pixel gap.
        col3Y += ((toggles.length / 2) * toggleRowH) + 3;

        // Variant presets
        String currentId = entityInput != null ? entityInput.getValue().trim() : "";
        if (!currentId.isEmpty()) {
            String lookupId = currentId.contains(":") ? currentId : "minecraft:" + currentId;
            // Only types listed in `ENTITY_VARIANTS` get preset buttons. Any other non-empty id
            // still gets the header and the custom variant box.
            String[] currentVariants = ENTITY_VARIANTS.getOrDefault(lookupId, null);
            container.addWidget(new NoShadowButton(col3X, col3Y, col3W, Container.getLabelHeight(),
                    Component.literal("Variant").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {}));
            col3Y += Container.getLabelHeight() + 1;

            if (currentVariants != null) {
                // Pages of four, rounded up: 11 cat variants give (11 + 3) / 4 = 3 pages.
                int totalPages = (currentVariants.length + 3) / 4;
                // A page left over from a type with more variants is reset to the first page.
                if (staticVariantPage >= totalPages) staticVariantPage = 0;

                // Auto toggle + page indicator
                container.addWidget(new NoShadowButton(col3X, col3Y, toggleW, toggleRowH,
                        Component.literal("Auto").withStyle(s -> s.withColor(staticSelectedVariants.isEmpty() ? txtColor : 0x555555)),
                        btn -> { staticSelectedVariants.clear(); rebuild(container); }));
                container.addWidget(new NoShadowButton(col3X + toggleW + 1, col3Y, toggleW, toggleRowH,
                        Component.literal("Page " + (staticVariantPage + 1) + "/" + totalPages).withStyle(s -> s.withColor(0xAAAAAA)),
                        btn -> {}));
                col3Y += toggleRowH + 1;

                // 2-col grid for variant toggles (4 per page)
                int start = staticVariantPage * 4;
                int end = Math.min(start + 4, currentVariants.length);
                for (int vi = start; vi < end; vi++) {
                    String variant = currentVariants[vi];
                    int localIdx = vi - start;
                    int col = localIdx % 2;
                    int row = localIdx / 2;
                    // Picks are stored by name across all pages, so a variant stays picked after
                    // paging away.
                    boolean isSelected = staticSelectedVariants.contains(variant);
                    container.addWidget(new NoShadowButton(col3X + col * (toggleW + 1), col3Y + row * toggleRowH, toggleW, toggleRowH,
                            Component.literal(variant).withStyle(s -> s.withColor(isSelected ? txtColor : 0x555555)),
                            btn -> {
                                if (staticSelectedVariants.contains(variant)) staticSelectedVariants.remove(variant);
                                else staticSelectedVariants.add(variant);
                                rebuild(container);
                            }));
                }
                // Two rows are always reserved, even when the last page shows fewer than three
                // variants.
                col3Y += 2 * toggleRowH;

                // Prev / Next page
                boolean hasPrev = staticVariantPage > 0;
                boolean hasNext = staticVariantPage < totalPages - 1;
                int navW = (toggleW - 1) / 2;
                container.addWidget(new NoShadowButton(col3X, col3Y, navW, Container.getLabelHeight(),
                        Component.literal("< Prev").withStyle(s -> s.withColor(hasPrev ? txtColor : 0x555555)),
                        btn -> { if (hasPrev) { staticVariantPage--; rebuild(container); } }));
                container.addWidget(new NoShadowButton(col3X + navW + 1, col3Y, navW, Container.getLabelHeight(),
                        Component.literal("Next >").withStyle(s -> s.withColor(hasNext ? txtColor : 0x555555)),
                        btn -> { if (hasNext) { staticVariantPage++; rebuild(container); } }));
                col3Y += Container.getLabelHeight() + 1;
            }
            variantInput = container.addEditBox(col3X, col3Y, col3W, Container.getEditBoxHeight(), Component.literal("Custom variant"));
            variantInput.setMaxLength(256);
            variantInput.setValue(staticVariantValue);
            col3Y += Container.getEditBoxHeight() + 1;
        }

        // Attributes — 2-col grid
        col3AttributesY = col3Y;
        int halfPresetW = (col3W - 1) / 2;
        container.addWidget(new NoShadowButton(col3X, col3Y, col3W, Container.getLabelHeight(),
                Component.literal("Attributes").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {}));
        col3Y += Container.getLabelHeight() + 1;

        container.addWidget(new NoShadowButton(col3X, col3Y, halfPresetW, Container.getLabelHeight(),
                Component.literal("Scale").withStyle(s -> s.withColor(txtColor)), btn -> {}));
        container.addWidget(new NoShadowButton(col3X + halfPresetW + 1, col3Y, halfPresetW, Container.getLabelHeight(),
                Component.literal("HP").withStyle(s -> s.withColor(txtColor)), btn -> {}));
        col3Y += Container.getLabelHeight() + 1;

        scaleInput = container.addEditBox(col3X, col3Y, halfPresetW, Container.getEditBoxHeight(), Component.literal("1.0"));
        // These boxes get no length limit, unlike the others.
        scaleInput.setValue(staticScaleValue);
        hpInput = container.addEditBox(col3X + halfPresetW + 1, col3Y, halfPresetW, Container.getEditBoxHeight(), Component.literal("20"));
        hpInput.setValue(staticHealthValue);
        col3Y += Container.getEditBoxHeight() + 1;

        container.addWidget(new NoShadowButton(col3X, col3Y, halfPresetW, Container.getLabelHeight(),
                Component.literal("Speed").withStyle(s -> s.withColor(txtColor)), btn -> {}));
        container.addWidget(new NoShadowButton(col3X + halfPresetW + 1, col3Y, halfPresetW, Container.getLabelHeight(),
                Component.literal("Armor").withStyle(s -> s.withColor(txtColor)), btn -> {}));
        col3Y += Container.getLabelHeight() + 1;

        speedInput = container.addEditBox(col3X, col3Y, halfPresetW, Container.getEditBoxHeight(), Component.literal("0.1"));
        speedInput.setValue(staticSpeedValue);
        armorInput = container.addEditBox(col3X + halfPresetW + 1, col3Y, halfPresetW, Container.getEditBoxHeight(), Component.literal("netherite"));
        armorInput.setValue(staticArmorValue);
        col3Y += Container.getEditBoxHeight() + 2;

        // Column 3's bottom includes the 2-pixel gap under the Speed and Armor boxes.
        if (col3Y > maxContentBottom) maxContentBottom = col3Y;

        // --- Column 4: Mob Status Effects (x = col3X + col3W + gap) ---
        int col4X = col3X + col3W + colGap;
        // Column 4 is capped at column 3's width and floored at 100, the same rule as column 3.
        int col4W = Math.min(col3W, container.width - col4X - colGap);
        if (col4W < 100) col4W = 100;
        int col4Y = sy;

        // Header: [+]/[-] button + Mob Status Effects label in one row
        int effectHeaderH = Container.getButtonHeight();
        container.addContentButton(col4X, col4Y, effectHeaderH, effectHeaderH,
                Component.literal(staticShowEffectPicker ? "-" : "+"), btn -> {
                    staticShowEffectPicker = !staticShowEffectPicker;
                    rebuild(container);
                });
        container.addContentButton(col4X + effectHeaderH + 1, col4Y, col4W - effectHeaderH - 1, effectHeaderH,
                Component.literal("Mob Status Effects").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        col4Y += effectHeaderH + 1;

        if (staticShowEffectPicker) {
            // 14 effects at 6 per page give (14 + 5) / 6 = 3 pages. The `max` keeps it at 1 for an
            // empty list.
            int totalPages = Math.max(1, (AVAILABLE_EFFECTS.length + EFFECTS_PER_PAGE - 1) / EFFECTS_PER_PAGE);
            int start = staticEffectPickerPage * EFFECTS_PER_PAGE;
            int end = Math.min(start + EFFECTS_PER_PAGE, AVAILABLE_EFFECTS.length);
            int pickCellW = (col4W - 1) / 2;
            int pickRowH = Container.getToggleRowHeight();
            for (int i = start; i < end; i++) {
                String effId = AVAILABLE_EFFECTS[i];
                int col = (i - start) % 2;
                int row = (i - start) / 2;
                int px = col4X + col * (pickCellW + 1);
                int py = col4Y + row * pickRowH;
                container.addContentButton(px, py, pickCellW, pickRowH,
                        Component.literal(shortEffectName(effId)).withStyle(s -> s.withColor(txtColor)),
                        btn -> { if (staticActiveEffects.stream().noneMatch(e -> e.id.equals(effId))) staticActiveEffects.add(new EffectEntry(effId, "1")); rebuild(container); });
            }
            // Rows shown on this page, rounded up and capped at 3. Six effects give 3 rows; the
            // last page, holding 2, gives (2 + 1) / 2 = 1.
            int pickerRows = Math.min(3, (end - start + 1) / 2);
            col4Y += pickerRows * pickRowH + 1;

            if (totalPages > 1) {
                int effBtnH = Container.getButtonHeight();
                if (staticEffectPickerPage > 0) {
                    container.addContentButton(col4X, col4Y, effBtnH, effBtnH, Component.literal("<"),
                            btn -> { staticEffectPickerPage--; rebuild(container); });
                }
                if (staticEffectPickerPage < totalPages - 1) {
                    container.addContentButton(col4X + effBtnH + 1, col4Y, effBtnH, effBtnH, Component.literal(">"),
                            btn -> { staticEffectPickerPage++; rebuild(container); });
                }
                String pageText = (staticEffectPickerPage + 1) + "/" + totalPages;
                int pageW = Minecraft.getInstance().font.width(pageText);
                // The page label sits after the two arrow slots, so its place does not shift when
                // an arrow is hidden.
                container.addContentButton(col4X + (effBtnH + 1) * 2, col4Y, pageW + 3, effBtnH,
                        Component.literal(pageText).withStyle(s -> s.withColor(0xAAAAAA)), btn -> {});
                col4Y += effBtnH + 1;
            }
        }

        if (!staticActiveEffects.isEmpty()) {
            int editW = 24;
            int effRowH = Container.getToggleRowHeight();
            for (int i = 0; i < staticActiveEffects.size(); i++) {
                final int idx = i;
                EffectEntry entry = staticActiveEffects.get(i);
                int ey = col4Y + i * effRowH;
                // The name cell takes the column width minus the 24-pixel level box and a width
                // equal to the edit-box height.
                int nameW = col4W - editW - Container.getEditBoxHeight();
                container.addContentButton(col4X, ey, effRowH, effRowH,
                        Component.literal("X").withStyle(s -> s.withColor(0xFF5555)),
                        btn -> { staticActiveEffects.remove(idx); rebuild(container); });
                container.addContentButton(col4X + effRowH + 1, ey, nameW, effRowH,
                        Component.literal(shortEffectName(entry.id)).withStyle(s -> s.withColor(txtColor)), btn -> {});
                EditBox ampBox = container.addEditBox(col4X + effRowH + 1 + nameW + 1, ey, editW, effRowH, Component.literal(""));
                ampBox.setMaxLength(3);
                ampBox.setValue(entry.amplifier);
                // The level text goes straight into the shared entry on every edit, without a
                // rebuild, so the next spawn reads it.
                ampBox.setResponder(val -> entry.amplifier = val);
            }
        }

        // The effect list height is added after the picker, matching the per-row layout above.
        int col4EndY = col4Y + (staticActiveEffects.isEmpty() ? 0 : staticActiveEffects.size() * Container.getToggleRowHeight());
        if (col4EndY > maxContentBottom) maxContentBottom = col4EndY;

        // --- Column 5: Mob Items + Equipment Presets (only when it fits) ---
        int col5X = col4X + col4W + colGap;
        // Column 5 is laid out only when a full button width fits inside the screen.
        if (col5X + bw < container.width) {
        int col5Y = sy;
        boolean hasEquip = !ContentMobItems.staticEquipment.isEmpty();
        String label = hasEquip ? "[Mob Items]" : "Mob Items";
        container.addContentButton(col5X, col5Y, bw, Container.getButtonHeight(),
                Component.literal(label).withStyle(s -> s.withColor(hasEquip ? 0xFF55FF55 : txtColor)), btn -> { saveToStatic(); container.open(new ContentMobItems()); });
        col5Y += spacing;

        List<Config.EquipmentPreset> presets = Config.getInstance().getEquipmentPresets();
        for (int i = 0; i < presets.size(); i++) {
            final int idx = i;
            Config.EquipmentPreset preset = presets.get(i);
            int presetBtnW = bw - Container.getButtonHeight() - 1;
            container.addContentButton(col5X, col5Y, presetBtnW, Container.getButtonHeight(), Component.literal(preset.getName()),
                    btn -> { ContentMobItems.loadPreset(preset); saveToStatic(); container.open(new ContentMobItems()); });
            container.addContentButton(col5X + presetBtnW + 1, col5Y, Container.getButtonHeight(), Container.getButtonHeight(),
                    Component.literal("X").withStyle(s -> s.withColor(0xFF5555)),
                    btn -> { Config.getInstance().removeEquipmentPreset(idx); rebuild(container); });
            col5Y += spacing;
        }
        if (col5Y > maxContentBottom) maxContentBottom = col5Y;
        }

        int totalContentBottom = maxContentBottom + staticScrollOffset;
        // Overflow is the full content height minus the clip line. For instance a content bottom
        // of 300 with a clip line at 220 allows up to 80 pixels of scroll.
        int maxScroll = Math.max(0, totalContentBottom - clipBottom);
        staticScrollOffset = Math.max(0, Math.min(staticScrollOffset, maxScroll));
    }

    // ========== Effect picker statics ==========

    public static class EffectEntry {
        public String id;
        public String amplifier;
        public EffectEntry(String id, String amplifier) { this.id = id; this.amplifier = amplifier; }
    }

    /**
     * Shared by both spawn paths and edited in place by the level boxes, so any change applies to
     * every later spawn.
     */
    private static final List<EffectEntry> staticActiveEffects = new ArrayList<>();
    private static boolean staticShowEffectPicker = false;
    private static int staticEffectPickerPage = 0;
    private static final int EFFECTS_PER_PAGE = 6;

    private static final String[] AVAILABLE_EFFECTS = {
        "speed", "strength", "resistance", "invisibility", "regeneration",
        "fire_resistance", "slow_falling", "glowing", "night_vision",
        "water_breathing", "haste", "levitation", "jump_boost", "absorption"
    };

    private static String shortEffectName(String id) {
        if (id == null) return "";
        // Used only for display: `fire_resistance` shows as "fire resistance".
        return id.replace("_", " ");
    }

    /**
     * Indices follow the `toggles` table in `rebuild`. An index outside 0 to 7 changes nothing.
     */
    private void toggleNbt(int idx) {
        switch (idx) {
            case 0: staticNoAi = !staticNoAi; break;
            case 1: staticInvulnerable = !staticInvulnerable; break;
            case 2: staticSilent = !staticSilent; break;
            case 3: staticGlowing = !staticGlowing; break;
            case 4: staticBaby = !staticBaby; break;
            case 5: staticCharged = !staticCharged; break;
            case 6: staticNoGravity = !staticNoGravity; break;
            case 7: staticPersistence = !staticPersistence; break;
        }
    }

    /**
     * Builds one NBT compound in a fixed order: flags, health, armor equipment, attributes, custom
     * name, free NBT text, then the item screen's equipment. `hasContent` decides each comma and
     * whether anything is returned. With nothing set the result is an empty string, not `{}`.
     * Every caller depends on that, since they splice extra keys in by dropping the last
     * character.
     */
    private String buildCombinedNbt() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean hasContent = false;

        if (staticNoAi)            { appendComma(sb, hasContent); sb.append("NoAI:1b"); hasContent = true; }
        if (staticInvulnerable)    { appendComma(sb, hasContent); sb.append("Invulnerable:1b"); hasContent = true; }
        if (staticSilent)          { appendComma(sb, hasContent); sb.append("Silent:1b"); hasContent = true; }
        if (staticGlowing)         { appendComma(sb, hasContent); sb.append("Glowing:1b"); hasContent = true; }
        // Baby sets both a negative age and a baby flag, so it applies to entity types using
        // either key.
        if (staticBaby)            { appendComma(sb, hasContent); sb.append("Age:-24000,IsBaby:1b"); hasContent = true; }
        if (staticCharged)         { appendComma(sb, hasContent); sb.append("powered:1b"); hasContent = true; }
        if (staticNoGravity)       { appendComma(sb, hasContent); sb.append("NoGravity:1b"); hasContent = true; }
        if (staticPersistence)     { appendComma(sb, hasContent); sb.append("PersistenceRequired:1b"); hasContent = true; }

        List<String> attrParts = new ArrayList<>();
        // When the box exists its live text wins. Otherwise the saved static text is used.
        String scaleStr = scaleInput != null ? scaleInput.getValue().trim() : staticScaleValue.trim();
        if (!scaleStr.isEmpty()) {
            try {
                float scaleVal = Float.parseFloat(scaleStr);
                // Zero, negative or non-numeric scale is skipped.
                if (scaleVal > 0) {
                    attrParts.add("{id:\"scale\",base:" + scaleVal + "}");
                }
            } catch (NumberFormatException ignored) {}
        }

        String hpStr = hpInput != null ? hpInput.getValue().trim() : staticHealthValue.trim();
        if (!hpStr.isEmpty()) {
            try {
                float hpVal = Float.parseFloat(hpStr);
                if (hpVal > 0) {
                    // A positive HP sets both the max-health attribute and current health, so the
                    // entity spawns full. "40" gives `Health:40.0f` and a `max_health` base of
                    // 40.0.
                    attrParts.add("{id:\"max_health\",base:" + hpVal + "}");
                    appendComma(sb, hasContent);
                    sb.append("Health:").append(hpVal).append("f");
                    hasContent = true;
                }
            } catch (NumberFormatException ignored) {}
        }

        String speedStr = speedInput != null ? speedInput.getValue().trim() : staticSpeedValue.trim();
        if (!speedStr.isEmpty()) {
            try {
                float speedVal = Float.parseFloat(speedStr);
                // Unlike scale and HP, any parsable speed is used, including zero or negative.
                attrParts.add("{id:\"movement_speed\",base:" + speedVal + "}");
            } catch (NumberFormatException ignored) {}
        }

        String armorStr = armorInput != null ? armorInput.getValue().trim() : staticArmorValue.trim();
        if (!armorStr.isEmpty()) {
            // A plain number such as "5" or "5.5" becomes the armor attribute. Any other text is
            // treated as a material: "diamond" equips `minecraft:diamond_boots`, leggings,
            // chestplate and helmet.
            if (armorStr.matches("\\d+(\\.\\d+)?")) {
                attrParts.add("{id:\"armor\",base:" + armorStr + "}");
            } else {
                String material = armorStr.toLowerCase();
                appendComma(sb, hasContent);
                sb.append("equipment:{")
                        .append("feet:{id:\"minecraft:").append(material).append("_boots\",count:1},")
                        .append("legs:{id:\"minecraft:").append(material).append("_leggings\",count:1},")
                        .append("chest:{id:\"minecraft:").append(material).append("_chestplate\",count:1},")
                        .append("head:{id:\"minecraft:").append(material).append("_helmet\",count:1}}");
                hasContent = true;
            }
        }

        if (!attrParts.isEmpty()) {
            appendComma(sb, hasContent);
            // All attribute entries go into one list, e.g.
            // `attributes:[{id:"scale",base:2.0},{id:"max_health",base:40.0}]`.
            sb.append("attributes:[").append(String.join(",", attrParts)).append("]");
            hasContent = true;
        }

        String customNameStr = customNameInput != null ? customNameInput.getValue().trim() : staticCustomName.trim();
        if (!customNameStr.isEmpty()) {
            appendComma(sb, hasContent);
            // Double quotes inside the name are escaped so they do not end the quoted string
            // early.
            sb.append("CustomName:\"").append(customNameStr.replace("\"", "\\\"")).append("\"");
            hasContent = true;
        }

        String extra = nbtInput != null ? nbtInput.getValue().trim() : staticNbt.trim();
        if (!extra.isEmpty()) {
            String clean = extra;
            // Outer braces are stripped so the typed text joins this compound: `{Fire:20s}` and
            // `Fire:20s` both add `Fire:20s`.
            if (clean.startsWith("{") && clean.endsWith("}")) {
                clean = clean.substring(1, clean.length() - 1);
            }
            if (!clean.isEmpty()) {
                appendComma(sb, hasContent);
                sb.append(clean);
                hasContent = true;
            }
        }

        String equipmentNbt = ContentMobItems.buildEquipmentNbt();
        if (!equipmentNbt.isEmpty()) {
            appendComma(sb, hasContent);
            sb.append(equipmentNbt);
            hasContent = true;
        }

        // An empty result means no NBT, so the summon commands add nothing or only what they
        // splice in themselves.
        if (!hasContent) return "";
        sb.append('}');
        return sb.toString();
    }

    /**
     * Preset variant names per namespaced entity id. Insertion order is the order the buttons
     * appear on the pages.
     */
    private static final Map<String, String[]> ENTITY_VARIANTS = new LinkedHashMap<>();
    static {
        ENTITY_VARIANTS.put("minecraft:pig", new String[]{"temperate", "cold", "warm"});
        ENTITY_VARIANTS.put("minecraft:cow", new String[]{"temperate", "cold", "warm"});
        ENTITY_VARIANTS.put("minecraft:chicken", new String[]{"temperate", "cold", "warm"});
        ENTITY_VARIANTS.put("minecraft:wolf", new String[]{"ashy", "black", "chestnut", "snowy", "woods"});
        ENTITY_VARIANTS.put("minecraft:axolotl", new String[]{"lucy", "wild", "gold", "cyan", "blue"});
        ENTITY_VARIANTS.put("minecraft:cat", new String[]{"tabby", "tuxedo", "red", "siamese", "british_shorthair", "calico", "persian", "ragdoll", "white", "jellie", "black"});
        ENTITY_VARIANTS.put("minecraft:frog", new String[]{"temperate", "cold", "warm"});
        ENTITY_VARIANTS.put("minecraft:rabbit", new String[]{"brown", "white", "black", "white_splotched", "gold", "salt_and_pepper"});
        ENTITY_VARIANTS.put("minecraft:fox", new String[]{"red", "snow"});
        ENTITY_VARIANTS.put("minecraft:llama", new String[]{"creamy", "white", "brown", "gray"});
        ENTITY_VARIANTS.put("minecraft:mooshroom", new String[]{"red", "brown"});
        ENTITY_VARIANTS.put("minecraft:parrot", new String[]{"red", "blue", "green", "cyan", "gray"});
        ENTITY_VARIANTS.put("minecraft:villager", new String[]{"desert", "jungle", "plains", "savanna", "snow", "swamp", "taiga"});
        ENTITY_VARIANTS.put("minecraft:sheep", new String[]{"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"});
    }

    /**
     * A linked set, so picks stay unique and iterate in the order they were made. That order sets
     * which variant single spawns use and how multi-spawns cycle.
     */
    private static final Set<String> staticSelectedVariants = new LinkedHashSet<>();
    private static int staticVariantPage = 0;

    private static String buildVariantNbt(String entityId, String variant) {
        if (variant == null || variant.isEmpty()) return "";
        // Sheep use a numeric colour. White and any unlisted name map to 0.
        if (entityId.equals("minecraft:sheep")) {
            int color = switch (variant) {
                case "orange" -> 1; case "magenta" -> 2; case "light_blue" -> 3; case "yellow" -> 4;
                case "lime" -> 5; case "pink" -> 6; case "gray" -> 7; case "light_gray" -> 8;
                case "cyan" -> 9; case "purple" -> 10; case "blue" -> 11; case "brown" -> 12;
                case "green" -> 13; case "red" -> 14; case "black" -> 15; default -> 0;
            };
            return "Color:" + color;
        }
        if (entityId.equals("minecraft:villager")) {
            // For villagers the name goes into `type`, with a fixed profession and level.
            return "VillagerData:{type:\"" + variant + "\",profession:\"none\",level:1}";
        }
        return "variant:\"" + variant + "\"";
    }

    private static String mergeVariantNbt(String baseNbt, String fullId, String variant) {
        if (variant == null || variant.isEmpty()) return baseNbt;
        String varNbt = buildVariantNbt(fullId, variant);
        if (varNbt.isEmpty()) return baseNbt;
        if (baseNbt.isEmpty()) return "{" + varNbt + "}";
        // Spliced in before the closing brace: `{NoAI:1b}` with wolf variant "snowy" becomes
        // `{NoAI:1b,variant:"snowy"}`.
        return baseNbt.substring(0, baseNbt.length() - 1) + "," + varNbt + "}";
    }

    private String getEffectiveVariant() {
        String textVariant = (variantInput != null ? variantInput.getValue() : staticVariantValue).trim();
        if (!textVariant.isEmpty()) return textVariant;
        // With no custom text, a single spawn uses the earliest picked preset, and null means no
        // variant.
        return staticSelectedVariants.isEmpty() ? null : staticSelectedVariants.iterator().next();
    }

    private String[] getEffectiveVariantArray() {
        String textVariant = (variantInput != null ? variantInput.getValue() : staticVariantValue).trim();
        if (!textVariant.isEmpty()) return new String[]{textVariant};
        return staticSelectedVariants.toArray(new String[0]);
    }

    private static void appendComma(StringBuilder sb, boolean hasContent) {
        if (hasContent) sb.append(',');
    }

    private void sendEffectCommands(String fullId) {
        for (EffectEntry entry : staticActiveEffects) {
            int amp = 0;
            try { amp = Math.max(0, Integer.parseInt(entry.amplifier) - 1); } catch (NumberFormatException ignored) {}
            // The selector picks the nearest entity of the given type, so this has to run right
            // after that type's summon.
            sendCommand("effect give @e[limit=1,sort=nearest,type=" + fullId + "] minecraft:" + entry.id + " infinite " + amp + " true");
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // The title is drawn at a fixed offset left of centre, 10 pixels from the top.
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Entity Spawner"), container.width / 2 - 40, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int rx = Container.getCategoryButtonX();
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        // Tooltip areas use the same scrolled origin and row pitch as `rebuild`, so they follow
        // the widgets when scrolled.
        int sy = yStart - staticScrollOffset;

        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, sy + spacing * 3, bw, Container.getButtonHeight(), container.width,
                "Set batch size (16 or 32). Queues above 1000 auto-stop when menu closes.");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, sy + spacing, bw, Container.getButtonHeight(), container.width,
                "Spawns entity on top of the block your crosshair is pointing at");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, cx, sy + spacing * 4 + Container.getLabelHeight() + 1, 60, Container.getEditBoxHeight(), container.width,
                "Delay in ticks between each batch. Higher = slower, less lag. Min 1.");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, rx, sy, bw, Container.getEditBoxHeight(), container.width,
                "The entity identifier (e.g. pig, zombie, minecraft:creeper)");
        String countText = countInput != null ? countInput.getValue() : "";
        boolean largeBatch = false;
        // Counts over 500 switch the Count tooltip to a warning, and non-numeric text keeps the
        // normal text.
        try { largeBatch = Integer.parseInt(countText) > 500; } catch (NumberFormatException ignored) {}
        Container.drawTooltip(guiGraphics, mouseX, mouseY, rx, sy + spacing, 60, Container.getEditBoxHeight(), container.width,
                largeBatch ? "§eLarge batch! Enable Delayed above 500." : "Number of entities to spawn");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, rx, sy + spacing * 2, bw, Container.getEditBoxHeight(), container.width,
                "Optional NBT data for the entity (e.g. {NoAI:1b})");
        Container.drawTooltip(guiGraphics, mouseX, mouseY, rx, sy + spacing * 3, bw, Container.getEditBoxHeight(), container.width,
                "Set a custom name for the summoned entity (shows as nametag)");

        // Tooltips for Column 3
        int colGap = Container.getColumnGap();
        int col3X = rx + bw + colGap;
        int col3W = Math.min(bw, container.width - col3X - colGap);
        if (col3W >= 100) {
            int halfPresetW = (col3W - 1) / 2;
            int toggleRowH = Container.getToggleRowHeight();

            String[] flagTips = {
                "Entity will not have AI — no movement, attacks, or interactions",
                "Entity is invulnerable — takes no damage from any source",
                "Entity makes no sounds (ambient, hurt, death, etc.)",
                "Entity glows with a colored outline visible through walls",
                "Spawns as a baby variant (if the entity type supports it)",
                "Entity is spawned charged/powered (e.g. charged creeper)",
                "Entity is not affected by gravity — floats in place",
                "Entity will not despawn naturally"
            };
            // The first flag row sits one button height plus 1 below the column top, as in
            // `rebuild`.
            int flagY = sy + Container.getButtonHeight() + 1;
            for (int i = 0; i < 8; i++) {
                int col = i % 2;
                int row = i / 2;
                Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X + col * (halfPresetW + 1), flagY + row * toggleRowH, halfPresetW, toggleRowH, container.width, flagTips[i]);
            }

            // Tooltip for Attributes header
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, col3AttributesY, col3W, Container.getLabelHeight(), container.width,
                    "Set attribute values and armor for the spawned entity");

            // Tooltip for the Scale / HP boxes, below the header and label rows as in rebuild
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, col3AttributesY + (Container.getLabelHeight() + 1) * 2, halfPresetW, Container.getEditBoxHeight(), container.width,
                    "Entity scale multiplier (e.g. 0.5 = half size, 2.0 = double)");
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X + halfPresetW + 1, col3AttributesY + (Container.getLabelHeight() + 1) * 2, halfPresetW, Container.getEditBoxHeight(), container.width,
                    "Max health attribute (default 20. Set to 0 to keep default.)");

            // Tooltip for the Speed / Armor boxes, one box row and one label row lower
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X, col3AttributesY + (Container.getLabelHeight() + 1) * 3 + Container.getEditBoxHeight() + 1, halfPresetW, Container.getEditBoxHeight(), container.width,
                    "Movement speed (default 0.1. Higher = faster)");
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col3X + halfPresetW + 1, col3AttributesY + (Container.getLabelHeight() + 1) * 3 + Container.getEditBoxHeight() + 1, halfPresetW, Container.getEditBoxHeight(), container.width,
                    "Material name (netherite, diamond) or a number for base armor value");

            // Tooltip for effect [+] toggle button
            int col4X = col3X + col3W + colGap;
            Container.drawTooltip(guiGraphics, mouseX, mouseY, col4X, sy, Container.getButtonHeight(), Container.getButtonHeight(), container.width,
                    "Add active status effects to the entity on spawn");
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Keys go to the suggestion list first. Its return value tells the container whether the
        // key was used.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        for (SuggestionManager mgr : suggestionManagers) mgr.tick();
    }

    /**
     * Copies the live inputs and switches into statics. Callers run it before leaving this screen
     * or before rebuilding after a batch-size change. Unlike `rebuild` it does not save the
     * attribute or variant boxes.
     */
    public void saveToStatic() {
        if (entityInput != null) {
            staticEntityId = entityInput.getValue();
            staticCount = countInput.getValue();
            staticNbt = nbtInput.getValue();
            staticCustomName = customNameInput.getValue();
        }
        if (delayInput != null) {
            try { staticBatchDelayTicks = Math.max(1, Integer.parseInt(delayInput.getValue())); } catch (NumberFormatException ignored) {}
        }
        staticDelayed = delayed;
        staticBatch32 = staticBatchSize == 32;
    }

    /**
     * Each call either counts down one step or, at zero, sends up to one batch from the front of
     * the list and restarts the countdown. With a batch of 16 and a delay of 5, 40 queued commands
     * go out as 16, 16, then 8, with 5 counting calls between batches.
     */
    public static void processQueue() {
        if (staticPendingCommands == null || staticPendingCommands.isEmpty()) return;
        if (staticDelayTicks <= 0) {
            int count = Math.min(staticBatchSize, staticPendingCommands.size());
            for (int i = 0; i < count; i++) {
                sendCommand(staticPendingCommands.remove(0));
            }
            staticDelayTicks = staticBatchDelayTicks;
        } else {
            staticDelayTicks--;
        }
    }

    /**
     * Drops the rest of a queue only when the last job had over 1000 commands. Smaller jobs keep
     * draining.
     */
    public static void clearQueueIfExceeds1000() {
        if (staticTotalQueued > 1000) {
            staticPendingCommands = null;
        }
    }

    @Override
    public String getTitle() {
        return "Entity Spawner";
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, Container container) {
        int clipBottom = Container.getBackButtonY() - 4;
        int totalContentBottom = maxContentBottom + staticScrollOffset;
        // Uses the same overflow formula as the end of `rebuild`.
        int maxScroll = Math.max(0, totalContentBottom - clipBottom);
        int oldOffset = staticScrollOffset;
        // One scroll notch moves one row spacing, and a part of a notch that part of it. The
        // value is clamped to [0, maxScroll].
        staticScrollOffset = Math.max(0, Math.min(maxScroll, staticScrollOffset - (int)(scrollY * spacing)));
        if (staticScrollOffset != oldOffset) {
            // Widgets sit at fixed positions, so any scroll change needs a full rebuild.
            rebuild(container);
            return true;
        }
        return false;
    }

    @Override
    public int[] getScrollClipBounds(Container container) {
        int screenH = container.height;
        int headerH = Math.max(24, screenH * 30 / Container.REF_H);
        int clipBottom = Container.getBackButtonY() - 4;
        // Clipping only applies when the content runs below the clip line; null means draw without
        // a clip.
        if (maxContentBottom + staticScrollOffset > clipBottom) {
            return new int[]{0, headerH, container.width, clipBottom};
        }
        return null;
    }

    @Override
    public void postRender(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int by = Container.getBackButtonY();
        int backBtnW = Container.getBackButtonWidth();
        int bx = container.width / 2 - backBtnW / 2;
        int btnH = Container.getButtonHeight();
        // The back button is drawn here by hand, so its hit test is repeated exactly in
        // `mouseClicked`.
        boolean hover = mouseX >= bx && mouseX < bx + backBtnW && mouseY >= by && mouseY < by + btnH;
        boolean pressed = hover && Minecraft.getInstance().mouseHandler.isLeftPressed();
        UITheme.drawButton(guiGraphics, bx, by, backBtnW, btnH, hover, pressed);
        String backText = CommonComponents.GUI_BACK.getString();
        int txtColor = Config.getInstance().getTextColor();
        guiGraphics.text(Minecraft.getInstance().font, backText, bx + (backBtnW - Minecraft.getInstance().font.width(backText)) / 2, by + (btnH - 8) / 2, txtColor, true);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button, Container container) {
        int mx = (int)mouseX;
        int my = (int)mouseY;
        int by = Container.getBackButtonY();
        int backBtnW = Container.getBackButtonWidth();
        int bx = container.width / 2 - backBtnW / 2;
        int btnH = Container.getButtonHeight();
        if (mx >= bx && mx < bx + backBtnW && my >= by && my < by + btnH) {
            saveToStatic();
            // A job of over 1000 commands is dropped on leaving. Smaller queues keep going after
            // the screen changes.
            if (staticTotalQueued > 1000) staticPendingCommands = null;
            // Navigation happens before the click sound, and returning true stops the click from
            // reaching other widgets.
            container.open(new ContentMain());
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            return true;
        }
        return false;
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }

    /**
     * Button that draws itself through `UITheme` with unshadowed text. Text that does not fit is
     * clipped, and bold or hovered labels scroll back and forth inside the padding.
     */
    public static class NoShadowButton extends Button {
        public NoShadowButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        public void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            boolean pressed = hovered && Minecraft.getInstance().mouseHandler.isLeftPressed();
            UITheme.drawButton(guiGraphics, getX(), getY(), getWidth(), getHeight(), hovered, pressed);
            Minecraft mc = Minecraft.getInstance();
            Component msg = getMessage();
            String fullText = msg.getString();
            int textWidth = mc.font.width(fullText);
            int textY = getY() + (this.height - 8) / 2;
            // Padding is 4% of the width with a minimum of 2 pixels: a 49-wide cell gets 2 on each
            // side, leaving 45 for text.
            int pad = Math.max(2, (int)(this.width * 0.04));
            int availW = this.width - pad * 2;
            int textColor;
            if (!this.active) {
                textColor = 0xA0A0A0;
            } else if (msg.getStyle().getColor() != null) {
                textColor = msg.getStyle().getColor().getValue();
            } else {
                textColor = isHoveredOrFocused() ? 0xFFFFA0 : 0xE0E0E0;
            }

            if (textWidth <= availW) {
                int textX = getX() + (this.width - textWidth) / 2;
                guiGraphics.text(mc.font, fullText, textX, textY, 0xFF000000 | textColor, false);
            } else {
                boolean isHeader = msg.getStyle().isBold();
                if (isHeader || isHoveredOrFocused()) {
                    // The scroll loop runs out, pauses, runs back and pauses. For a range of 100
                    // the travel time is 2500 ms and the cycle 6600 ms, so at phase 1250 the
                    // offset is 50.
                    int scrollRange = textWidth - availW + 4;
                    long now = System.currentTimeMillis();
                    long travelMs = Math.max(1500, scrollRange * 25L);
                    long pauseMs = 800;
                    long cycleMs = travelMs * 2 + pauseMs * 2;
                    long phase = now % cycleMs;
                    int scrollOffset;
                    if (phase < travelMs) {
                        scrollOffset = (int)((double)phase / travelMs * scrollRange);
                    } else if (phase < travelMs + pauseMs) {
                        scrollOffset = scrollRange;
                    } else if (phase < travelMs * 2 + pauseMs) {
                        scrollOffset = scrollRange - (int)((double)(phase - travelMs - pauseMs) / travelMs * scrollRange);
                    } else {
                        scrollOffset = 0;
                    }
                    guiGraphics.enableScissor(getX() + pad, getY(), getX() + this.width - pad, getY() + this.height);
                    guiGraphics.text(mc.font, fullText, getX() + pad - scrollOffset, textY, 0xFF000000 | textColor, false);
                    guiGraphics.disableScissor();
                } else {
                    guiGraphics.enableScissor(getX() + pad, getY(), getX() + this.width - pad, getY() + this.height);
                    guiGraphics.text(mc.font, fullText, getX() + pad, textY, 0xFF000000 | textColor, false);
                    guiGraphics.disableScissor();
                }
            }

            // Clipped text also shows its full label as a tooltip while hovered.
            if (textWidth > availW && isHoveredOrFocused()) {
                Container.drawTooltip(guiGraphics, mouseX, mouseY, getX(), getY(), this.width, this.height, Minecraft.getInstance().getWindow().getGuiScaledWidth(), fullText);
            }
        }
    }
}
