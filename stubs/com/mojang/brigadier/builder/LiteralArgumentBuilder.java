// Stand-in for Mojang's brigadier LiteralArgumentBuilder, which is also the node of its tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
	private final String literal;
	private final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
	private Predicate<S> requirement = source -> true;
	private Command<S> command;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return this;
	}

	/**
	 * A repeated literal replaces the earlier child here; brigadier merges nodes of the same name.
	 */
	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
		this.children.put(argument.literal, argument);
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	/**
	 * Failures throw IllegalArgumentException, not brigadier's CommandSyntaxException.
	 */
	public int execute(List<String> words, S source) {
		LiteralArgumentBuilder<S> next = words.isEmpty() ? null : this.children.get(words.get(0));
		if (!this.requirement.test(source) || (next == null && (this.command == null || !words.isEmpty()))) {
			throw new IllegalArgumentException("Unknown or incomplete command");
		}
		return next == null ? this.command.run(new CommandContext<>(source)) : next.execute(words.subList(1, words.size()), source);
	}
}
