// Stand-in for the sound engine; not the real one. It plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	public void play(SoundInstance sound) {
	}
}
