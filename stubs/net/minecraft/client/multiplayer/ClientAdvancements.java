// Stand-in for the advancements the server sent; not the real one.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementTree;

public class ClientAdvancements {
	private final AdvancementTree tree = new AdvancementTree();

	public AdvancementTree tree() {
		return tree;
	}
}
