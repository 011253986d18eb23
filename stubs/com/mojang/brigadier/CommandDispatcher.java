// Stand-in for Brigadier's dispatcher; not the real Brigadier. It keeps the registered literal
// trees and runs typed input through them word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
	private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	/** True when the first word of the input names a registered command. */
	public boolean knows(String input) {
		return root.getChild(input.trim().split(" +")[0]) != null;
	}

	/** Runs the input; an unknown word or a node without a command is an error. */
	public int execute(String input, S source) {
		LiteralCommandNode<S> node = root;
		for (String word : input.trim().split(" +")) {
			node = node.getChild(word);
			if (node == null) {
				// Real Brigadier throws CommandSyntaxException here, not IllegalArgumentException.
				throw new IllegalArgumentException("Unknown or incomplete command: " + input);
			}
		}
		if (node.getCommand() == null) {
			throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source));
	}
}
