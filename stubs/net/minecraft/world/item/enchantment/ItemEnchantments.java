// Stand-in for the game's enchantments component; not the real one.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public class ItemEnchantments {
	private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

	/**
	 * Changes this component in place; the game's is immutable and is edited through a Mutable
	 * copy.
	 */
	public void put(Holder<Enchantment> enchantment, int level) {
		levels.put(enchantment, level);
	}

	public Set<Holder<Enchantment>> keySet() {
		return levels.keySet();
	}

	public int getLevel(Holder<Enchantment> enchantment) {
		return levels.getOrDefault(enchantment, 0);
	}
}
