// Stand-in for the game's text style; not the real one. Colour and bold only.
package net.minecraft.network.chat;

public final class Style {
	public static final Style EMPTY = new Style(null, false);
	private final TextColor color;
	private final boolean bold;

	private Style(TextColor color, boolean bold) {
		this.color = color;
		this.bold = bold;
	}

	public Style withColor(int rgb) {
		return new Style(new TextColor(rgb & 0xFFFFFF), bold);
	}

	public Style withBold(Boolean bold) {
		return new Style(color, Boolean.TRUE.equals(bold));
	}

	public boolean isBold() {
		return bold;
	}

	public TextColor getColor() {
		return color;
	}
}
