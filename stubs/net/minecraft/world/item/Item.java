// Stand-in for the game's item; not the real one. It carries its name, stack size and default
// attribute modifiers as the world file gives them.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class Item {
	private final Component name;
	private final int maxStackSize;
	private final ItemAttributeModifiers modifiers;

	public Item(Component name, int maxStackSize, ItemAttributeModifiers modifiers) {
		this.name = name;
		this.maxStackSize = maxStackSize;
		this.modifiers = modifiers;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	public Component getName() {
		return name;
	}

	public ItemAttributeModifiers getDefaultModifiers() {
		return modifiers;
	}
}
