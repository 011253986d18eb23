// Stand-in for a game sound; not the real one. Sounds are dropped.
package net.minecraft.sounds;

public class SoundEvent {
}
