// Stand-in for the game's game rule; not the real one.
package net.minecraft.world.level.gamerules;

public class GameRule<T> {
	private final String id;
	private final T defaultValue;

	public GameRule(String id, T defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String id() {
		return id;
	}

	public T defaultValue() {
		return defaultValue;
	}
}
