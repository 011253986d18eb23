// Stand-in for the game's set of registries; not the real one.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

	/**
	 * Has no counterpart in the game; registries are added here one at a time.
	 */
	public <T> RegistryAccess with(ResourceKey<Registry<T>> key, Registry<T> registry) {
		registries.put(key, registry);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
		return Optional.ofNullable((Registry<E>) registries.get(key));
	}
}
