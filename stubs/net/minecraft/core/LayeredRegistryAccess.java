// Stand-in for the server's layered registries; not the real one. Every layer answers with the
// same registries.
package net.minecraft.core;

public class LayeredRegistryAccess<T> {
	private final RegistryAccess access;

	public LayeredRegistryAccess(RegistryAccess access) {
		this.access = access;
	}

	public RegistryAccess getLayer(T layer) {
		return access;
	}
}
