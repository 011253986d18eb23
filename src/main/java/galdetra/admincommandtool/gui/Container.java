/*
 * Builds the mod's admin screen. It hosts one swappable content object and passes init, rendering,
 * ticks, keys, clicks, drags, releases and scrolls to it first, falling back to the vanilla Screen
 * handling when the content returns false. A command log side panel is drawn on top of everything.
 * Its buttons and rows are hit-tested in mouseClicked and mouseScrolled with the same geometry as
 * in extractRenderState, so all three must change together. Nested widgets and add helpers give
 * content themed checkboxes, edit boxes and buttons, and static getters scale layout from a 960 by
 * 540 reference.
 */
package galdetra.admincommandtool.gui;

import java.util.List;

import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.data.CommandLogger;
import galdetra.admincommandtool.keybind.KeyHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class Container extends Screen {

	public Container() {
		super(Component.literal("Admin Command Tool"));
	}

	@Override
	protected void init() {
		// On first init the screen starts with the main content. On a resize, repositionElements
		// calls back in here with content already set, so the same content lays out its widgets
		// again at the new size.
		if (content == null) {
			System.out.println("[ACT] Container.init() — content was null, creating new ContentMain()");
			content = new ContentMain();
		} else {
			System.out.println("[ACT] Container.init() — reusing existing content: " + content.getClass().getSimpleName());
		}
		content.init(this);
	}

	/**
	 * Order matters here. Old suggestion managers are dropped and all widgets removed before the
	 * new content builds its own, so getInitialFocus can only return a widget of the new content.
	 * The setFocused override then accepts it.
	 */
	public void open(IContent content) {
		System.out.println("[ACT] Container.open() — switching to: " + content.getClass().getSimpleName());
		this.content = content;
		currentSuggestionManagers = List.of();
		rebuildWidgets();
		// The old content's widgets are gone, so none of them may keep the focus.
		clearFocus();
		this.content.init(this);
		AbstractWidget focus = this.content.getInitialFocus();
		if (focus != null) {
			setFocused(focus);
			// For an edit box the box's own focused flag is set as well as the screen's focus.
			if (focus instanceof EditBox) {
				((EditBox) focus).setFocused(true);
			}
		}
	}

	/**
	 * Static, so content can install managers without a screen reference. open() resets the list
	 * to empty, and keyPressed asks the managers in list order.
	 */
	public static void setCurrentSuggestionManagers(List<SuggestionManager> managers) {
		currentSuggestionManagers = managers;
	}

	/**
	 * Removes widgets only; focus is cleared separately by the callers.
	 */
	public void rebuildWidgets() {
		clearWidgets();
	}

	@Override
	protected void repositionElements() {
		// Focus is cleared so no removed widget keeps it, then init() rebuilds widgets for the
		// unchanged content and setInitialFocus picks a focus again.
		System.out.println("[ACT] Container.repositionElements() — window resize, rebuilding");
		clearWidgets();
		clearFocus();
		init();
		setInitialFocus();
	}

	/**
	 * Public entry that registers a widget as both drawn and interactive.
	 */
	public <T extends AbstractWidget> T addWidget(T widget) {
		// addRenderableWidget returns the widget it is given.
		return super.addRenderableWidget(widget);
	}

	/**
	 * Draws a square box followed by its label. The clickable width covers both and is computed in
	 * addCheckbox.
	 */
	public static class CheckboxButton extends AbstractWidget {
		private boolean checked;
		private final OnPress onPress;
		/**
		 * Label width limit in pixels. 0 or less means no limit, and the label is drawn in full.
		 */
		private final int textMaxW;

		public CheckboxButton(int x, int y, int width, int height, boolean checked, Component message, OnPress onPress, int textMaxW) {
			super(x, y, width, height, message);
			this.checked = checked;
			this.onPress = onPress;
			this.textMaxW = textMaxW;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			// Only a left click on an active, visible box counts. The state flips before onPress
			// runs, so the callback reads the new value through isChecked.
			if (active && visible && event.button() == 0) {
				checked = !checked;
				onPress.onPress(this);
				return true;
			}
			return false;
		}

		@Override
		public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
			// The box side is at most 12 and shrinks to leave 2 px above and below. Height 16
			// gives 12; height 14 gives 10.
			int boxSize = Math.min(12, getHeight() - 4);
			int boxX = getX();
			int boxY = getY() + (getHeight() - boxSize) / 2;

			UITheme.fill(guiGraphics, boxX, boxY, boxSize, boxSize, UITheme.SURFACE_DARK);
			UITheme.drawBorder(guiGraphics, boxX, boxY, boxSize, boxSize, UITheme.OUTLINE);

			if (checked) {
				// The check mark is the box inset by 3 px on each side, so a 12 px box gets a 6 px
				// square.
				UITheme.fill(guiGraphics, boxX + 3, boxY + 3, boxSize - 6, boxSize - 6, 0xFF00AA90);
			}

			int textX = boxX + boxSize + 4;
			int textY = getY() + (getHeight() - 8) / 2;
			Minecraft mc = Minecraft.getInstance();
			String text = getMessage().getString();
			int textWidth = mc.font.width(text);

			if (textMaxW > 0 && textWidth > textMaxW) {
				boolean isHeader = getMessage().getStyle().isBold();
				// Overlong labels scroll back and forth when bold or hovered, otherwise they are clipped
				if (isHeader || isHoveredOrFocused()) {
					// The label slides left by scrollRange over travelMs, pauses, slides back and
					// pauses again. Example: text 200 wide with a limit of 150 gives scrollRange
					// 54 and travelMs max(1500, 1350) = 1500, so the cycle is 4600 ms. Phase 2000
					// lies in the first pause at offset 54. Phase 3000 gives 54 - (700/1500*54) =
					// 54 - 25 = 29.
					int scrollRange = textWidth - textMaxW + 4;
					long now = System.currentTimeMillis();
					long travelMs = Math.max(1500, scrollRange * 25);
					long pauseMs = 800;
					long cycleMs = travelMs * 2 + pauseMs * 2;
					long phase = now % cycleMs;

					int scrollOffset;
					if (phase < travelMs) {
						scrollOffset = (int) ((double) phase / travelMs * scrollRange);
					} else if (phase < travelMs + pauseMs) {
						scrollOffset = scrollRange;
					} else if (phase < travelMs * 2 + pauseMs) {
						scrollOffset = scrollRange - (int) ((double) (phase - travelMs - pauseMs) / travelMs * scrollRange);
					} else {
						scrollOffset = 0;
					}

					// The scissor limits drawing to textMaxW, so the shifted text cannot spill
					// past the limit.
					guiGraphics.enableScissor(textX, getY(), textX + textMaxW, getY() + getHeight());
					guiGraphics.text(mc.font, Component.literal(text), textX - scrollOffset, textY, UITheme.TEXT, true);
					guiGraphics.disableScissor();
				} else {
					guiGraphics.enableScissor(textX, getY(), textX + textMaxW, getY() + getHeight());
					guiGraphics.text(mc.font, Component.literal(text), textX, textY, UITheme.TEXT, true);
					guiGraphics.disableScissor();
				}
			} else {
				guiGraphics.text(mc.font, Component.literal(text), textX, textY, UITheme.TEXT, true);
			}
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
		}

		public interface OnPress {
			void onPress(CheckboxButton checkbox);
		}
	}

	/**
	 * A limit of 0 means the label is never clipped or scrolled.
	 */
	public CheckboxButton addCheckbox(int x, int y, int height, boolean checked, Component message, CheckboxButton.OnPress onPress) {
		return addCheckbox(x, y, height, checked, message, onPress, 0);
	}

	public CheckboxButton addCheckbox(int x, int y, int height, boolean checked, Component message, CheckboxButton.OnPress onPress, int textMaxW) {
		// The width uses the same box size rule as rendering. Example: height 16, text width 100
		// and limit 60 give 12 + 4 + 60 = 76.
		int boxSize = Math.min(12, height - 4);
		int textW = Minecraft.getInstance().font.width(message);
		int totalW = boxSize + 4 + Math.min(textW, textMaxW > 0 ? textMaxW : textW);
		return addRenderableWidget(new CheckboxButton(x, y, totalW, height, checked, message, onPress, textMaxW));
	}

	/**
	 * Edit box that draws extra edges over the vanilla look.
	 */
	public static class ChromeEditBox extends EditBox {
		public ChromeEditBox(Font font, int x, int y, int w, int h, Component msg) {
			super(font, x, y, w, h, msg);
		}

		@Override
		public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
			super.extractWidgetRenderState(guiGraphics, mouseX, mouseY, partialTick);

			// These are drawn after the vanilla box, so they land on top: top and left edges in
			// SURFACE_MED, bottom and right in OUTLINE.
			int x = getX(), y = getY(), w = getWidth(), h = getHeight();
			UITheme.drawHLine(guiGraphics, x, y, w, UITheme.SURFACE_MED);
			UITheme.drawVLine(guiGraphics, x, y, h, UITheme.SURFACE_MED);
			UITheme.drawHLine(guiGraphics, x, y + h - 1, w, UITheme.OUTLINE);
			UITheme.drawVLine(guiGraphics, x + w - 1, y, h, UITheme.OUTLINE);

			if (isFocused()) {
				// The focus ring sits one pixel outside the box bounds.
				UITheme.drawBorder(guiGraphics, x - 1, y - 1, w + 2, h + 2, UITheme.SURFACE_LIGHT);
			}
		}
	}

	/**
	 * Registered through addWidget, so the box is drawn and receives input.
	 */
	public EditBox addEditBox(int x, int y, int w, int h, Component msg) {
		ChromeEditBox box = new ChromeEditBox(Minecraft.getInstance().font, x, y, w, h, msg);
		addWidget(box);
		return box;
	}

	public Button addContentButton(int x, int y, int w, int h, Component message, Button.OnPress onPress) {
		return addContentButton(x, y, w, h, message, onPress, 0xFF555555);
	}

	public Button addContentButton(int x, int y, int w, int h, Component message, Button.OnPress onPress, int accentColor) {
		return addRenderableWidget(new ModernButton(x, y, w, h, message, onPress, accentColor));
	}

	public static class ModernButton extends Button {
		private int accentColor;

		public ModernButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
			this(x, y, width, height, message, onPress, 0xFF555555);
		}

		public ModernButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, int accentColor) {
			super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
			this.accentColor = accentColor;
		}

		@Override
		public void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
			boolean hovered = isHoveredOrFocused();
			boolean pressed = hovered && Minecraft.getInstance().mouseHandler.isLeftPressed();
			UITheme.drawButton(guiGraphics, getX(), getY(), getWidth(), getHeight(), hovered, pressed);

			Minecraft mc = Minecraft.getInstance();
			String text = getMessage().getString();
			int textWidth = mc.font.width(text);
			int textY = getY() + (getHeight() - 8) / 2;
			// Padding is 4% of the width, at least 2 px. A width of 100 gives pad 4 and 92 px for
			// the text.
			int pad = Math.max(2, (int) (getWidth() * 0.04));
			int availW = getWidth() - pad * 2;
			// A color in the message style is forced fully opaque. Without one, the configured
			// text color is used.
			int textColor = getMessage().getStyle().getColor() != null ? (0xFF000000 | getMessage().getStyle().getColor().getValue()) : Config.getInstance().getTextColor();

			if (textWidth <= availW) {
				// Text that fits is centered horizontally.
				int textX = getX() + (getWidth() - textWidth) / 2;
				guiGraphics.text(mc.font, Component.literal(text), textX, textY, textColor, true);
			} else {
				boolean isHeader = getMessage().getStyle().isBold();
				// Overlong labels scroll back and forth when bold or hovered, otherwise they are clipped
				if (isHeader || isHoveredOrFocused()) {
					int scrollRange = textWidth - availW + 4;
					long now = System.currentTimeMillis();
					long travelMs = Math.max(1500, scrollRange * 25);
					long pauseMs = 800;
					long cycleMs = travelMs * 2 + pauseMs * 2;
					long phase = now % cycleMs;

					int scrollOffset;
					if (phase < travelMs) {
						scrollOffset = (int) ((double) phase / travelMs * scrollRange);
					} else if (phase < travelMs + pauseMs) {
						scrollOffset = scrollRange;
					} else if (phase < travelMs * 2 + pauseMs) {
						scrollOffset = scrollRange - (int) ((double) (phase - travelMs - pauseMs) / travelMs * scrollRange);
					} else {
						scrollOffset = 0;
					}

					// The scissor keeps the text inside the padding on both sides while it
					// scrolls.
					guiGraphics.enableScissor(getX() + pad, getY(), getX() + getWidth() - pad, getY() + getHeight());
					guiGraphics.text(mc.font, Component.literal(text), getX() + pad - scrollOffset, textY, textColor, true);
					guiGraphics.disableScissor();
				} else {
					guiGraphics.enableScissor(getX() + pad, getY(), getX() + getWidth() - pad, getY() + getHeight());
					guiGraphics.text(mc.font, Component.literal(text), getX() + pad, textY, textColor, true);
					guiGraphics.disableScissor();
				}
			}
		}
	}

	/**
	 * Reference layout size. The getters below scale a reference pixel value by the scaled window
	 * size over these, with a floor.
	 */
	public static final int REF_W = 960;
	public static final int REF_H = 540;

	public IContent getContent() {
		return content;
	}

	public static String globalPlayerName = "";
	public static int getCategoryButtonX() {
		int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		// Example: a scaled width of 480 gives 480*180/960 = 90, raised to the floor of 120. A
		// width of 1920 gives 360.
		return Math.max(120, screenW * 180 / REF_W);
	}
	public static int getContentButtonX() {
		int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		return Math.max(8, screenW * 20 / REF_W);
	}
	public static int getButtonWidth() {
		int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		return Math.max(80, screenW * 130 / REF_W);
	}
	public static int getButtonHeight() {
		int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		return Math.max(16, screenH * 16 / REF_H);
	}
	public static int getColumnGap() {
		int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		return Math.max(6, screenW * 10 / REF_W);
	}
	public static int getToggleRowHeight() {
		int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		return Math.max(16, screenH * 16 / REF_H);
	}
	public static int getEditBoxHeight() {
		int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		return Math.max(16, screenH * 16 / REF_H);
	}
	public static int getLabelHeight() {
		int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		return Math.max(14, screenH * 14 / REF_H);
	}
	public static int getBackButtonY() {
		int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		// Example: a scaled height of 270 gives 270*26/540 = 13, raised to 26, so the button row
		// starts at 244.
		return screenH - Math.max(26, screenH * 26 / REF_H);
	}
	public static int getBackButtonWidth() {
		int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		return Math.max(80, screenW * 90 / REF_W);
	}

	public static void drawTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, int x, int y, int w, int h, int screenWidth, String text) {
		UITheme.drawTooltip(guiGraphics, mouseX, mouseY, x, y, w, h, screenWidth, text);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The content draws first as the backdrop for the registered widgets.
		if (content != null) {
			content.extractRenderState(guiGraphics, mouseX, mouseY, partialTick, this);
		}
		// Clip bounds are read as x1, y1, x2, y2 corners. When the content gives none, nothing is
		// clipped.
		int[] clipBounds = content != null ? content.getScrollClipBounds(this) : null;
		if (clipBounds != null) {
			guiGraphics.enableScissor(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
		}
		// Registered widgets and the content overlay are both clipped to the scroll area;
		// postRender afterwards is not.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		if (content != null) {
			content.renderOverlay(guiGraphics, mouseX, mouseY, partialTick, this);
		}
		if (clipBounds != null) {
			guiGraphics.disableScissor();
		}
		if (content != null) {
			content.postRender(guiGraphics, mouseX, mouseY, partialTick, this);
		}
		// The log button and panel are drawn last so they sit above all content. This geometry is
		// repeated in mouseClicked and mouseScrolled.
		int screenW = width;
		int screenH = height;
		int btnW = Math.max(28, screenW * 36 / REF_W);
		int btnH = Math.max(14, screenH * 14 / REF_H);
		int btnX = screenW - btnW - Math.max(4, 4);
		int btnY = Math.max(4, 4);
		String logLabel = showCommandLog ? "CLOSE" : "LOG";
		boolean hoverLogBtn = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
		boolean pressedLogBtn = hoverLogBtn && Minecraft.getInstance().mouseHandler.isLeftPressed();
		UITheme.drawButton(guiGraphics, btnX, btnY, btnW, btnH, hoverLogBtn, pressedLogBtn);
		guiGraphics.text(Minecraft.getInstance().font, logLabel, btnX + (btnW - Minecraft.getInstance().font.width(logLabel)) / 2, btnY + 3, UITheme.TEXT, true);

		if (showCommandLog) {
			// The panel takes 200 reference pixels of width, at least 160, anchored to the right
			// edge.
			int logW = Math.max(160, screenW * 200 / REF_W);
			int logX = screenW - logW;
			int pad = Math.max(6, 6);
			guiGraphics.fill(logX, 0, screenW, screenH, 0xEE0D0D11);
			guiGraphics.fill(logX, 0, logX + 1, screenH, UITheme.SURFACE_MED);
			int xSize = Math.max(10, screenH * 14 / REF_H);
			int xX = screenW - xSize - Math.max(4, 4);
			int xY = Math.max(4, 4);
			boolean hoverX = mouseX >= xX && mouseX < xX + xSize && mouseY >= xY && mouseY < xY + xSize;
			boolean pressedX = hoverX && Minecraft.getInstance().mouseHandler.isLeftPressed();
			UITheme.drawButton(guiGraphics, xX, xY, xSize, xSize, hoverX, pressedX);
			guiGraphics.text(Minecraft.getInstance().font, "X", xX + (xSize - Minecraft.getInstance().font.width("X")) / 2, xY + 2, UITheme.TEXT, true);
			int y = Math.max(4, 4) + btnH + Math.max(6, 6);
			guiGraphics.text(Minecraft.getInstance().font, Component.literal("COMMAND LOG").withStyle(style -> style.withColor(Config.getInstance().getHeaderColor()).withBold(true)), logX + pad, y, UITheme.TEXT, true);
			int clrW = Math.max(30, screenW * 38 / REF_W);
			int clrH = Math.max(12, screenH * 12 / REF_H);
			int clrX = screenW - clrW - pad;
			int clrY = y - 1;
			boolean hoverClr = mouseX >= clrX && mouseX < clrX + clrW && mouseY >= clrY && mouseY < clrY + clrH;
			boolean pressedClr = hoverClr && Minecraft.getInstance().mouseHandler.isLeftPressed();
			UITheme.drawButton(guiGraphics, clrX, clrY, clrW, clrH, hoverClr, pressedClr);
			guiGraphics.text(Minecraft.getInstance().font, "Clear", clrX + (clrW - Minecraft.getInstance().font.width("Clear")) / 2, clrY + 2, UITheme.TEXT, true);
			y += Math.max(18, 18);
			List<String> logs = CommandLogger.getLog();
			int rowH = Math.max(12, 12);
			// Example: screen height 270 gives btnH 14, header y 24, list y 42 and maxVis
			// (270-42-10)/12 = 18 rows.
			int maxVis = (screenH - y - Math.max(10, 10)) / rowH;
			// With logScroll 0 the last maxVis entries show. Example: 30 entries give rows 12 to
			// 29, and raising logScroll moves the window toward earlier entries.
			int startIdx = Math.max(0, logs.size() - maxVis - logScroll);
			int endIdx = Math.min(logs.size(), startIdx + maxVis);
			for (int i = startIdx; i < endIdx; i++) {
				String cmd = logs.get(i);
				int rowY = y + (i - startIdx) * rowH;
				boolean hoverRow = mouseX >= logX + pad && mouseX < screenW - pad && mouseY >= rowY && mouseY < rowY + rowH - 1;
				if (hoverRow) {
					guiGraphics.fill(logX + pad, rowY, screenW - pad, rowY + rowH - 1, UITheme.ROW_HOVER);
				}
				int textCol = hoverRow ? 0xFFFFFF55 : 0xFFcccccc;
				// Long commands are cut to the row width; the tooltip shows the full text.
				String displayCmd = Minecraft.getInstance().font.plainSubstrByWidth(cmd, logW - pad * 2);
				guiGraphics.text(Minecraft.getInstance().font, displayCmd, logX + pad, rowY, textCol, true);
				if (hoverRow) {
					drawTooltip(guiGraphics, mouseX, mouseY, logX + pad, rowY, logW - pad * 2, rowH - 1, screenW, "Click to copy: " + cmd);
				}
			}
			if (logs.size() > maxVis) {
				// Only entered when logs.size() > maxVis, so maxScroll below is at least 1 and the
				// division cannot be by zero. Bar height is the track's visible fraction, with a
				// minimum of 15.
				int trackH = screenH - y - Math.max(10, 10);
				int barH = Math.max(15, trackH * maxVis / logs.size());
				int maxScroll = logs.size() - maxVis;
				// The bar moves through the free track in proportion to logScroll/maxScroll.
				// Example: trackH 218, 30 entries and 18 visible give barH 130, maxScroll 12 and
				// an offset of 88*logScroll/12.
				int barY = y + (trackH - barH) * logScroll / maxScroll;
				int barX = screenW - Math.max(5, 5);
				boolean hoverBar = mouseX >= barX && mouseX < screenW;
				UITheme.drawScrollbar(guiGraphics, barX, y, Math.max(4, 4), trackH, barY, barH, hoverBar);
			}
			// The footer counts all stored entries, not just the visible ones.
			guiGraphics.text(Minecraft.getInstance().font, logs.size() + " commands", logX + pad, screenH - Math.max(12, 12), 0xFF888888, true);
		}
	}

	@Override
	public boolean keyPressed(KeyEvent keyEvent) {
		int keyCode = keyEvent.key();
		// Key 10 closes the screen unless a text field has focus, so typing in a field is not
		// intercepted. KeyHandler is told before the close.
		if (keyCode == 10 && !(getFocused() instanceof EditBox) && !(getFocused() instanceof MultiLineEditBox)) {
			KeyHandler.consumeOpenGui();
			onClose();
			return true;
		}
		// Content gets the key before the suggestion managers and the vanilla handling.
		if (content != null && content.keyPressed(keyCode, keyEvent.keycode(), keyEvent.modifiers(), this)) {
			return true;
		}
		// Managers are asked in order, and the first that handles the key stops the search.
		if (keyCode == 43) {
			if (!currentSuggestionManagers.isEmpty()) {
				for (SuggestionManager mgr : currentSuggestionManagers) {
					if (mgr.handleKeyPressed(keyCode)) {
						return true;
					}
				}
			}
			return super.keyPressed(keyEvent);
		}
		return super.keyPressed(keyEvent);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Rounded to whole pixels so the hit tests match the integer geometry drawn in
		// extractRenderState.
		int mouseX = (int) Math.round(event.x());
		int mouseY = (int) Math.round(event.y());
		int screenW = width;
		int screenH = height;
		int btnW = Math.max(28, screenW * 36 / REF_W);
		int btnH = Math.max(14, screenH * 14 / REF_H);
		int btnX = screenW - btnW - Math.max(4, 4);
		int btnY = Math.max(4, 4);
		// The log toggle is tested first, so it works whether the panel is open or not and before
		// content sees the click.
		if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
			showCommandLog = !showCommandLog;
			Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
			return true;
		}
		if (showCommandLog) {
			int logW = Math.max(160, screenW * 200 / REF_W);
			int logX = screenW - logW;
			// Clicks left of the panel fall through to the content.
			if (mouseX >= logX) {
				int pad = Math.max(6, 6);
				int xSize = Math.max(10, screenH * 14 / REF_H);
				int xX = screenW - xSize - Math.max(4, 4);
				int xY = Math.max(4, 4);
				if (mouseX >= xX && mouseX < xX + xSize && mouseY >= xY && mouseY < xY + xSize) {
					showCommandLog = false;
					Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
					return true;
				}
				int headerY = Math.max(4, 4) + btnH + Math.max(6, 6);
				int clrW = Math.max(30, screenW * 38 / REF_W);
				int clrH = Math.max(12, screenH * 12 / REF_H);
				int clrX = screenW - clrW - pad;
				int clrY = headerY - 1;
				if (mouseX >= clrX && mouseX < clrX + clrW && mouseY >= clrY && mouseY < clrY + clrH) {
					CommandLogger.clearLog();
					// The scroll is reset because the cleared log has nothing to scroll.
					logScroll = 0;
					Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
					return true;
				}
				int y = headerY + Math.max(18, 18);
				List<String> logs = CommandLogger.getLog();
				int rowH = Math.max(12, 12);
				int maxVis = (screenH - y - Math.max(10, 10)) / rowH;
				int startIdx = Math.max(0, logs.size() - maxVis - logScroll);
				int endIdx = Math.min(logs.size(), startIdx + maxVis);
				// Uses the same row window as rendering, so a click copies the row that is shown
				// under the cursor.
				for (int i = startIdx; i < endIdx; i++) {
					int rowY = y + (i - startIdx) * rowH;
					if (mouseX >= logX + pad && mouseX < screenW - pad && mouseY >= rowY && mouseY < rowY + rowH - 1) {
						String cmd = logs.get(i);
						Minecraft.getInstance().keyboardHandler.setClipboard(cmd);
						// The chat confirmation is sent only when a player exists; the copy and
						// sound happen either way.
						if (Minecraft.getInstance().player != null) {
							Minecraft.getInstance().player.sendSystemMessage(Component.literal("Copied to clipboard: " + cmd).withStyle(style -> style.withColor(0xFF55FF55)));
						}
						Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
						return true;
					}
				}
				// Clicks inside the log panel never reach the content below it
				return true;
			}
		}
		// Content receives the unrounded coordinates here, while drags and releases pass rounded
		// ones.
		if (content != null && content.mouseClicked(event.x(), event.y(), event.button(), this)) {
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
		int mouseX = (int) Math.round(event.x());
		int mouseY = (int) Math.round(event.y());
		if (content != null && content.mouseDragged(mouseX, mouseY, event.button(), deltaX, deltaY, this)) {
			return true;
		}
		return super.mouseDragged(event, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		int mouseX = (int) Math.round(event.x());
		int mouseY = (int) Math.round(event.y());
		if (content != null && content.mouseReleased(mouseX, mouseY, event.button(), this)) {
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int screenW = width;
		int screenH = height;
		int logW = Math.max(160, screenW * 200 / REF_W);
		// While the panel is open, the wheel over it scrolls the log and never reaches the
		// content.
		if (showCommandLog && mouseX >= screenW - logW) {
			List<String> logs = CommandLogger.getLog();
			int btnH = Math.max(14, screenH * 14 / REF_H);
			int y = Math.max(4, 4) + btnH + Math.max(6, 6) + Math.max(18, 18);
			int rowH = Math.max(12, 12);
			int maxVis = (screenH - y - Math.max(10, 10)) / rowH;
			int maxScroll = Math.max(0, logs.size() - maxVis);
			// Clamped to [0, maxScroll]. With 30 entries and 18 visible, maxScroll is 12. A
			// positive scrollY of 1 raises logScroll by one and shows one earlier entry. A delta
			// below 1 truncates to 0 and moves nothing.
			logScroll = Math.max(0, Math.min(maxScroll, logScroll - (int) scrollY));
			return true;
		}
		if (content != null && content.mouseScrolled(mouseX, mouseY, scrollX, scrollY, this)) {
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	// Only accept focus for widgets that belong to this screen
	@Override
	public void setFocused(GuiEventListener guiEventListener) {
		// Null is always accepted, so focus can still be cleared.
		if (guiEventListener == null || children().contains(guiEventListener)) {
			super.setFocused(guiEventListener);
		}
	}

	@Override
	public void tick() {
		super.tick();
		// The spawn queue and the repeat timers are drained by KeyHandler's end-of-tick hook
		// alone, so they keep one pace whether or not this screen is open.
		if (content != null) {
			content.tick(this);
		}
		// The spawn content's state is copied every tick and again in removed().
		if (content instanceof ContentEntitySpawn) {
			((ContentEntitySpawn) content).saveToStatic();
		}
	}

	@Override
	public void removed() {
		super.removed();
		if (content instanceof ContentEntitySpawn) {
			((ContentEntitySpawn) content).saveToStatic();
		}
		// A delayed queue over 1000 is dropped only when the menu closes, as the spawn screen says.
		ContentEntitySpawn.clearQueueIfExceeds1000();
	}

	/**
	 * Null until the first init, which installs the main content.
	 */
	private IContent content;
	private static List<SuggestionManager> currentSuggestionManagers = List.of();

	/**
	 * Static, so the panel's visibility and scroll position carry over to any later instance of
	 * this screen.
	 */
	private static boolean showCommandLog = false;
	private static int logScroll = 0;
}
