// Stand-in for a simple sound; not the real one. Sounds are dropped.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
	public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
		return new SimpleSoundInstance();
	}
}
