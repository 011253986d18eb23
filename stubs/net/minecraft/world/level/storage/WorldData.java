// Stand-in for the saved world's data; not the real one. Only its name.
package net.minecraft.world.level.storage;

public class WorldData {
	private final String levelName;

	public WorldData(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}
}
