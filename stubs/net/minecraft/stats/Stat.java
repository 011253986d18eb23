// Stand-in for one of the game's statistics; not the real one.
package net.minecraft.stats;

public class Stat<T> {
	/**
	 * The value is dropped here; the game's stat keeps it and returns it from getValue.
	 */
	Stat(T value) {
	}
}
