// Stand-in for the game's styled chat text; not the real one.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
	private final String text;
	private Style style;

	MutableComponent(String text, Style style) {
		this.text = text;
		this.style = style;
	}

	public MutableComponent withStyle(UnaryOperator<Style> op) {
		style = op.apply(style);
		return this;
	}

	@Override
	public String getString() {
		return text;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	/**
	 * Gives bare text, unlike the game's debug form of toString.
	 */
	@Override
	public String toString() {
		return text;
	}
}
