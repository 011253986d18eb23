// Stand-in for a key press; not the real one. Key codes are SDL scancodes.
package net.minecraft.client.input;

public record KeyEvent(int key, int keycode, int modifiers) {
}
