/*
 * Registers the client-side /act command tree with Brigadier. /act and /act display open the
 * Container screen, while help and version reply to the player with fixed text. Each executor
 * returns 1, the Brigadier count for one successful run.
 */
package galdetra.admincommandtool.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import galdetra.admincommandtool.gui.Container;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public class CommandACT {

	public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher,
								CommandBuildContext buildContext) {
		dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("act")
			.then(ClientCommands.literal("display")
				.executes(ctx -> {
					Minecraft.getInstance().gui.setScreen(new Container());
					return 1;
				}))
			.then(ClientCommands.literal("help")
				.executes(ctx -> {
					ctx.getSource().sendFeedback(Component.literal(
						"Admin Command Tool - Commands: /act display, /act help, /act version"));
					return 1;
				}))
			.then(ClientCommands.literal("version")
				.executes(ctx -> {
					ctx.getSource().sendFeedback(Component.literal(
						"Admin Command Tool version 1.0.8 for Minecraft 26.2"));
					return 1;
				}))
			.executes(ctx -> {
				Minecraft.getInstance().gui.setScreen(new Container());
				return 1;
			})
		);
	}
}
