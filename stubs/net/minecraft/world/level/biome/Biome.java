// Stand-in for the game's biome; not the real one. Only its registry entry matters.
package net.minecraft.world.level.biome;

public class Biome {
}
