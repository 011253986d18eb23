// Stand-in for the game's registry key; not the real one. Its text form is
// "ResourceKey[<registry> / <location>]".
package net.minecraft.resources;

public final class ResourceKey<T> {
	private final Identifier registry;
	private final Identifier location;

	private ResourceKey(Identifier registry, Identifier location) {
		this.registry = registry;
		this.location = location;
	}

	/**
	 * Takes the registry name as a string, where the game's takes the registry's key.
	 */
	public static <T> ResourceKey<T> create(String registry, Identifier location) {
		return new ResourceKey<>(Identifier.parse(registry), location);
	}

	public Identifier identifier() {
		return location;
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + location + "]";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceKey<?> other && other.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
