// Stand-in for the player's hunger; not the real one.
package net.minecraft.world.food;

public class FoodData {
	private final int foodLevel;

	public FoodData(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public int getFoodLevel() {
		return foodLevel;
	}
}
