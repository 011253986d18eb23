// Stand-in for the game's entity attribute; not the real one.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
