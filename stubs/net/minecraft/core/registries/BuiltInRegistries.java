// Stand-in for the game's built-in registries; not the real one. The stand-in client fills them
// from the world file.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Attribute> ATTRIBUTE = new Registry<>("minecraft:attribute");
	public static final Registry<MobEffect> MOB_EFFECT = new Registry<>("minecraft:mob_effect");
	public static final Registry<Item> ITEM = new Registry<>("minecraft:item");
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("minecraft:entity_type");

	private BuiltInRegistries() {}
}
