// Stand-in for the game's enchantment; not the real one.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public class Enchantment {
	private final Component description;

	public Enchantment(Component description) {
		this.description = description;
	}

	public Component description() {
		return description;
	}
}
