// Stand-in for the game's structure; not the real one. Only its registry entry matters.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
