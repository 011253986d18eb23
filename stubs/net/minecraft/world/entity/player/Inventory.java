// Stand-in for the player's inventory; not the real one. The 36 main slots only.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	private final ItemStack[] slots;

	public Inventory(ItemStack[] slots) {
		this.slots = slots;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}
}
