// Stand-in for the game's game rules; not the real one. Boolean and integer rules in the world
// file's order.
package net.minecraft.world.level.gamerules;

import java.util.ArrayList;
import java.util.List;

public class GameRules {
	private final List<GameRule<?>> rules = new ArrayList<>();

	public void add(GameRule<?> rule) {
		rules.add(rule);
	}

	@SuppressWarnings("unchecked")
	public void visitGameRuleTypes(GameRuleTypeVisitor visitor) {
		for (GameRule<?> rule : rules) {
			if (rule.defaultValue() instanceof Boolean) {
				visitor.visitBoolean((GameRule<Boolean>) rule);
			} else {
				visitor.visitInteger((GameRule<Integer>) rule);
			}
		}
	}
}
