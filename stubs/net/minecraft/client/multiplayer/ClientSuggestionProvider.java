// Stand-in for the client's command suggestion source; not the real one. The names are the other
// players online, without the local player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClientSuggestionProvider {
	private final List<String> onlinePlayerNames = new ArrayList<>();

	public List<String> players() {
		return onlinePlayerNames;
	}

	public Collection<String> getOnlinePlayerNames() {
		return List.copyOf(onlinePlayerNames);
	}
}
