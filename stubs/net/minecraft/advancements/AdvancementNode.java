// Stand-in for a node of the advancement tree; not the real one.
package net.minecraft.advancements;

public record AdvancementNode(AdvancementHolder holder) {
	public Advancement advancement() {
		return holder.value();
	}
}
