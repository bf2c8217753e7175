/*
 * Registers a command tree rooted at the mod id with two subcommands: status sends the manager's
 * status line to the source, and reload calls the manager's reload and then reports it.
 */
package dev.galdatro.ncow.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.galdatro.ncow.NcowCore;
import dev.galdatro.ncow.Retrogen;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class NcowCommands {
    private NcowCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247(Retrogen.MOD_ID)
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("status").executes(context -> {
                    context.getSource().method_9226(
                            () -> class_2561.method_43470(Retrogen.MOD_NAME + ": " + NcowCore.manager().statusLine()), false);
                    // Each branch returns 1 as the Brigadier result count.
                    return 1;
                }))
                .then(class_2170.method_9247("reload").executes(context -> {
                    NcowCore.manager().reload();
                    context.getSource().method_9226(
                            () -> class_2561.method_43470(Retrogen.MOD_NAME + " config reloaded."), true);
                    return 1;
                })));
    }
}
