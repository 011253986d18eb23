// Stand-in for the game's input constants; not the real one. The keys held down are those the
// stand-in client's input lines press and have not yet released.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
	public static final Set<Integer> HELD_KEYS = new HashSet<>();

	public enum Type { KEYBOARD, MOUSE }

	public static boolean isKeyDown(int keyCode) {
		return HELD_KEYS.contains(keyCode);
	}

	private InputConstants() {}
}
