// Stand-in for the game's key bindings; not the real one. A press of the bound key while no
// screen is open queues one click.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	public static final List<KeyMapping> ALL = new ArrayList<>();
	private final int keyCode;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.keyCode = keyCode;
	}

	public static void click(int keyCode) {
		for (KeyMapping mapping : ALL) {
			if (mapping.keyCode == keyCode) mapping.clickCount++;
		}
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public record Category(String id) {
		public static final Category MISC = new Category("misc");
	}
}
