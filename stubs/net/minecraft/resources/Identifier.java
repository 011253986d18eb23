// Stand-in for the game's namespaced id; not the real one. Text form "namespace:path", and a
// bare path gets the "minecraft" namespace; like the game's, parse refuses a character outside
// [a-z0-9_.-] ('/' also allowed in the path).
package net.minecraft.resources;

public final class Identifier {
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static Identifier parse(String id) {
		int colon = id.indexOf(':');
		// ':path' gets an empty namespace here; the game gives it minecraft.
		Identifier parsed = colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
		if (!parsed.namespace.matches("[a-z0-9_.-]*") || !parsed.path.matches("[a-z0-9_./-]*"))
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + id);
		return parsed;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier other && other.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
