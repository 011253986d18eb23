// Stand-in for the game's one-line text field; not the real one. Value, cursor, selection,
// typing, Backspace/Delete/arrows/Home/End, responder, hint and a maximum length that defaults to
// 32. It shows no suggestion text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private int cursorPos;
	private int highlightPos;
	private Consumer<String> responder;
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int length) {
		maxLength = length;
		if (value.length() > length) {
			value = value.substring(0, length);
			onValueChange();
		}
	}

	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		cursorPos = highlightPos = value.length();
		onValueChange();
	}

	public String getValue() {
		return value;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public Component getHint() {
		return hint;
	}

	public void setSuggestion(String suggestion) {
	}

	public void selectAll() {
		highlightPos = 0;
		cursorPos = value.length();
	}

	private void onValueChange() {
		if (responder != null) responder.accept(value);
	}

	/** Replaces the selection (or inserts at the cursor) with as much text as the length allows. */
	private void insertText(String text) {
		int start = Math.min(cursorPos, highlightPos);
		int end = Math.max(cursorPos, highlightPos);
		int room = maxLength - value.length() + (end - start);
		String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
		value = value.substring(0, start) + inserted + value.substring(end);
		cursorPos = highlightPos = start + inserted.length();
		onValueChange();
	}

	private void delete(int from, int to) {
		if (cursorPos != highlightPos) {
			insertText("");
		} else if (from >= 0 && to <= value.length() && from < to) {
			value = value.substring(0, from) + value.substring(to);
			cursorPos = highlightPos = from;
			onValueChange();
		}
	}

	@Override
	public boolean charTyped(char c) {
		// There is no editable flag here; the real field also refuses input when it is not
		// editable.
		if (!visible || !isFocused() || c < 32 || c == 127 || c == '\u00a7') return false;
		insertText(String.valueOf(c));
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!visible || !isFocused()) return false;
		// The real field reads GLFW key codes and also handles shift-selection, select-all, copy,
		// cut and paste.
		switch (event.key()) {
			case 42 -> delete(cursorPos - 1, cursorPos);
			case 76 -> delete(cursorPos, cursorPos + 1);
			case 80 -> cursorPos = highlightPos = Math.max(0, cursorPos - 1);
			case 79 -> cursorPos = highlightPos = Math.min(value.length(), cursorPos + 1);
			case 74 -> cursorPos = highlightPos = 0;
			case 77 -> cursorPos = highlightPos = value.length();
			default -> { return false; }
		}
		return true;
	}

	@Override
	protected void onClick(MouseButtonEvent event) {
		// Puts the cursor at the end wherever the click lands; the real field puts it at the
		// clicked character.
		cursorPos = highlightPos = value.length();
	}

	/**
	 * Draws nothing; the real field draws its border, text and cursor, or its hint.
	 */
	@Override
	public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput out) {
	}
}
