// Stand-in for the narrator's output; not the real one. Nothing is narrated.
package net.minecraft.client.gui.narration;

/**
 * No methods, unlike the game's.
 */
public interface NarrationElementOutput {
}
