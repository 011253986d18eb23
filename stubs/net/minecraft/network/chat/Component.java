// Stand-in for the game's chat text; not the real one. Plain text with one style.
package net.minecraft.network.chat;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text, Style.EMPTY);
	}

	static MutableComponent empty() {
		return literal("");
	}

	String getString();

	Style getStyle();
}
