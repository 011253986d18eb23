// Stand-in for the game's mob effect; not the real one.
package net.minecraft.world.effect;

public class MobEffect {
	private final boolean instantaneous;

	public MobEffect(boolean instantaneous) {
		this.instantaneous = instantaneous;
	}

	public boolean isInstantaneous() {
		return instantaneous;
	}
}
