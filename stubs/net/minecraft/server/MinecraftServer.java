// Stand-in for the game's server; not the real one. It runs nothing; it only answers what the
// mod reads from it.
package net.minecraft.server;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.RegistryAccess;

public abstract class MinecraftServer {
	private final RegistryAccess registryAccess;

	protected MinecraftServer(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public LayeredRegistryAccess<RegistryLayer> registries() {
		return new LayeredRegistryAccess<>(registryAccess);
	}
}
