/*
 * Holds the mod's client settings as one shared object that Gson reads from and writes to a JSON
 * file under the Fabric config folder, with equipment presets kept in a second file beside it.
 * getInstance loads on first use. load merges defaults into what was read and saves straight away,
 * so new keys appear on disk. Getters hand out the live maps and lists, and setters change memory
 * only. Data reaches disk when save or savePresets runs, and the preset and broadcast add and
 * remove methods call one of them themselves.
 */
package galdetra.admincommandtool.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

public class Config {

	/**
	 * Created by the first getInstance call and replaced as a whole by reload; null until then.
	 */
	private static Config INSTANCE;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Both files live in an admincommandtool subfolder of the Fabric config directory, which save
	 * and savePresets create with mkdirs when it is absent.
	 */
	private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("admincommandtool");
	private static final Path CONFIG_PATH = CONFIG_DIR.resolve("config.json");
	private static final Path PRESETS_PATH = CONFIG_DIR.resolve("MobItemPresets.json");

	/**
	 * Each _com field is written under a key that begins with //, so the pretty-printed
	 * config.json shows a readable note before its setting; Gson reads these keys back into the
	 * same fields, and no method here reads them.
	 */
	@SerializedName("// Enchantment defaults")
	private String _com1 = "Default level when you click an enchantment. Edit the number value for each enchantment ID.";
	private Map<String, Integer> enchantmentDefaults = new LinkedHashMap<>();

	@SerializedName("// Time values")
	private String _com2 = "Tick values for the time shortcut buttons in the main hub.";
	private Map<String, Integer> timeValues = new LinkedHashMap<>();

	@SerializedName("// Hostile mobs")
	private String _com3 = "Mobs killed by the Execute Hostile Mobs button. Add or remove mob IDs.";
	private List<String> hostileMobs = new ArrayList<>();

	@SerializedName("// Peaceful mobs")
	private String _com4 = "Mobs killed by the Execute Peaceful Mobs button. Add or remove mob IDs.";
	private List<String> peacefulMobs = new ArrayList<>();

	@SerializedName("// Header color")
	private String _com12 = "Hex color for section headers and labels (e.g. 00AA90).";
	private String headerColor = "00AA90";

	@SerializedName("// Text color")
	private String _com13 = "Hex color for button text and descriptions (e.g. D1CED4).";
	private String textColor = "D1CED4";

	@SerializedName("// UI scale")
	private String _com6 = "UI scaling factor (0.2-2.0). Lower = smaller layout. Restart screen to apply to open screens.";
	private float uiScale = 1.0f;

	@SerializedName("// Custom commands")
	private String _com7 = "User-defined command buttons. Add entries with title and command (without /).";
	private List<CustomCommand> customCommands = new ArrayList<>();

	@SerializedName("// Section hotkeys")
	private String _com8 = "Keyboard shortcuts to directly open mod sections. Key code or -1 to disable.";
	private Map<String, Integer> sectionHotkeys = new LinkedHashMap<>();

	@SerializedName("// Instant Give")
	private String _com9 = "Click item icons to instantly give items. Click = 1, Shift+Click = stack.";
	private boolean instantGive = false;

	@SerializedName("// Mini Mode")
	private String _com10 = "Compact HUD with game mode and time shortcuts. Enable hotkey in settings.";
	private boolean miniModeEnabled = false;

	@SerializedName("// Mini Mode Key")
	private String _com11 = "Key code for the mini mode toggle.";
	private int miniModeKey = 16;

	/**
	 * This has no special name and is a normal serialized field, so save must blank it while
	 * writing config.json; its real store is MobItemPresets.json.
	 */
	private List<EquipmentPreset> equipmentPresets = new ArrayList<>();

	/**
	 * Set when the presets file exists but could not be read, so that no save overwrites it.
	 */
	private transient boolean presetsUnreadable;

	@SerializedName("// Broadcast presets")
	private String _com14 = "Saved broadcast messages for quick use in the Server page.";
	private List<String> broadcastPresets = new ArrayList<>();

	/**
	 * Gson builds Config through this no-arg constructor, so every default below is in place
	 * before JSON values are applied; a key present in the file replaces the whole field, these
	 * maps and lists included, which is why load merges defaults back in.
	 */
	public Config() {
		if (headerColor == null) headerColor = "00AA90";
		if (textColor == null) textColor = "D1CED4";
		enchantmentDefaults.put("sharpness", 5);
		enchantmentDefaults.put("smite", 5);
		enchantmentDefaults.put("bane_of_arthropods", 5);
		enchantmentDefaults.put("fire_aspect", 2);
		enchantmentDefaults.put("knockback", 2);
		enchantmentDefaults.put("looting", 3);
		enchantmentDefaults.put("sweeping_edge", 3);
		enchantmentDefaults.put("efficiency", 5);
		enchantmentDefaults.put("fortune", 3);
		enchantmentDefaults.put("silk_touch", 1);
		enchantmentDefaults.put("protection", 4);
		enchantmentDefaults.put("fire_protection", 4);
		enchantmentDefaults.put("blast_protection", 4);
		enchantmentDefaults.put("projectile_protection", 4);
		enchantmentDefaults.put("feather_falling", 4);
		enchantmentDefaults.put("thorns", 3);
		enchantmentDefaults.put("respiration", 3);
		enchantmentDefaults.put("aqua_affinity", 1);
		enchantmentDefaults.put("depth_strider", 3);
		enchantmentDefaults.put("frost_walker", 2);
		enchantmentDefaults.put("soul_speed", 3);
		enchantmentDefaults.put("power", 5);
		enchantmentDefaults.put("punch", 2);
		enchantmentDefaults.put("flame", 1);
		enchantmentDefaults.put("infinity", 1);
		enchantmentDefaults.put("luck_of_the_sea", 3);
		enchantmentDefaults.put("lure", 3);
		enchantmentDefaults.put("unbreaking", 3);
		enchantmentDefaults.put("mending", 1);
		enchantmentDefaults.put("swift_sneak", 3);
		enchantmentDefaults.put("density", 5);
		enchantmentDefaults.put("breach", 4);
		enchantmentDefaults.put("wind_burst", 2);
		timeValues.put("day", 1000);
		timeValues.put("noon", 6000);
		timeValues.put("night", 13000);
		timeValues.put("midnight", 18000);
		timeValues.put("sunset", 12000);
		timeValues.put("sunrise", 23000);
		hostileMobs.add("zombie"); hostileMobs.add("creeper"); hostileMobs.add("skeleton");
		hostileMobs.add("spider"); hostileMobs.add("enderman"); hostileMobs.add("witch");
		hostileMobs.add("blaze"); hostileMobs.add("ghast"); hostileMobs.add("magma_cube");
		hostileMobs.add("slime"); hostileMobs.add("phantom"); hostileMobs.add("drowned");
		hostileMobs.add("husk"); hostileMobs.add("stray"); hostileMobs.add("wither_skeleton");
		hostileMobs.add("piglin_brute"); hostileMobs.add("evoker"); hostileMobs.add("vindicator");
		hostileMobs.add("pillager"); hostileMobs.add("ravager"); hostileMobs.add("vex");
		hostileMobs.add("guardian"); hostileMobs.add("elder_guardian"); hostileMobs.add("shulker");
		hostileMobs.add("silverfish"); hostileMobs.add("endermite"); hostileMobs.add("cave_spider");
		hostileMobs.add("hoglin"); hostileMobs.add("zoglin"); hostileMobs.add("piglin");
		hostileMobs.add("bogged"); hostileMobs.add("breeze"); hostileMobs.add("creaking");
		hostileMobs.add("sulfur_cube"); hostileMobs.add("warden"); hostileMobs.add("zombie_villager");
		peacefulMobs.add("cow"); peacefulMobs.add("pig"); peacefulMobs.add("sheep");
		peacefulMobs.add("chicken"); peacefulMobs.add("rabbit"); peacefulMobs.add("horse");
		peacefulMobs.add("donkey"); peacefulMobs.add("mule"); peacefulMobs.add("llama");
		peacefulMobs.add("wolf"); peacefulMobs.add("cat"); peacefulMobs.add("ocelot");
		peacefulMobs.add("fox"); peacefulMobs.add("bee"); peacefulMobs.add("mooshroom");
		peacefulMobs.add("turtle"); peacefulMobs.add("dolphin"); peacefulMobs.add("squid");
		peacefulMobs.add("glow_squid"); peacefulMobs.add("panda"); peacefulMobs.add("polar_bear");
		peacefulMobs.add("parrot"); peacefulMobs.add("villager"); peacefulMobs.add("wandering_trader");
		peacefulMobs.add("goat"); peacefulMobs.add("axolotl"); peacefulMobs.add("frog");
		peacefulMobs.add("allay"); peacefulMobs.add("camel"); peacefulMobs.add("sniffer");
		peacefulMobs.add("armadillo"); peacefulMobs.add("bat"); peacefulMobs.add("cod");
		peacefulMobs.add("salmon"); peacefulMobs.add("tropical_fish"); peacefulMobs.add("pufferfish");
		peacefulMobs.add("skeleton_horse"); peacefulMobs.add("zombie_horse");
		peacefulMobs.add("strider"); peacefulMobs.add("tadpole"); peacefulMobs.add("trader_llama");
		peacefulMobs.add("snow_golem"); peacefulMobs.add("iron_golem");
		// -1 marks a section with no hotkey, so every section starts unbound.
		sectionHotkeys.put("items", -1);
		sectionHotkeys.put("enchantments", -1);
		sectionHotkeys.put("teleport", -1);
		sectionHotkeys.put("effects", -1);
		sectionHotkeys.put("execute", -1);
		sectionHotkeys.put("entity_spawn", -1);
		sectionHotkeys.put("gamerules", -1);
		sectionHotkeys.put("stats", -1);
		sectionHotkeys.put("recipes", -1);
		sectionHotkeys.put("custom_commands", -1);
		sectionHotkeys.put("settings", -1);
	}

	/**
	 * The first call reads both files from disk; later calls return the same object until reload
	 * swaps it.
	 */
	public static Config getInstance() {
		if (INSTANCE == null) INSTANCE = load();
		return INSTANCE;
	}

	private static Config load() {
		if (CONFIG_PATH.toFile().exists()) {
			try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
				// An empty config.json makes Gson return null rather than throw, and the next line
				// turns that into a fresh default instance.
				Config config = GSON.fromJson(reader, Config.class);
				if (config == null) config = new Config();
				Config defaults = new Config();
				// putIfAbsent keeps every value the user set and only adds missing ids: a file
				// whose enchantmentDefaults is just {"sharpness": 3} ends up with sharpness 3 plus
				// the other 32 defaults.
				defaults.enchantmentDefaults.forEach(config.enchantmentDefaults::putIfAbsent);
				defaults.timeValues.forEach(config.timeValues::putIfAbsent);
				// Lists are refilled only when null or empty, so a shortened list is kept as
				// written, but clearing hostileMobs in the file brings back every default mob on
				// the next load.
				if (config.hostileMobs == null || config.hostileMobs.isEmpty())
					config.hostileMobs = new ArrayList<>(defaults.hostileMobs);
				if (config.peacefulMobs == null || config.peacefulMobs.isEmpty())
					config.peacefulMobs = new ArrayList<>(defaults.peacefulMobs);
				if (config.equipmentPresets == null) config.equipmentPresets = new ArrayList<>();
				// A JSON null for a color overrides the field initializer, so the defaults are put
				// back here.
				if (config.headerColor == null) config.headerColor = "00AA90";
				if (config.textColor == null) config.textColor = "D1CED4";
				System.out.println("[ACT] Config loaded \u2014 headerColor=" + config.headerColor + " textColor=" + config.textColor + " uiScale=" + config.uiScale);
				// loadPresets runs before save, so the presets file is read, and a read failure
				// flagged, before savePresets can write to it.
				loadPresets(config);
				// Saving straight after loading writes any merged defaults back to disk and also
				// rewrites MobItemPresets.json if it could be read.
				config.save();
				return config;
			} catch (Exception e) { e.printStackTrace(); }
		}
		Config config = new Config();
		loadPresets(config);
		// A file that could not be read or parsed is left as it is; its defaults live in memory only.
		if (!CONFIG_PATH.toFile().exists()) config.save();
		return config;
	}

	/**
	 * Builds a new instance from disk and swaps it in; code still holding the old Config keeps
	 * reading the old values, and changes on it that were not saved are lost.
	 */
	public static void reload() {
		System.out.println("[ACT] Config.reload() called");
		new Exception().printStackTrace(System.out);
		INSTANCE = load();
	}

	/**
	 * A missing, unreadable or JSON-null presets file leaves an empty list. Read errors are
	 * printed, and an unreadable file is then never overwritten by savePresets.
	 */
	private static void loadPresets(Config config) {
		if (PRESETS_PATH.toFile().exists()) {
			try (FileReader reader = new FileReader(PRESETS_PATH.toFile())) {
				List<EquipmentPreset> loaded = GSON.fromJson(reader,
						new TypeToken<List<EquipmentPreset>>() {}.getType());
				if (loaded != null) {
					// A trailing comma in a hand-edited file reads as a null entry, which is dropped.
					loaded.removeIf(Objects::isNull);
					config.equipmentPresets = loaded;
					return;
				}
			} catch (Exception e) { e.printStackTrace(); config.presetsUnreadable = true; }
		}
		config.equipmentPresets = new ArrayList<>();
	}

	/**
	 * Writes config.json and then MobItemPresets.json; errors are printed, never thrown to the
	 * caller.
	 */
	public void save() {
		try {
			CONFIG_DIR.toFile().mkdirs();
			// Presets live in their own file, so they are left out of config.json
			List<EquipmentPreset> presets = this.equipmentPresets;
			// Gson writes every non-transient field, so the presets list is swapped for an empty
			// one while config.json is written and restored after, even if the write throws (then
			// savePresets is skipped).
			this.equipmentPresets = new ArrayList<>();
			try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) { GSON.toJson(this, writer); }
			finally { this.equipmentPresets = presets; }
			savePresets();
		} catch (IOException e) { e.printStackTrace(); }
	}

	public void savePresets() {
		// The flag belongs to this instance only; reload builds a new Config whose flag reflects a
		// fresh read of the file.
		if (presetsUnreadable) return;
		try {
			CONFIG_DIR.toFile().mkdirs();
			// FileWriter truncates the file before Gson writes, so the whole in-memory list
			// replaces the previous contents.
			try (FileWriter writer = new FileWriter(PRESETS_PATH.toFile())) { GSON.toJson(equipmentPresets, writer); }
		} catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * An id missing from the map gives level 5, and an unknown time key gives 1000 ticks.
	 */
	public int getEnchantmentDefault(String enchantId) { return enchantmentDefaults.getOrDefault(enchantId, 5); }
	public int getTimeValue(String key) { return timeValues.getOrDefault(key, 1000); }
	public List<String> getHostileMobs() { return hostileMobs; }
	public List<String> getPeacefulMobs() { return peacefulMobs; }
	public List<CustomCommand> getCustomCommands() { return customCommands; }
	public float getUiScale() { return uiScale; }
	/**
	 * Clamps into 0.2 to 2.0: 3.0 becomes 2.0 and 0.1 becomes 0.2. A value read from config.json
	 * skips this clamp and is returned as written.
	 */
	public void setUiScale(float scale) { this.uiScale = Math.max(0.2f, Math.min(2.0f, scale)); }
	public int getHeaderColor() {
		// Parses the hex text and forces full alpha: "00AA90" gives 0xFF00AA90. Text that is null,
		// not hex, or too large for an int, such as "80FFFFFF", falls back to the default, while
		// "7FFFFFFF" parses and has its top byte set to FF.
		try { return 0xFF000000 | Integer.parseInt(headerColor, 16); }
		catch (NumberFormatException e) { return 0xFF00AA90; }
	}
	/**
	 * Same parsing and fallback as getHeaderColor, with the text color default.
	 */
	public int getTextColor() {
		try { return 0xFF000000 | Integer.parseInt(textColor, 16); }
		catch (NumberFormatException e) { return 0xFFD1CED4; }
	}
	public String getHeaderColorString() { return headerColor; }
	/**
	 * Stored unchecked; invalid text only meets the int getter's fallback later.
	 */
	public void setHeaderColorString(String hex) { this.headerColor = hex; }
	public String getTextColorString() { return textColor; }
	public void setTextColorString(String hex) { this.textColor = hex; }
	public Map<String, Integer> getSectionHotkeys() { return sectionHotkeys; }
	/**
	 * Adds the section if it is not yet in the map. Like the other setters, it changes memory only
	 * until save is called.
	 */
	public void setSectionHotkey(String section, int key) { sectionHotkeys.put(section, key); }
	public boolean isInstantGive() { return instantGive; }
	public void setInstantGive(boolean enabled) { this.instantGive = enabled; }
	public boolean isMiniModeEnabled() { return miniModeEnabled; }
	public void setMiniModeEnabled(boolean enabled) { this.miniModeEnabled = enabled; }
	public int getMiniModeKey() { return miniModeKey; }
	public void setMiniModeKey(int key) { this.miniModeKey = key; }

	public List<EquipmentPreset> getEquipmentPresets() { return equipmentPresets; }

	/**
	 * A preset with the same name replaces the old one in place, keeping list order; otherwise it
	 * is appended. Only the presets file is written.
	 */
	public void addEquipmentPreset(EquipmentPreset preset) {
		for (int i = 0; i < equipmentPresets.size(); i++) {
			if (equipmentPresets.get(i).getName().equals(preset.getName())) {
				equipmentPresets.set(i, preset);
				savePresets();
				return;
			}
		}
		equipmentPresets.add(preset);
		savePresets();
	}

	/**
	 * An out-of-range index is ignored and nothing is written.
	 */
	public void removeEquipmentPreset(int index) {
		if (index >= 0 && index < equipmentPresets.size()) {
			equipmentPresets.remove(index);
			savePresets();
		}
	}

	public List<String> getBroadcastPresets() { return broadcastPresets; }

	/**
	 * Duplicates are matched with equals and skipped without a write; broadcast presets live in
	 * config.json, so save rewrites both files.
	 */
	public void addBroadcastPreset(String message) {
		if (!broadcastPresets.contains(message)) {
			broadcastPresets.add(message);
			save();
		}
	}

	/**
	 * An out-of-range index is ignored; a removal rewrites both files through save.
	 */
	public void removeBroadcastPreset(int index) {
		if (index >= 0 && index < broadcastPresets.size()) {
			broadcastPresets.remove(index);
			save();
		}
	}

	/**
	 * Gson uses the no-arg constructor, so a preset whose JSON lacks name or entries keeps the
	 * empty defaults.
	 */
	public static class EquipmentPreset {
		private String name = "";
		private List<EquipmentPresetEntry> entries = new ArrayList<>();
		public EquipmentPreset() {}
		public EquipmentPreset(String name, List<EquipmentPresetEntry> entries) {
			this.name = name; this.entries = entries;
		}
		public String getName() { return name; }
		public List<EquipmentPresetEntry> getEntries() { return entries; }
	}

	/**
	 * One item of a preset; count defaults to 1 and every other field to empty when the JSON
	 * leaves it out.
	 */
	public static class EquipmentPresetEntry {
		private String slot = "";
		private String itemId = "";
		private int count = 1;
		private String customName = "";
		private List<EquipmentPresetEnchant> enchantments = new ArrayList<>();
		private List<EquipmentPresetAttr> attributes = new ArrayList<>();
		public EquipmentPresetEntry() {}
		public EquipmentPresetEntry(String slot, String itemId, int count, String customName,
			List<EquipmentPresetEnchant> enchantments, List<EquipmentPresetAttr> attributes) {
			this.slot = slot; this.itemId = itemId; this.count = count;
			this.customName = customName; this.enchantments = enchantments; this.attributes = attributes;
		}
		public String getSlot() { return slot; }
		public String getItemId() { return itemId; }
		public int getCount() { return count; }
		public String getCustomName() { return customName; }
		public List<EquipmentPresetEnchant> getEnchantments() { return enchantments; }
		public List<EquipmentPresetAttr> getAttributes() { return attributes; }

		/**
		 * The level is kept as text, defaulting to "1".
		 */
		public static class EquipmentPresetEnchant {
			private String id = ""; private String level = "1";
			public EquipmentPresetEnchant() {}
			public EquipmentPresetEnchant(String id, String level) { this.id = id; this.level = level; }
			public String getId() { return id; }
			public String getLevel() { return level; }
		}

		/**
		 * The amount is kept as text, defaulting to "0".
		 */
		public static class EquipmentPresetAttr {
			private String id = ""; private String amount = "0";
			public EquipmentPresetAttr() {}
			public EquipmentPresetAttr(String id, String amount) { this.id = id; this.amount = amount; }
			public String getId() { return id; }
			public String getAmount() { return amount; }
		}
	}

	/**
	 * A user command button; the repeat fields default to 0 and key to -1 when the JSON leaves
	 * them out.
	 */
	public static class CustomCommand {
		private String title = "";
		private String command = "";
		private int repeatInterval = 0;
		private int repeatCount = 0;
		private int key = -1;
		private String playerCondition = "";
		private String timeCondition = "";

		public CustomCommand() {}
		public CustomCommand(String title, String command) { this.title = title; this.command = command; }
		public String getTitle() { return title; }
		public String getCommand() { return command; }
		public int getRepeatInterval() { return repeatInterval; }
		public int getRepeatCount() { return repeatCount; }
		public int getKey() { return key; }
		/**
		 * A JSON null replaces the "" initializer, so the condition getters map null back to empty
		 * text.
		 */
		public String getPlayerCondition() { return playerCondition != null ? playerCondition : ""; }
		public String getTimeCondition() { return timeCondition != null ? timeCondition : ""; }
		public void setRepeatInterval(int interval) { this.repeatInterval = interval; }
		public void setRepeatCount(int count) { this.repeatCount = count; }
		public void setKey(int key) { this.key = key; }
		public void setTitle(String title) { this.title = title; }
		public void setCommand(String command) { this.command = command; }
		public void setPlayerCondition(String player) { this.playerCondition = player; }
		public void setTimeCondition(String time) { this.timeCondition = time; }
		/**
		 * True when either condition is non-empty; both getters already turn null into empty text.
		 */
		public boolean hasAnyCondition() { return !getPlayerCondition().isEmpty() || !getTimeCondition().isEmpty(); }
	}
}
