// Stand-in for the singleplayer server; not the real one. It runs nothing; it holds the world's
// name, game rules and player list.
package net.minecraft.client.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer extends MinecraftServer {
	private final PlayerList playerList;
	private final GameRules gameRules;
	private final WorldData worldData;

	public IntegratedServer(RegistryAccess registryAccess, PlayerList playerList, GameRules gameRules, WorldData worldData) {
		super(registryAccess);
		this.playerList = playerList;
		this.gameRules = gameRules;
		this.worldData = worldData;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public WorldData getWorldData() {
		return worldData;
	}
}
