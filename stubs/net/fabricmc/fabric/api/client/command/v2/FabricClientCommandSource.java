// Stand-in for Fabric's client command source; not the real Fabric API.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
	void sendFeedback(Component message);
}
