// Stand-in for the client's advancement tree; not the real one. Its roots only.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

public class AdvancementTree {
	private final List<AdvancementNode> roots = new ArrayList<>();

	public List<AdvancementNode> roots() {
		return roots;
	}
}
