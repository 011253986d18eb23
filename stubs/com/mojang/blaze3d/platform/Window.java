// Stand-in for the game window; not the real one. The GUI-scaled size is fixed at 960x540.
package com.mojang.blaze3d.platform;

public class Window {
	public static final int WIDTH = 960;
	public static final int HEIGHT = 540;

	public int getGuiScaledWidth() {
		return WIDTH;
	}

	public int getGuiScaledHeight() {
		return HEIGHT;
	}
}
