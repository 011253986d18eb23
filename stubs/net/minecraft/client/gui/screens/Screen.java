// Stand-in for the game's screen base; not the real one. It holds the widgets, passes clicks to
// the widget under the mouse, keys and typed characters to the focused one, and closes on Esc.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	private final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	private final List<AbstractWidget> children = new ArrayList<>();
	private GuiEventListener focused;
	private GuiEventListener dragging;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/**
	 * Unlike the game's screen, this does not call setInitialFocus once init has run.
	 */
	public void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.width = width;
		this.height = height;
		init();
	}

	protected void init() {
	}

	protected void repositionElements() {
		clearWidgets();
		init();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	protected void clearWidgets() {
		children.clear();
	}

	protected void clearFocus() {
		setFocused(null);
	}

	protected void setInitialFocus() {
	}

	public void setFocused(GuiEventListener listener) {
		if (focused != null && focused != listener) focused.setFocused(false);
		focused = listener;
		if (listener != null) listener.setFocused(true);
	}

	public GuiEventListener getFocused() {
		return focused;
	}

	public List<? extends GuiEventListener> children() {
		return children;
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	/**
	 * Apart from closing, keys go only to the focused child; the game's screen also moves focus
	 * with Tab and the arrow keys, and checks shouldCloseOnEsc before closing.
	 */
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == 41) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(event);
	}

	public boolean charTyped(char c) {
		return focused != null && focused.charTyped(c);
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget child : List.copyOf(children)) {
			if (child.isMouseOver(event.x(), event.y()) && child.mouseClicked(event, doubleClick)) {
				setFocused(child);
				dragging = child;
				return true;
			}
		}
		return false;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return dragging != null && dragging.mouseDragged(event, dragX, dragY);
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		GuiEventListener released = dragging;
		dragging = null;
		return released != null && released.mouseReleased(event);
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		for (AbstractWidget child : List.copyOf(children)) {
			if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
		}
		return false;
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void tick() {
	}

	public void removed() {
	}

	/**
	 * Only the widgets are drawn, with no background, unlike the game's screen.
	 */
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : List.copyOf(children)) {
			widget.extractRenderState(g, mouseX, mouseY, partialTick);
		}
	}
}
