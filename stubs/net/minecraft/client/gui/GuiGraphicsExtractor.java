// Stand-in for the game's GUI render-state sink; not the real one. It draws nothing: it records
// each text with its position and colour, each item icon with its id and each widget, leaving
// out what the scissor areas hide, so the stand-in client can print and click a screen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
	public record Drawn(String kind, int x, int y, int w, int h, int color, String text, AbstractWidget widget) {}

	public final List<Drawn> drawn = new ArrayList<>();
	private final Deque<int[]> scissors = new ArrayDeque<>();

	public void fill(int x1, int y1, int x2, int y2, int argb) {
	}

	public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
		TextColor color = text.getStyle().getColor();
		text(font, text.getString(), x, y, color != null ? 0xFF000000 | color.getValue() : argb, shadow);
	}

	public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
		if (!text.isEmpty()) {
			record(new Drawn("text", x, y, font.width(text), 8, argb, text, null));
		}
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		int[] outer = scissors.peek();
		scissors.push(outer == null ? new int[] {x1, y1, x2, y2}
			: new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
	}

	public void disableScissor() {
		scissors.poll();
	}

	public void fakeItem(ItemStack stack, int x, int y) {
		if (!stack.isEmpty()) {
			record(new Drawn("item", x, y, 16, 16, 0, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), null));
		}
	}

	public void widget(AbstractWidget widget) {
		record(new Drawn("widget", widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), 0,
			widget.getMessage().getString(), widget));
	}

	private void record(Drawn d) {
		int[] clip = scissors.peek();
		if (clip == null || (d.x() < clip[2] && d.x() + d.w() > clip[0] && d.y() < clip[3] && d.y() + d.h() > clip[1])) {
			drawn.add(d);
		}
	}
}
