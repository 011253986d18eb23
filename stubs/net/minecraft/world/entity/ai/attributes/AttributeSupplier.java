// Stand-in for an entity type's default attributes; not the real one.
package net.minecraft.world.entity.ai.attributes;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
	private final Map<Attribute, Double> defaults = new IdentityHashMap<>();

	public void put(Attribute attribute, double value) {
		defaults.put(attribute, value);
	}

	public boolean hasAttribute(Holder<Attribute> attribute) {
		return defaults.containsKey(attribute.value());
	}

	/**
	 * A missing attribute throws NullPointerException from unboxing, not the game's
	 * IllegalArgumentException.
	 */
	public double getValue(Holder<Attribute> attribute) {
		return defaults.get(attribute.value());
	}
}
