// Part of the stand-in game client, not the real game: builds the client, the player, the level,
// the registries and the integrated server (or the multiplayer connection) from the world file.
package net.minecraft.client.main;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Builds the game objects from the JSON world file rather than from game data and a saved world:
 * each registry holds only the ids the file lists, where the game registers all of its built-in
 * content, and each object carries only the fields the file gives.
 */
final class World {
	private static final Registry<Enchantment> ENCHANTMENTS = new Registry<>("minecraft:enchantment");
	private static final AttributeSupplier PLAYER_DEFAULTS = new AttributeSupplier();
	static PlayerList playerList = new PlayerList();

	static void load(Path file, String serverAddress) throws Exception {
		JsonObject world;
		try (Reader reader = Files.newBufferedReader(file)) {
			world = JsonParser.parseReader(reader).getAsJsonObject();
		}
		Minecraft mc = Minecraft.getInstance();

		for (var e : world.getAsJsonObject("attributes").entrySet()) {
			Attribute attribute = BuiltInRegistries.ATTRIBUTE.register(e.getKey(), new Attribute()).value();
			if (!e.getValue().isJsonNull()) PLAYER_DEFAULTS.put(attribute, e.getValue().getAsDouble());
		}
		for (var e : world.getAsJsonObject("items").entrySet()) {
			JsonArray spec = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
			int stack = spec.isEmpty() ? e.getValue().getAsInt() : spec.get(0).getAsInt();
			List<ItemAttributeModifiers.Entry> modifiers = new ArrayList<>();
			for (int i = 1; i < spec.size(); i++) modifiers.add(modifier(spec.get(i).getAsJsonArray()));
			BuiltInRegistries.ITEM.register(e.getKey(), new Item(Component.literal(title(e.getKey())), stack,
				modifiers.isEmpty() ? null : new ItemAttributeModifiers(modifiers)));
		}
		for (JsonElement id : world.getAsJsonArray("entityTypes")) {
			BuiltInRegistries.ENTITY_TYPE.register(id.getAsString(), new EntityType<>());
		}
		for (var e : world.getAsJsonObject("mobEffects").entrySet()) {
			BuiltInRegistries.MOB_EFFECT.register(e.getKey(), new MobEffect(e.getValue().getAsBoolean()));
		}
		for (JsonElement id : world.getAsJsonArray("enchantments")) {
			ENCHANTMENTS.register(id.getAsString(), new Enchantment(Component.literal(title(id.getAsString()))));
		}
		Registry<Biome> biomes = new Registry<>("minecraft:worldgen/biome");
		for (JsonElement id : world.getAsJsonArray("biomes")) biomes.register(id.getAsString(), new Biome());
		Registry<Structure> structures = new Registry<>("minecraft:worldgen/structure");
		for (JsonElement id : world.getAsJsonArray("structures")) structures.register(id.getAsString(), new Structure());
		RegistryAccess access = new RegistryAccess().with(Registries.ENCHANTMENT, ENCHANTMENTS)
			.with(Registries.ATTRIBUTE, BuiltInRegistries.ATTRIBUTE).with(Registries.BIOME, biomes)
			.with(Registries.STRUCTURE, structures);

		JsonObject p = world.getAsJsonObject("player");
		LocalPlayer player = new LocalPlayer();
		player.name = p.get("name").getAsString();
		player.position = vec(p.getAsJsonArray("pos"));
		player.yRot = p.get("yaw").getAsFloat();
		player.health = p.get("health").getAsFloat();
		player.maxHealth = p.get("maxHealth").getAsFloat();
		player.foodData = new FoodData(p.get("food").getAsInt());
		player.armor = p.get("armor").getAsInt();
		player.experienceLevel = p.get("xpLevel").getAsInt();
		player.experienceProgress = p.get("xpProgress").getAsFloat();
		for (var e : p.getAsJsonObject("stats").entrySet()) {
			player.stats.setValue(Stats.CUSTOM.get(Identifier.parse(e.getKey())), e.getValue().getAsInt());
		}
		player.attributes = attributes(p.getAsJsonObject("attributes"));
		player.type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("minecraft:player"));
		DefaultAttributes.SUPPLIERS.put(player.type, PLAYER_DEFAULTS);
		player.mainHand = stack(p.getAsJsonObject("mainHand"));
		// Only the 36 main inventory slots exist, with no armour or offhand slots as in the game's
		// inventory; a slot the file does not list holds a stack with no item.
		ItemStack[] slots = new ItemStack[36];
		for (int i = 0; i < slots.length; i++) {
			JsonElement id = p.getAsJsonObject("inventory").get(String.valueOf(i));
			slots[i] = new ItemStack(id == null ? null : item(id.getAsString()));
		}
		player.inventory = new Inventory(slots);
		player.registryAccess = access;
		ClientLevel level = new ClientLevel(ResourceKey.<Level>create("minecraft:dimension",
			Identifier.parse(p.get("dimension").getAsString())), world.get("dayTime").getAsLong());
		player.level = level;

		ClientPacketListener connection = new ClientPacketListener(access);
		player.connection = connection;
		mc.connection = connection;
		playerList.getPlayers().add(new ServerPlayer(player.name, player.position, player.attributes));
		for (JsonElement other : world.getAsJsonArray("players")) {
			JsonObject o = other.getAsJsonObject();
			join(o.get("name").getAsString(), vec(o.getAsJsonArray("pos")));
		}
		for (JsonElement root : world.getAsJsonArray("advancementRoots")) {
			JsonObject r = root.getAsJsonObject();
			Optional<DisplayInfo> display = r.has("title")
				? Optional.of(new DisplayInfo(Component.literal(r.get("title").getAsString()))) : Optional.empty();
			connection.getAdvancements().tree().roots().add(new AdvancementNode(
				new AdvancementHolder(Identifier.parse(r.get("id").getAsString()), new Advancement(display))));
		}
		if (world.get("crosshair").isJsonArray()) {
			JsonArray c = world.getAsJsonArray("crosshair");
			mc.hitResult = new BlockHitResult(new BlockPos(c.get(0).getAsInt(), c.get(1).getAsInt(), c.get(2).getAsInt()));
		}
		if (serverAddress != null) {
			mc.currentServer = new ServerData(serverAddress);
		} else {
			JsonObject sp = world.getAsJsonObject("singleplayer");
			// Only the rules the file lists exist, each typed by its JSON value, whereas the
			// game's rules are a fixed set with defaults.
			GameRules rules = new GameRules();
			for (var e : sp.getAsJsonObject("gameRules").entrySet()) {
				JsonElement v = e.getValue();
				rules.add(v.getAsJsonPrimitive().isBoolean() ? new GameRule<>(e.getKey(), v.getAsBoolean())
					: new GameRule<>(e.getKey(), v.getAsInt()));
			}
			mc.singleplayerServer = new IntegratedServer(access, playerList, rules, new WorldData(sp.get("world").getAsString()));
		}
		mc.level = level;
		mc.player = player;
	}

	static void join(String name, Vec3 pos) {
		Minecraft.getInstance().getConnection().getSuggestionsProvider().players().add(name);
		playerList.getPlayers().add(new ServerPlayer(name, pos, attributes(new JsonObject())));
	}

	static void leave(String name) {
		Minecraft.getInstance().getConnection().getSuggestionsProvider().players().remove(name);
		playerList.getPlayers().removeIf(sp -> sp.name().equals(name));
	}

	/** The player's defaults, with the given base values over them. */
	private static Map<Attribute, AttributeInstance> attributes(JsonObject bases) {
		Map<Attribute, AttributeInstance> map = new HashMap<>();
		for (var e : BuiltInRegistries.ATTRIBUTE.entrySet()) {
			Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.get(e.getKey().identifier()).get();
			JsonElement base = bases.get(e.getKey().identifier().toString());
			if (base != null) map.put(e.getValue(), new AttributeInstance(base.getAsDouble()));
			else if (PLAYER_DEFAULTS.hasAttribute(holder)) map.put(e.getValue(), new AttributeInstance(PLAYER_DEFAULTS.getValue(holder)));
		}
		return map;
	}

	private static ItemStack stack(JsonObject s) {
		ItemStack stack = new ItemStack(item(s.get("id").getAsString()));
		if (s.has("count")) stack.setCount(s.get("count").getAsInt());
		if (s.has("damage")) stack.set(DataComponents.DAMAGE, s.get("damage").getAsInt());
		if (s.has("enchantments")) {
			ItemEnchantments enchantments = new ItemEnchantments();
			for (var e : s.getAsJsonObject("enchantments").entrySet()) {
				enchantments.put(ENCHANTMENTS.get(Identifier.parse(e.getKey())).get(), e.getValue().getAsInt());
			}
			stack.set(DataComponents.ENCHANTMENTS, enchantments);
		}
		if (s.has("modifiers")) {
			List<ItemAttributeModifiers.Entry> modifiers = new ArrayList<>();
			for (JsonElement m : s.getAsJsonArray("modifiers")) modifiers.add(modifier(m.getAsJsonArray()));
			stack.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(modifiers));
		}
		return stack;
	}

	private static Item item(String id) {
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
		if (item == null) throw new IllegalArgumentException("world file: unknown item " + id);
		return item;
	}

	/** [attribute, modifier id, amount, operation, slot group] */
	private static ItemAttributeModifiers.Entry modifier(JsonArray m) {
		return new ItemAttributeModifiers.Entry(BuiltInRegistries.ATTRIBUTE.get(Identifier.parse(m.get(0).getAsString())).get(),
			new AttributeModifier(Identifier.parse(m.get(1).getAsString()), m.get(2).getAsDouble(),
				AttributeModifier.Operation.valueOf(m.get(3).getAsString())),
			EquipmentSlotGroup.valueOf(m.get(4).getAsString().toUpperCase(Locale.ROOT)));
	}

	private static Vec3 vec(JsonArray a) {
		return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
	}

	/** "minecraft:diamond_sword" reads "Diamond Sword". */
	private static String title(String id) {
		StringBuilder sb = new StringBuilder();
		for (String word : Identifier.parse(id).getPath().split("_")) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	private World() {}
}
