/*
 * Builds kill commands for mobs and dropped items within a radius entered in chunks. `init` lays
 * out two columns. The left holds the hostile and peaceful buttons, the shared radius box and the
 * ground-item button; the right holds a mob id box with entity-type suggestions and its button.
 * Each radius becomes blocks as chunks × 16, and an empty radius becomes 4. Each mob kill is
 * wrapped in `execute if entity` with the same selector. The radius and mob id are static, so they
 * carry over when the screen reopens. The suggestion manager is registered with `Container`, and
 * `keyPressed` and `tick` drive it.
 */
package galdetra.admincommandtool.gui;

import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ContentExecute implements IContent {

    private int yStart;
    private int spacing;

    private EditBox radiusInput;
    private EditBox customMobInput;
    private SuggestionManager mobSuggestion;
    /**
     * Starts as an empty list, so `tick` and `keyPressed` do nothing until `init` fills it.
     */
    private List<SuggestionManager> suggestionManagers = List.of();

    /**
     * Written by the box responders and restored in `init`, shared across instances.
     */
    private static String lastRadius = "4";
    private static String lastCustomMob = "cow";

    @Override
    public void init(Container container) {
        container.rebuildWidgets();

        // Each `max` of two constants always gives the larger one: 28 and 20.
        yStart = Math.max(18, 28);
        spacing = Math.max(12, 20);
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        int rx = Container.getCategoryButtonX();
        int y = yStart;

        container.addContentButton(cx, y, bw, Container.getButtonHeight(),
                Component.literal("Execute Hostile Mobs"),
                btn -> execute("hostile"));

        y += spacing;
        container.addContentButton(cx, y, bw, Container.getButtonHeight(),
                Component.literal("Execute Peaceful Mobs"),
                btn -> execute("peaceful"));

        // `y` is already `yStart + spacing`, so the box sits at `28 + 40 + 2 = 70`, one row above
        // the clear button at `28 + 60 + 2 = 90`.
        radiusInput = container.addEditBox(cx, y + spacing + 2, 60, Container.getEditBoxHeight(),
                Component.literal("Radius in chunks"));
        radiusInput.setValue(lastRadius);
        radiusInput.setResponder(val -> lastRadius = val);

        int clearY = yStart + spacing * 3 + 2;
        container.addContentButton(cx, clearY, bw, Container.getButtonHeight(),
                Component.literal("Clear Ground Items"),
                btn -> {
                    String rad = radiusInput.getValue();
                    // An empty radius falls back to 4 chunks, which is 64 blocks. Non-numeric text
                    // sends no command.
                    if (rad.isEmpty()) rad = "4";
                    int dist;
                    try { dist = Integer.parseInt(rad) * 16; } catch (NumberFormatException e) { return; }
                    // Example with radius "2": `kill @e[type=item,distance=..32]`.
                    sendCommand("kill @e[type=item,distance=.." + dist + "]");
                });

        int cy = yStart;
        customMobInput = container.addEditBox(rx, cy, bw, Container.getEditBoxHeight(),
                Component.literal("Mob ID"));
        customMobInput.setValue(lastCustomMob);
        // The manager gets the id box and is handed to `Container` as the current list. The
        // responder below feeds it every edit as well as saving the text.
        mobSuggestion = new SuggestionManager(customMobInput, SuggestionManager.SuggestionType.ENTITY_TYPE_IDS);
        suggestionManagers = List.of(mobSuggestion);
        Container.setCurrentSuggestionManagers(suggestionManagers);
        customMobInput.setResponder(val -> {
            lastCustomMob = val;
            mobSuggestion.update(val);
        });
        cy += spacing;
        container.addContentButton(rx, cy, bw, Container.getButtonHeight(),
                Component.literal("Execute Custom Mob"),
                btn -> executeCustom());

        int by = container.height - 28;
        container.addContentButton(container.width / 2 - 50, by, 100, Container.getButtonHeight(),
                Component.literal("< Back"),
                btn -> container.open(new ContentMain()));
    }

    private void executeCustom() {
        String mob = customMobInput.getValue().trim();
        if (mob.isEmpty()) return;
        String radius = radiusInput.getValue();
        if (radius.isEmpty()) radius = "4";
        // Non-numeric text sends no command, as in Clear Ground Items.
        int distance;
        try { distance = Integer.parseInt(radius) * 16; } catch (NumberFormatException e) { return; }
        // An id without a colon gets "minecraft:", e.g. "cow" becomes "minecraft:cow".
        String fullMob = mob.contains(":") ? mob : "minecraft:" + mob;
        String sel = "@e[type=" + fullMob + ",distance=.." + distance + "]";
        // Example with radius 4: `execute if entity @e[type=minecraft:cow,distance=..64] run kill
        // @e[type=minecraft:cow,distance=..64]`.
        sendCommand("execute if entity " + sel + " run kill " + sel);
    }

    private void execute(String category) {
        Config cfg = Config.getInstance();
        // Any category other than "hostile" gets the peaceful list. Names from config are always
        // prefixed with "minecraft:" with no check for a namespace. One command is sent per mob,
        // and an empty list sends none.
        List<String> mobs = category.equals("hostile") ? cfg.getHostileMobs() : cfg.getPeacefulMobs();
        String radius = radiusInput.getValue();
        if (radius.isEmpty()) radius = "4";
        // Non-numeric text sends no command, as in Clear Ground Items.
        int distance;
        try { distance = Integer.parseInt(radius) * 16; } catch (NumberFormatException e) { return; }
        for (String mob : mobs) {
            String sel = "@e[type=minecraft:" + mob + ",distance=.." + distance + "]";
            sendCommand("execute if entity " + sel + " run kill " + sel);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Execute Mobs"), container.width / 2 - 40, 10, UITheme.TEXT, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        // These positions repeat the layout arithmetic in `init` and must change with it.
        Container.drawTooltip(guiGraphics, mouseX, mouseY,
                Container.getContentButtonX(), yStart + spacing + spacing + 2,
                60, Container.getEditBoxHeight(),
                container.width, "Execution radius in chunks (1 chunk = 16 blocks)");
        Container.drawTooltip(guiGraphics, mouseX, mouseY,
                Container.getCategoryButtonX(), yStart,
                Container.getButtonWidth(), Container.getEditBoxHeight(),
                container.width, "Mob ID to kill (e.g. cow, zombie, creeper)");
        int cx = Container.getContentButtonX();
        int bw = Container.getButtonWidth();
        Container.drawTooltip(guiGraphics, mouseX, mouseY,
                cx, yStart + spacing * 3 + 2,
                bw, Container.getEditBoxHeight(),
                container.width, "Kills all item entities on the ground within the set radius");
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) {
        // Key handling is left entirely to the suggestion managers, and their result is returned
        // unchanged.
        return SuggestionManager.handleKeyPressed(keyCode, suggestionManagers);
    }

    @Override
    public void tick(Container container) {
        // Each suggestion manager gets one tick per screen tick.
        for (SuggestionManager mgr : suggestionManagers) mgr.tick();
    }

    @Override
    public String getTitle() {
        return "Execute Mobs";
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }

}
