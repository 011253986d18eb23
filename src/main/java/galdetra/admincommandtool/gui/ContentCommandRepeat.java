/*
 * Screen content for setting up auto-repeat of one saved custom command, found by its title. The
 * settings are an interval, a count, and optional player and time conditions. init lays out
 * labels, edit boxes and a single action button whose kind depends on RepeatProcessor state: Stop
 * when active, Arm or Disarm when conditions are saved, otherwise Activate. Each action first
 * writes the boxes back to Config, then calls init again to rebuild. extractRenderState draws a
 * status line, and renderOverlay draws tooltips, at positions recomputed from the same constants
 * init uses.
 */
package galdetra.admincommandtool.gui;

import galdetra.admincommandtool.config.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ContentCommandRepeat implements IContent {
    /**
     * The command is looked up by this title each time. If no command has it, init falls back to
     * the main content.
     */
    private final String commandTitle;
    private EditBox intervalInput;
    private EditBox countInput;
    private EditBox playerInput;
    private EditBox timeInput;

    /**
     * init sets these and renderOverlay reads them, so the tooltip columns depend on init having
     * run.
     */
    private int halfW;
    private int gap;

    public ContentCommandRepeat(String commandTitle) {
        this.commandTitle = commandTitle;
    }

    @Override
    public void init(Container container) {
        container.rebuildWidgets();
        // Each Math.max of two constants is just the larger one, giving halfW 110, gap 4 and a
        // first row at y 65. The second column then starts at cx + 114.
        halfW = Math.max(60, 110);
        gap = Math.max(2, 4);
        int cx = Container.getContentButtonX();
        int col1 = cx;
        int col2 = cx + halfW + gap;
        int y = Math.max(20, 65);

        // Find the existing command
        Config.CustomCommand cmd = findCommand();
        // If the command was renamed or deleted, the main content opens instead.
        if (cmd == null) {
            container.open(new ContentMain());
            return;
        }

        // === Header: Interval | Count ===
        container.addContentButton(col1, y, halfW, Container.getButtonHeight(),
            Component.literal("REPEAT INTERVAL").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), b -> {});
        // Header buttons have empty actions and serve only as labels.
        container.addContentButton(col2, y, halfW, Container.getButtonHeight(),
            Component.literal("REPEAT COUNT").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), b -> {});
        // Row positions are: headers 65, interval and count boxes 87, the conditions header 119,
        // condition boxes 141 and action buttons 173.
        y += Math.max(16, 22);

        intervalInput = container.addEditBox(col1, y, halfW, Container.getEditBoxHeight(), Component.literal("Interval"));
        intervalInput.setValue(String.valueOf(cmd.getRepeatInterval()));
        countInput = container.addEditBox(col2, y, halfW, Container.getEditBoxHeight(), Component.literal("Count"));
        countInput.setValue(String.valueOf(cmd.getRepeatCount()));
        y += Math.max(22, 32);

        // === Condition headers ===
        container.addContentButton(col1, y, halfW, Container.getButtonHeight(),
            Component.literal("CONDITIONS").withStyle(s -> s.withColor(Config.getInstance().getHeaderColor()).withBold(true)), b -> {});
        y += Math.max(16, 22);

        // === Row inputs: Player | Time ===
        playerInput = container.addEditBox(col1, y, halfW, Container.getEditBoxHeight(), Component.literal("Player"));
        playerInput.setValue(cmd.getPlayerCondition());
        playerInput.setHint(Component.literal("Player name"));

        timeInput = container.addEditBox(col2, y, halfW, Container.getEditBoxHeight(), Component.literal("Time"));
        timeInput.setValue(cmd.getTimeCondition());
        timeInput.setHint(Component.literal("Tick 0-24000"));
        y += Math.max(22, 32);

        // === Action buttons ===
        boolean armed = RepeatProcessor.isArmed(commandTitle);
        // These states are read once, while the layout is built. The button actions capture them,
        // and init runs again after each press to refresh the layout.
        boolean active = RepeatProcessor.isActive(commandTitle);
        // This checks the saved config, not text typed into the condition boxes since the last
        // save.
        boolean hasCondition = cmd.hasAnyCondition();

        // An active repeat takes precedence: it always shows Stop, even when conditions are set.
        if (active) {
            // Show "Stop" button
            container.addContentButton(col1, y, halfW, Container.getButtonHeight(),
                Component.literal("Stop"), b -> {
                    // Saving first keeps any edits in the boxes when the repeat stops.
                    saveToConfig();
                    RepeatProcessor.stop(commandTitle);
                    init(container);
                });
        } else if (hasCondition) {
            // Show "Arm" / "Disarm" toggle
            container.addContentButton(col1, y, halfW, Container.getButtonHeight(),
                Component.literal(armed ? "Disarm" : "Arm"), b -> {
                    saveToConfig();
                    if (armed) {
                        RepeatProcessor.stop(commandTitle);
                    } else {
                        int interval = parseInt(intervalInput.getValue(), 0);
                        int count = parseInt(countInput.getValue(), 0);
                        // An interval of zero, a negative interval or non-numeric text arms
                        // nothing, though the settings are still saved.
                        if (interval > 0) {
                            // The conditions are read from cmd after saveToConfig, so they are the
                            // just-typed, trimmed values.
                            RepeatProcessor.arm(commandTitle, cmd.getCommand(), interval, count,
                                cmd.getPlayerCondition(), cmd.getTimeCondition());
                        }
                    }
                    init(container);
                });
        } else {
            // No saved conditions — show "Activate" button
            container.addContentButton(col1, y, halfW, Container.getButtonHeight(),
                Component.literal("Activate"), b -> {
                    saveToConfig();
                    int interval = parseInt(intervalInput.getValue(), 0);
                    int count = parseInt(countInput.getValue(), 0);
                    // Conditions typed since the last save arm the repeat instead of starting it.
                    if (interval > 0 && cmd.hasAnyCondition()) {
                        RepeatProcessor.arm(commandTitle, cmd.getCommand(), interval, count,
                            cmd.getPlayerCondition(), cmd.getTimeCondition());
                    } else if (interval > 0) {
                        // A count of 0 is passed through unchanged; the count tooltip describes 0
                        // as infinite.
                        RepeatProcessor.start(commandTitle, cmd.getCommand(), interval, count);
                    }
                    init(container);
                });
        }

        // Back button
        container.addContentButton(col2, y, halfW, Container.getButtonHeight(),
            Component.literal("< Back"), b -> container.open(new ContentMain()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta, Container container) {
        int cx = Container.getContentButtonX();
        int y = 10;
        g.text(Minecraft.getInstance().font, Component.literal("Auto Repeat: \"" + commandTitle + "\""), cx, y, UITheme.TEXT, true);

        // Draw status line
        int headerY = Math.max(20, 65);
        // 65 + 54 + 22 + 32 equals the action row at 173, so the status text sits at 173 + button
        // height + 4, just below the buttons.
        y = headerY + Math.max(38, 54) + Math.max(16, 22)
            + Math.max(22, 32)
            + Container.getButtonHeight() + 4;

        boolean armed = RepeatProcessor.isArmed(commandTitle);
        boolean active = RepeatProcessor.isActive(commandTitle);
        Config.CustomCommand cmd = findCommand();
        // When the command is missing, both flags are false, and the short-circuit keeps cmd from
        // being dereferenced below.
        boolean hasPlayer = cmd != null && !cmd.getPlayerCondition().isEmpty();
        boolean hasTime = cmd != null && !cmd.getTimeCondition().isEmpty();

        String status;
        int color;
        if (active) {
            int execs = RepeatProcessor.getExecutionCount(commandTitle);
            int max = RepeatProcessor.getMaxExecutions(commandTitle);
            // A maximum of 0 shows as "inf".
            String maxStr = max > 0 ? String.valueOf(max) : "inf";
            StringBuilder parts = new StringBuilder();
            if (hasPlayer) parts.append("Player: ").append(cmd.getPlayerCondition());
            if (hasTime) { if (parts.length() > 0) parts.append(" + "); parts.append("Time: ").append(cmd.getTimeCondition()); }
            status = "[Active] " + execs + "/" + maxStr + " | " + parts.toString();
            color = 0xFF55FF55; // green
        } else if (armed) {
            StringBuilder parts = new StringBuilder();
            if (hasPlayer) parts.append("Player: ").append(cmd.getPlayerCondition());
            if (hasTime) { if (parts.length() > 0) parts.append(" + "); parts.append("Tick ").append(cmd.getTimeCondition()); }
            status = "[Armed] Waiting for " + parts.toString();
            color = 0xFFFFAA00; // orange
        } else if (!hasPlayer && !hasTime) {
            status = "[Inactive] No conditions";
            color = UITheme.TEXT_DIM; // gray
        } else {
            status = "[Ready] Conditions set";
            color = UITheme.TEXT_MUTED; // light gray
        }
        g.text(Minecraft.getInstance().font, Component.literal(status), cx, y, color, true);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta, Container container) {
        int cx = Container.getContentButtonX();
        int col2 = cx + halfW + gap;
        int headerY = Math.max(20, 65);
        // 65 + 22 = 87, which matches the interval and count row in init.
        int inputY = headerY + Math.max(16, 22);
        int inputH = Container.getEditBoxHeight();

        // Tooltips for interval/count row
        Container.drawTooltip(g, mouseX, mouseY, cx, inputY, halfW, inputH, container.width, "Seconds between each execution");
        Container.drawTooltip(g, mouseX, mouseY, col2, inputY, halfW, inputH, container.width, "How many times to run before stopping (0 = infinite)");

        // Tooltips for condition row
        int condY = headerY + Math.max(38, 54) + Math.max(16, 22);
        Container.drawTooltip(g, mouseX, mouseY, cx, condY, halfW, inputH, container.width, "Only fire if this player is online (leave empty for no check)");
        Container.drawTooltip(g, mouseX, mouseY, col2, condY, halfW, inputH, container.width, "Only fire at this game tick 0-24000 (leave empty for no check)");
    }

    @Override
    public void tick(Container container) {}

    @Override
    public String getTitle() {
        return "Command Repeat";
    }

    /**
     * Linear search; if titles repeat, the first match wins.
     */
    private Config.CustomCommand findCommand() {
        for (Config.CustomCommand cmd : Config.getInstance().getCustomCommands()) {
            if (cmd.getTitle().equals(commandTitle)) return cmd;
        }
        return null;
    }

    /**
     * Non-numeric interval or count text is stored as 0. The condition text is trimmed, and an
     * empty string is stored if a box was never created. The config is saved to disk on every
     * call.
     */
    private void saveToConfig() {
        Config.CustomCommand cmd = findCommand();
        if (cmd != null) {
            cmd.setRepeatInterval(parseInt(intervalInput.getValue(), 0));
            cmd.setRepeatCount(parseInt(countInput.getValue(), 0));
            cmd.setPlayerCondition(playerInput != null ? playerInput.getValue().trim() : "");
            cmd.setTimeCondition(timeInput != null ? timeInput.getValue().trim() : "");
            Config.getInstance().save();
        }
    }

    /**
     * Any text Integer.parseInt rejects, such as "" or "5s", gives def. Negative numbers pass
     * through, and callers check interval > 0.
     */
    private static int parseInt(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }
}
