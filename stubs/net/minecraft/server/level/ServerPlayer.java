// Stand-in for a player on the integrated server; not the real one. Name, position and
// attribute values only.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer {
	private final String name;
	private final Vec3 position;
	private final Map<Attribute, AttributeInstance> attributes;

	public ServerPlayer(String name, Vec3 position, Map<Attribute, AttributeInstance> attributes) {
		this.name = name;
		this.position = position;
		this.attributes = attributes;
	}

	public String name() {
		return name;
	}

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute.value());
	}

	public Vec3 position() {
		return position;
	}
}
