// Stand-in for the game's statistics; not the real one. Only those the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
	public static final StatType<Identifier> CUSTOM = new StatType<>();
	public static final Identifier TIME_SINCE_REST = Identifier.parse("minecraft:time_since_rest");

	private Stats() {}
}
