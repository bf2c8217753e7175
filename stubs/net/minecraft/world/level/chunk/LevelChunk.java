// Stand-in for LevelChunk under its Mojang name, with NeoForge's data attachments.
package net.minecraft.world.level.chunk;

import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_5539;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LevelChunk extends class_2818 implements ChunkAccess {
	public LevelChunk(class_1923 pos, class_5539 heights, long inhabitedTime) {
		super(pos, heights, inhabitedTime);
	}

	@Override
	public class_1923 getPos() {
		return method_12004();
	}

	public <T> T getExistingDataOrNull(AttachmentType<T> type) {
		return attached(type);
	}

	public <T> T setData(AttachmentType<T> type, T data) {
		return attach(type, type.codec(), data);
	}

	public void setUnsaved(boolean unsaved) {
		method_12008(unsaved);
	}
}
