// Stand-in for the game's equipment slot groups; not the real one.
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlotGroup {
	ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY;

	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
