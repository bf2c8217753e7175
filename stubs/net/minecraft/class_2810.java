// Stand-in for Minecraft's StructureAccess.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;

public interface class_2810 {
	void method_12182(class_3195 structure, long reference);

	Map<class_3195, LongSet> method_12179();
}
