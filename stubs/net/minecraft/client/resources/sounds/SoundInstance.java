// Stand-in for a playing sound; not the real one.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
