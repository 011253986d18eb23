// Stand-in for Fabric's received-message events; not the real Fabric API.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

/**
 * Only two events here; Fabric's class also has chat, modify and canceled events.
 */
public final class ClientReceiveMessageEvents {
	public static final Event<AllowGame> ALLOW_GAME = new Event<>();
	public static final Event<Game> GAME = new Event<>();

	public interface AllowGame {
		boolean allowReceiveGameMessage(Component message, boolean overlay);
	}

	public interface Game {
		void onReceiveGameMessage(Component message, boolean overlay);
	}

	private ClientReceiveMessageEvents() {}
}
