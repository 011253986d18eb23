/*
 * Lays out a three-column server screen. The first column has command buttons for stopping,
 * restarting, world saving and a five-second perf sample. The second has a multi-line broadcast
 * box with Broadcast and Save Preset buttons, and the third lists saved broadcast presets, each
 * with a send button and a delete button. Every command goes through CommandLogger. Preset changes
 * are written to Config, saved, and followed by a rebuild and init so the list matches the stored
 * presets. extractRenderState draws the titles and a length counter placed from the box position
 * that init stored.
 */
package galdetra.admincommandtool.gui;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

public class ContentServer implements IContent {

    private int yStart;
    private int spacing;
    private MultiLineEditBox broadcastInput;
    private int broadcastInputY;
    private int broadcastInputH;
    /**
     * This limit is only shown in the counter under the broadcast box and does not cap input,
     * which allows 2048 characters.
     */
    private static final int SAY_LIMIT = 256;
    /**
     * A single static scheduler thread is shared by every instance. Delayed perf stop commands run
     * on this thread, not on the client thread.
     */
    private static final ScheduledExecutorService perfTimer = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void init(Container container) {
        container.rebuildWidgets();

        // The constant arguments make yStart 28 and spacing 20.
        yStart = Math.max(18, 28);
        spacing = Math.max(12, 20);
        int cx = Container.getContentButtonX();
        int col2x = Container.getCategoryButtonX();
        int bw = Container.getButtonWidth();
        int btnH = Container.getButtonHeight();
        int hdrColor = Config.getInstance().getHeaderColor();

        int y = yStart;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("SERVER CONTROL").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("Stop Server"), btn -> sendCommand("stop"));
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("Restart Server"), btn -> sendCommand("restart"));

        // An extra 4 pixels separate each section header from the section above.
        y += spacing + 4;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("WORLD MANAGEMENT").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("Save All"), btn -> sendCommand("save-all"));
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("Save Off"), btn -> sendCommand("save-off"));
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("Save On"), btn -> sendCommand("save-on"));

        y += spacing + 4;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("PERFORMANCE").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y += spacing;
        container.addContentButton(cx, y, bw, btnH,
                Component.literal("TPS"), btn -> {
                    // Each click starts a profile and schedules its own stop five seconds later,
                    // so repeated clicks queue several stops.
                    sendCommand("perf start");
                    // Stop profiling after a five second sample
                    perfTimer.schedule(() -> { sendCommand("perf stop"); }, 5, TimeUnit.SECONDS);
                });

        int y2 = yStart;
        container.addContentButton(col2x, y2, bw, btnH,
                Component.literal("BROADCAST").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y2 += spacing;

        // The box is four button heights plus 4 tall, which is 84 with 20-pixel buttons.
        int inputH = btnH * 4 + 4;
        broadcastInput = MultiLineEditBox.builder()
                .setX(col2x)
                .setY(y2)
                .setPlaceholder(Component.literal("Type broadcast message..."))
                .setTextColor(Config.getInstance().getTextColor())
                .setTextShadow(true)
                .setCursorColor(UITheme.TEXT_MUTED)
                .setShowBackground(true)
                .setShowDecorations(false)
                .build(Minecraft.getInstance().font, bw, inputH, Component.literal("Broadcast"));
        broadcastInput.setCharacterLimit(2048);
        container.addWidget(broadcastInput);
        // The box position and height are kept for extractRenderState, which draws the length
        // counter just below the box.
        broadcastInputY = y2;
        broadcastInputH = inputH;
        // The 12-pixel margin leaves room for the counter line.
        y2 += inputH + 12;

        container.addContentButton(col2x, y2, bw, btnH,
                Component.literal("Broadcast"), btn -> {
                    // Newlines become spaces so the say command stays on one line. Trimming first
                    // means a message made only of whitespace is not sent.
                    String msg = broadcastInput.getValue().trim().replaceAll("\\r?\\n", " ");
                    if (!msg.isEmpty()) { sendCommand("say " + msg); }
                });
        y2 += spacing;
        container.addContentButton(col2x, y2, bw, btnH,
                Component.literal("Save Preset"), btn -> {
                    // Presets are stored with their line breaks, which are flattened only when the
                    // preset is sent. The rebuild afterwards shows the new preset in the third
                    // column.
                    String msg = broadcastInput.getValue().trim();
                    if (!msg.isEmpty()) {
                        Config.getInstance().addBroadcastPreset(msg);
                        Config.getInstance().save();
                        container.rebuildWidgets();
                        init(container);
                    }
                });

        // The third column starts one button width plus the column gap to the right of the second.
        int col3x = col2x + bw + Container.getColumnGap();
        int y3 = yStart;
        container.addContentButton(col3x, y3, bw, btnH,
                Component.literal("SAVED PRESETS").withStyle(s -> s.withColor(hdrColor).withBold(true)), btn -> {});
        y3 += spacing;
        List<String> presets = Config.getInstance().getBroadcastPresets();
        int delBtnW = 20;
        // The preset button, a 4-pixel gap and the 20-pixel delete button together fill bw.
        int presetBtnW = bw - delBtnW - 4;
        for (int i = 0; i < presets.size(); i++) {
            final int idx = i;
            String label = presets.get(i);
            // Only the label is shortened: a 50-character preset shows its first 40 characters
            // plus "...", but clicking it sends the full text.
            if (label.length() > 40) label = label.substring(0, 40) + "...";
            container.addContentButton(col3x, y3, presetBtnW, btnH, Component.literal(label),
                    btn -> sendCommand("say " + presets.get(idx).replaceAll("\\r?\\n", " ")));
            container.addContentButton(col3x + presetBtnW + 4, y3, delBtnW, btnH, Component.literal("X"),
                    btn -> {
                        // Removal shifts later presets down one index, so the screen is rebuilt at
                        // once and each button gets its new idx.
                        Config.getInstance().removeBroadcastPreset(idx);
                        Config.getInstance().save();
                        container.rebuildWidgets();
                        init(container);
                    });
            y3 += spacing;
        }
    }

    @Override
    public void tick(Container container) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {
        int screenW = container.width;
        int screenH = container.height;
        // Header height scales with screen height relative to REF_H but never drops below 24. When
        // screenH equals REF_H it is 30, which puts the subtitle at y = 18.
        int headerH = Math.max(24, screenH * 30 / Container.REF_H);
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Server"), screenW / 2 - (Minecraft.getInstance().font.width("Server") / 2), 4, UITheme.TEXT, true);
        guiGraphics.text(Minecraft.getInstance().font, Component.literal("Admin Command Tool"), screenW / 2 - (Minecraft.getInstance().font.width("Admin Command Tool") / 2), 4 + headerH - 16, UITheme.TEXT_MUTED, true);

        if (broadcastInput != null) {
            // Counts the message as it would be sent, after trimming and newline replacement, so a
            // CRLF line break counts as a single space.
            String msg = broadcastInput.getValue().trim().replaceAll("\\r?\\n", " ");
            int len = msg.length();
            int col2x = Container.getCategoryButtonX();
            int bw = Container.getButtonWidth();
            String countText = len + "/" + SAY_LIMIT;
            // The counter changes color once the length exceeds SAY_LIMIT.
            int countColor = len > SAY_LIMIT ? 0xFFFF5555 : 0xFF888888;
            // Right-aligns the counter with the right edge of the box.
            int countX = col2x + bw - Minecraft.getInstance().font.width(countText);
            int countY = broadcastInputY + broadcastInputH + 1;
            guiGraphics.text(Minecraft.getInstance().font, Component.literal(countText), countX, countY, countColor, true);
        }
    }

    @Override
    public String getTitle() {
        return "Server";
    }

    private static void sendCommand(String command) {
        CommandLogger.sendCommand(command);
    }
}
