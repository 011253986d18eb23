// Stand-in for the client's connection; not the real one. A command sent to the server is
// printed as "[server] /command" and not run.
package net.minecraft.client.multiplayer;

import net.minecraft.client.main.Main;
import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
	private final ClientSuggestionProvider suggestionsProvider = new ClientSuggestionProvider();
	private final ClientAdvancements advancements = new ClientAdvancements();
	private final RegistryAccess registryAccess;

	public ClientPacketListener(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	public void sendCommand(String command) {
		Main.print("[server] /" + command);
	}

	public ClientSuggestionProvider getSuggestionsProvider() {
		return suggestionsProvider;
	}

	public ClientAdvancements getAdvancements() {
		return advancements;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}
}
