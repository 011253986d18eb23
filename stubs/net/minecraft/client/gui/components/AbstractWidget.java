// Stand-in for the game's widget base; not the real one. Hit test, hover, focus and a left click
// on an active, visible widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
	public boolean active = true;
	public boolean visible = true;
	protected int width;
	protected int height;
	private final int x;
	private final int y;
	private Component message;
	private boolean focused;
	private boolean hovered;

	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public Component getMessage() { return message; }
	public void setMessage(Component message) { this.message = message; }

	public boolean isHoveredOrFocused() {
		return hovered || focused;
	}

	@Override
	public boolean isFocused() { return focused; }

	@Override
	public void setFocused(boolean focused) { this.focused = focused; }

	@Override
	public boolean isMouseOver(double mouseX, double mouseY) {
		return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** Records the widget, then draws it. */
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		if (!visible) return;
		// Hover here ignores scissor areas; the real widget also needs the point to lie inside the
		// current scissor.
		hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
		g.widget(this);
		extractWidgetRenderState(g, mouseX, mouseY, partialTick);
	}

	public abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

	protected abstract void updateWidgetNarration(NarrationElementOutput out);

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// No click sound is played here; the real widget plays its down sound before onClick.
		if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
			onClick(event);
			return true;
		}
		return false;
	}

	protected void onClick(MouseButtonEvent event) {
	}
}
