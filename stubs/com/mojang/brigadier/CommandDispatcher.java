// Stand-in for Mojang's brigadier CommandDispatcher: literal command trees.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		this.root.then(command);
	}

	/**
	 * Whitespace split only; brigadier parses and throws CommandSyntaxException.
	 */
	public int execute(String input, S source) {
		return this.root.execute(List.of(input.trim().split("\\s+")), source);
	}
}
