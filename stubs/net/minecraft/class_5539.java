// Stand-in for Minecraft's LevelHeightAccessor.
package net.minecraft;

public interface class_5539 {
	int method_31607();

	int method_31600();
}
