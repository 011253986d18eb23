// Stand-in for what the crosshair points at; not the real one.
package net.minecraft.world.phys;

public abstract class HitResult {
	public enum Type { MISS, BLOCK, ENTITY }

	public abstract Type getType();
}
