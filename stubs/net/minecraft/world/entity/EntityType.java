// Stand-in for the game's entity type; not the real one.
package net.minecraft.world.entity;

public class EntityType<T> {
}
