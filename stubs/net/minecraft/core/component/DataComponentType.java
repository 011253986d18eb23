// Stand-in for the game's item component type; not the real one.
package net.minecraft.core.component;

public final class DataComponentType<T> {
	private final String id;

	public DataComponentType(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
