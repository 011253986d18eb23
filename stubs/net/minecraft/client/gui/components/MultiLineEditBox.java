// Stand-in for the game's multi-line text field; not the real one. Typing appends at the end,
// Enter starts a new line, Backspace removes the last character.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Only the two editing keys handled below are acted on; the game's box also moves the cursor,
 * changes the selection and uses the clipboard.
 */
public class MultiLineEditBox extends AbstractWidget {
	private final Component placeholder;
	private String value = "";
	private int characterLimit = Integer.MAX_VALUE;
	private boolean allSelected;

	private MultiLineEditBox(int x, int y, int width, int height, Component placeholder, Component message) {
		super(x, y, width, height, message);
		this.placeholder = placeholder;
	}

	public static Builder builder() {
		return new Builder();
	}

	public void setCharacterLimit(int limit) {
		characterLimit = limit;
	}

	public String getValue() {
		return value;
	}

	public Component getPlaceholder() {
		return placeholder;
	}

	public void selectAll() {
		allSelected = true;
	}

	private void insert(String text) {
		if (allSelected) value = "";
		allSelected = false;
		if (value.length() + text.length() <= characterLimit) value += text;
	}

	@Override
	public boolean charTyped(char c) {
		if (!visible || !isFocused() || c < 32) return false;
		insert(String.valueOf(c));
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!visible || !isFocused()) return false;
		if (event.key() == 40) {
			insert("\n");
		} else if (event.key() == 42) {
			value = allSelected || value.isEmpty() ? "" : value.substring(0, value.length() - 1);
			allSelected = false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Draws nothing, unlike the game's box, which draws its text.
	 */
	@Override
	public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput out) {
	}

	public static class Builder {
		private int x;
		private int y;
		private Component placeholder = Component.empty();

		public Builder setX(int x) { this.x = x; return this; }
		public Builder setY(int y) { this.y = y; return this; }
		public Builder setPlaceholder(Component placeholder) { this.placeholder = placeholder; return this; }
		/**
		 * Styling setters here ignore their argument; the game's builder applies them to the box
		 * it builds.
		 */
		public Builder setTextColor(int argb) { return this; }
		public Builder setTextShadow(boolean shadow) { return this; }
		public Builder setCursorColor(int argb) { return this; }
		public Builder setShowBackground(boolean show) { return this; }
		public Builder setShowDecorations(boolean show) { return this; }

		public MultiLineEditBox build(Font font, int width, int height, Component message) {
			return new MultiLineEditBox(x, y, width, height, placeholder, message);
		}
	}
}
