// Stand-in for the game's registry; not the real one. Entries keep the order they were added in,
// as the world file lists them.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final String name;
	private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();
	private final Map<T, Identifier> ids = new IdentityHashMap<>();

	public Registry(String name) {
		this.name = name;
	}

	/**
	 * Unlike the game's frozen registry, which refuses a duplicate id, a repeated id here replaces
	 * the entry, and the old value still maps to that id in getKey.
	 */
	public Holder.Reference<T> register(String id, T value) {
		Identifier identifier = Identifier.parse(id);
		Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(name, identifier), value);
		entries.put(identifier, holder);
		ids.put(value, identifier);
		return holder;
	}

	public Set<Identifier> keySet() {
		return Collections.unmodifiableSet(entries.keySet());
	}

	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(entries.get(id));
	}

	public T getValue(Identifier id) {
		Holder.Reference<T> holder = entries.get(id);
		return holder == null ? null : holder.value();
	}

	public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
		Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
		for (Holder.Reference<T> holder : entries.values()) {
			set.add(new AbstractMap.SimpleImmutableEntry<>(holder.unwrapKey().get(), holder.value()));
		}
		return set;
	}

	public Identifier getKey(T value) {
		return ids.get(value);
	}
}
