// Stand-in for the keyboard and clipboard; not the real one. The clipboard is printed as
// "[clipboard] text".
package net.minecraft.client;

import net.minecraft.client.main.Main;

public class KeyboardHandler {
	public void setClipboard(String text) {
		Main.print("[clipboard] " + text);
	}
}
