// Stand-in for the game's shared GUI texts; not the real one.
package net.minecraft.network.chat;

public final class CommonComponents {
	public static final Component GUI_BACK = Component.literal("Back");

	private CommonComponents() {}
}
