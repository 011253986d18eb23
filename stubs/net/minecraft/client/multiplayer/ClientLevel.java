// Stand-in for the client's level; not the real one. It keeps the day time, which each client
// tick advances by one.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private long dayTime;

	public ClientLevel(ResourceKey<Level> dimension, long dayTime) {
		super(dimension);
		this.dayTime = dayTime;
	}

	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}

	public long getOverworldClockTime() {
		return dayTime;
	}
}
