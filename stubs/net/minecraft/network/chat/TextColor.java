// Stand-in for the game's text colour; not the real one.
package net.minecraft.network.chat;

public final class TextColor {
	private final int value;

	TextColor(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
