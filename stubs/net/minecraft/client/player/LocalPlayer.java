// Stand-in for the local player; not the real one. The stand-in client fills its fields from the
// world file; a system message is printed as "[chat] text".
package net.minecraft.client.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's LocalPlayer, which is a living entity, this one keeps every value in a plain
 * public field, and each getter returns that field unchanged.
 */
public class LocalPlayer {
	public ClientPacketListener connection;
	public int experienceLevel;
	public float experienceProgress;
	public String name;
	public Vec3 position;
	public float yRot;
	public Level level;
	public float health;
	public float maxHealth;
	public FoodData foodData;
	public int armor;
	public final StatsCounter stats = new StatsCounter();
	public Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	public ItemStack mainHand;
	public Inventory inventory;
	public EntityType<?> type;
	public RegistryAccess registryAccess;

	public void sendSystemMessage(Component message) {
		Main.print("[chat] " + message.getString());
	}

	public FoodData getFoodData() { return foodData; }
	public int getArmorValue() { return armor; }
	public StatsCounter getStats() { return stats; }

	public void awardStat(Stat<?> stat, int amount) {
		stats.setValue(stat, stats.getValue(stat) + amount);
	}

	public float getHealth() { return health; }
	public float getMaxHealth() { return maxHealth; }

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute.value());
	}

	public float getYRot() { return yRot; }
	public RegistryAccess registryAccess() { return registryAccess; }
	public Component getName() { return Component.literal(name); }
	public Vec3 position() { return position; }
	public Level level() { return level; }
	public ItemStack getMainHandItem() { return mainHand; }
	public Inventory getInventory() { return inventory; }
	public EntityType<?> getType() { return type; }
}
