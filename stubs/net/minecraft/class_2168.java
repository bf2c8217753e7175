// Stand-in for Minecraft's CommandSourceStack: the console, which prints its feedback.
package net.minecraft;

import java.util.function.Supplier;

public record class_2168(int permissionLevel) {
	public boolean method_9259(int level) {
		return this.permissionLevel >= level;
	}

	/**
	 * Prints to standard output and ignores broadcastToOps, which Minecraft uses to tell
	 * operators.
	 */
	public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
		System.out.println(feedbackSupplier.get().getString());
	}
}
