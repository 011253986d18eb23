// Stand-in for the game client; not the real one. The stand-in client's main fills it from the
// world file; it renders nothing and runs no server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
	/**
	 * One instance is made when the class loads, with no game start. In the real client, the
	 * constructor run at launch sets the instance that getInstance returns.
	 */
	private static final Minecraft INSTANCE = new Minecraft();

	public final Gui gui = new Gui(this);
	public LocalPlayer player;
	public final Font font = new Font();
	public final MouseHandler mouseHandler = new MouseHandler();
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	public HitResult hitResult;
	public ClientLevel level;
	public ClientPacketListener connection;
	public IntegratedServer singleplayerServer;
	public ServerData currentServer;
	private final Window window = new Window();
	private final SoundManager soundManager = new SoundManager();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return window;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public IntegratedServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public boolean hasSingleplayerServer() {
		return singleplayerServer != null;
	}

	public ServerData getCurrentServer() {
		return currentServer;
	}
}
