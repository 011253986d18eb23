package galdetra.admincommandtool;

import galdetra.admincommandtool.command.CommandACT;
import galdetra.admincommandtool.config.Config;
import galdetra.admincommandtool.gui.ContentTeleport;
import galdetra.admincommandtool.keybind.KeyHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class AdminCommandTool implements ClientModInitializer {

	@Override
	public void onInitializeClient() {

		// Loading the config up front creates or rewrites config.json and the presets file at
		// startup rather than on first use.
		Config.getInstance();
		KeyHandler.register();

		ClientCommandRegistrationCallback.EVENT.register(CommandACT::register);

		// Only the allow hook passes game messages to the teleport screen, so each is handled once;
		// returning true never blocks the message from chat.
		ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
			ContentTeleport.handleChatMessage(message.getString());
			return true;
		});
	}
}
