// Stand-in for the client's screen holder; not the real one. Each change of screen is printed as
// "[screen] TITLE" or "[screen] none".
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

public class Gui {
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void setScreen(Screen screen) {
		if (this.screen != null) {
			this.screen.removed();
		}
		this.screen = screen;
		Main.print("[screen] " + (screen == null ? "none" : screen.getTitle().getString()));
		if (screen != null) {
			screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
		}
	}

	public Screen screen() {
		return screen;
	}
}
