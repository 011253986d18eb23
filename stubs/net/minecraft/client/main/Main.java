// The stand-in game client's main, not the real game: it loads the world file, starts the mod
// through fabric.mod.json's client entrypoint, registers its client commands, then plays a
// player's input lines and prints what the game would show.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's Main, which parses launcher options and starts the windowed client loop, this
 * runs headless and turns each script line into a direct call on the open screen, the command
 * dispatcher or the registered Fabric event listeners. No frames run between lines, and the day
 * clock moves only on tick and time lines.
 */
public final class Main {
	private static PrintStream out = System.out;
	private static final Minecraft MC = Minecraft.getInstance();
	private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
	private static int mouseX = -1;
	private static int mouseY = -1;

	public static void print(String line) {
		out.println(line);
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
		// Quitting ends the game's process, with whatever threads the mod left running.
		System.exit(0);
	}

	/** Arguments: --gameDir DIR (default run), --world FILE (default stubs/world.json), --server ADDRESS (multiplayer). */
	public static void run(String[] args, BufferedReader in, PrintStream output) throws Exception {
		out = output;
		System.setProperty("java.awt.headless", "true");
		String worldFile = "stubs/world.json";
		String server = null;
		// Arguments are read in pairs, and an unknown flag throws, whereas the game's Main accepts
		// many more launcher options; a last flag with no value after it is skipped.
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--gameDir" -> FabricLoader.getInstance().setGameDir(Path.of(args[i + 1]));
				case "--world" -> worldFile = args[i + 1];
				case "--server" -> server = args[i + 1];
				default -> throw new IllegalArgumentException("unknown argument " + args[i]);
			}
		}
		World.load(Path.of(worldFile), server);

		ClassLoader loader = Main.class.getClassLoader();
		JsonObject mod;
		try (Reader reader = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = JsonParser.parseReader(reader).getAsJsonObject();
		}
		// Only the client entrypoints named in fabric.mod.json are started, in file order; Fabric
		// Loader would also run main entrypoints and those of other mods.
		for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			Class<?> type = Class.forName(entry.getAsString(), true, loader);
			((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
		}
		for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
			// Callbacks get null where Fabric passes a command build context.
			callback.register(DISPATCHER, null);
		}

		String line;
		while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
			if (!line.isBlank() && !line.startsWith("#")) play(line.strip());
		}
	}

	private static void play(String line) throws Exception {
		String word = line.split(" ")[0];
		String rest = line.substring(word.length()).strip();
		if (line.startsWith("/")) {
			chatCommand(line.substring(1));
			return;
		}
		switch (word) {
			case "click" -> click(rest);
			case "fill" -> fill(rest);
			case "type" -> type(rest);
			case "key" -> { press(Integer.parseInt(rest)); InputConstants.HELD_KEYS.remove(Integer.parseInt(rest)); }
			case "hold" -> press(Integer.parseInt(rest));
			case "release" -> InputConstants.HELD_KEYS.remove(Integer.parseInt(rest));
			case "scroll" -> {
				String[] a = rest.split(" ");
				if (MC.gui.screen() != null) {
					MC.gui.screen().mouseScrolled(Double.parseDouble(a[0]), Double.parseDouble(a[1]), 0, Double.parseDouble(a[2]));
				}
			}
			case "tick" -> {
				for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) tick();
			}
			case "sleep" -> Thread.sleep((long) (Double.parseDouble(rest) * 1000));
			case "chat" -> gameMessage(rest);
			case "join" -> World.join(rest, MC.player.position());
			case "leave" -> World.leave(rest);
			case "time" -> MC.level.setDayTime(Long.parseLong(rest));
			case "screen" -> printScreen();
			default -> print("[error] unknown input: " + line);
		}
	}

	private static void chatCommand(String command) {
		if (DISPATCHER.knows(command)) {
			try {
				DISPATCHER.execute(command, message -> print("[chat] " + message.getString()));
			} catch (IllegalArgumentException e) {
				print("[chat] " + e.getMessage());
			}
		} else {
			MC.getConnection().sendCommand(command);
		}
	}

	private static void gameMessage(String text) {
		Component message = Component.literal(text);
		boolean allowed = true;
		for (ClientReceiveMessageEvents.AllowGame listener : ClientReceiveMessageEvents.ALLOW_GAME.listeners()) {
			// Every allow listener runs even after one has refused, unlike Fabric's event, which
			// stops at the first false.
			allowed &= listener.allowReceiveGameMessage(message, false);
		}
		if (allowed) {
			for (ClientReceiveMessageEvents.Game listener : ClientReceiveMessageEvents.GAME.listeners()) {
				listener.onReceiveGameMessage(message, false);
			}
			print("[chat] " + text);
		}
	}

	private static void tick() {
		if (MC.gui.screen() != null) MC.gui.screen().tick();
		// A tick only advances the day clock by one and fires the end-of-tick listeners; the
		// game's client tick also updates the level, entities and input.
		MC.level.setDayTime(MC.level.getOverworldClockTime() + 1);
		for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
			listener.onEndTick(MC);
		}
	}

	private static void press(int key) {
		InputConstants.HELD_KEYS.add(key);
		Screen screen = MC.gui.screen();
		if (screen != null) {
			screen.keyPressed(new KeyEvent(key, key, modifiers()));
		} else {
			KeyMapping.click(key);
		}
	}

	/** Shift 1, Control 2, Alt 4, from the held modifier keys. */
	private static int modifiers() {
		int mods = 0;
		if (InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229)) mods |= 1;
		if (InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228)) mods |= 2;
		if (InputConstants.isKeyDown(226) || InputConstants.isKeyDown(230)) mods |= 4;
		return mods;
	}

	private static void type(String text) {
		for (char c : text.toCharArray()) {
			if (MC.gui.screen() != null) MC.gui.screen().charTyped(c);
		}
	}

	private static List<Drawn> render() {
		GuiGraphicsExtractor g = new GuiGraphicsExtractor();
		if (MC.gui.screen() != null) MC.gui.screen().extractRenderState(g, mouseX, mouseY, 0f);
		return g.drawn;
	}

	private static void printScreen() {
		for (Drawn d : render()) {
			switch (d.kind()) {
				case "text" -> print(String.format("[text] %d,%d #%06X %s", d.x(), d.y(), d.color() & 0xFFFFFF, d.text().replace("\n", "\\n")));
				case "item" -> print(String.format("[item] %d,%d %s", d.x(), d.y(), d.text()));
				default -> {
					if (d.widget() instanceof EditBox box) {
						print(String.format("[field] %d,%d %s = %s", d.x(), d.y(), fieldLabel(d), box.getValue()));
					} else if (d.widget() instanceof MultiLineEditBox box) {
						print(String.format("[field] %d,%d %s = %s", d.x(), d.y(), fieldLabel(d), box.getValue().replace("\n", "\\n")));
					}
				}
			}
		}
	}

	private static String fieldLabel(Drawn d) {
		if (!d.text().isEmpty()) return d.text();
		Component hint = d.widget() instanceof EditBox box ? box.getHint()
			: d.widget() instanceof MultiLineEditBox box ? box.getPlaceholder() : null;
		return hint == null ? "" : hint.getString();
	}

	private static boolean isField(Drawn d) {
		return d.widget() instanceof EditBox || d.widget() instanceof MultiLineEditBox;
	}

	private static boolean labelled(Drawn d, String label) {
		if (isField(d)) {
			Component hint = d.widget() instanceof EditBox box ? box.getHint() : ((MultiLineEditBox) d.widget()).getPlaceholder();
			return d.text().equals(label) || (hint != null && hint.getString().equals(label));
		}
		return d.text().equals(label);
	}

	/**
	 * "LABEL [N]": the N-th match; widgets first, then drawn texts outside them, then item ids. A
	 * label that itself ends in a number is taken whole when it is on the screen. "" is no label.
	 */
	private static Drawn find(String spec, boolean fieldsOnly) {
		List<Drawn> drawn = render();
		List<Drawn> matches = matches(drawn, spec, fieldsOnly);
		int n = 1;
		int space = spec.lastIndexOf(' ');
		if (matches.isEmpty() && space > 0 && spec.substring(space + 1).matches("\\d+")) {
			n = Integer.parseInt(spec.substring(space + 1));
			spec = spec.substring(0, space);
			matches = matches(drawn, spec, fieldsOnly);
		}
		if (matches.size() < n) {
			print("[error] no " + (fieldsOnly ? "field " : "") + "'" + spec + "'" + (n > 1 ? " #" + n : "") + " on the screen");
			return null;
		}
		return matches.get(n - 1);
	}

	private static List<Drawn> matches(List<Drawn> drawn, String label, boolean fieldsOnly) {
		if (label.equals("\"\"")) label = "";
		List<Drawn> widgets = new ArrayList<>();
		for (Drawn d : drawn) {
			if (d.kind().equals("widget") && labelled(d, label) && (!fieldsOnly || isField(d))) widgets.add(d);
		}
		List<Drawn> matches = new ArrayList<>(widgets);
		if (!fieldsOnly) {
			for (Drawn d : drawn) {
				if (d.kind().equals("widget") || !d.text().equals(label)) continue;
				int cx = d.x() + d.w() / 2;
				int cy = d.y() + d.h() / 2;
				if (widgets.stream().noneMatch(w -> cx >= w.x() && cx < w.x() + w.w() && cy >= w.y() && cy < w.y() + w.h())) {
					matches.add(d);
				}
			}
			matches.sort((a, b) -> Integer.compare(rank(a), rank(b)));
		}
		return matches;
	}

	private static int rank(Drawn d) {
		return d.kind().equals("widget") ? 0 : d.kind().equals("text") ? 1 : 2;
	}

	private static void click(String spec) {
		String[] a = spec.split(" ");
		if (a.length == 2 && a[0].matches("-?\\d+") && a[1].matches("-?\\d+")) {
			clickAt(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
			return;
		}
		Drawn d = find(spec, false);
		if (d != null) clickAt(d.x() + d.w() / 2, d.y() + d.h() / 2);
	}

	private static void clickAt(int x, int y) {
		Screen screen = MC.gui.screen();
		if (screen == null) {
			print("[error] no screen to click");
			return;
		}
		mouseX = x;
		mouseY = y;
		MC.mouseHandler.leftPressed = true;
		screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
		// The press and release come together with no frame between them, and the release goes to
		// whichever screen is open after the click, which may be a new one.
		if (MC.gui.screen() != null) MC.gui.screen().mouseReleased(new MouseButtonEvent(x, y, 0));
		MC.mouseHandler.leftPressed = false;
	}

	/** "LABEL [N] = TEXT": click the field, select all and type TEXT into whatever has focus. */
	private static void fill(String spec) {
		int eq = spec.indexOf(" =");
		Drawn d = eq < 0 ? null : find(spec.substring(0, eq).strip(), true);
		if (d == null) return;
		clickAt(d.x() + d.w() / 2, d.y() + d.h() / 2);
		GuiEventListener focused = MC.gui.screen() == null ? null : MC.gui.screen().getFocused();
		if (focused instanceof EditBox box) {
			box.selectAll();
		} else if (focused instanceof MultiLineEditBox box) {
			box.selectAll();
		} else {
			print("[error] the field did not take focus");
			return;
		}
		String text = spec.substring(Math.min(spec.length(), eq + 2));
		if (text.isBlank()) {
			focused.keyPressed(new KeyEvent(42, 42, 0));
		}
		type(text.startsWith(" ") ? text.substring(1) : text);
	}

	private Main() {}
}
