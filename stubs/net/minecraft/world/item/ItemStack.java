// Stand-in for the game's item stack; not the real one. A stack of no item is empty; a new stack
// carries its item's default attribute modifiers and a count of one.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public class ItemStack {
	private final Item item;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();
	private int count = 1;

	public ItemStack(Item item) {
		this.item = item;
		if (item != null && item.getDefaultModifiers() != null) {
			components.put(DataComponents.ATTRIBUTE_MODIFIERS, item.getDefaultModifiers());
		}
	}

	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		T value = get(type);
		return value != null ? value : defaultValue;
	}

	public Component getHoverName() {
		return item.getName();
	}

	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Unlike the game's, a count of zero or less leaves this stack non-empty.
	 */
	public boolean isEmpty() {
		return item == null;
	}
}
