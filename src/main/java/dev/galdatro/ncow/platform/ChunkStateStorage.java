/*
 * Gets and sets the RetroChunkState kept for a chunk; where it is stored is left to
 * implementations.
 */
package dev.galdatro.ncow.platform;

import dev.galdatro.ncow.state.RetroChunkState;

import net.minecraft.class_2818;

public interface ChunkStateStorage<C extends class_2818> {
    RetroChunkState get(C chunk);

    void set(C chunk, RetroChunkState state);
}
