// Stand-in for the game's game rule visitor; not the real one.
package net.minecraft.world.level.gamerules;

public interface GameRuleTypeVisitor {
	default void visitBoolean(GameRule<Boolean> rule) {}

	default void visitInteger(GameRule<Integer> rule) {}
}
