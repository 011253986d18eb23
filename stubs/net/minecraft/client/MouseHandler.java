// Stand-in for the mouse; not the real one. The left button is down only while a click is
// being delivered.
package net.minecraft.client;

public class MouseHandler {
	public boolean leftPressed;

	public boolean isLeftPressed() {
		return leftPressed;
	}
}
