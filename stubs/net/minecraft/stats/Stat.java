// Stand-in for one of the game's statistics; not the real one.
package net.minecraft.stats;

public class Stat<T> {
	private final T value;

	Stat(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
