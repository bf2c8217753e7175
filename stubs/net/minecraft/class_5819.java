// Stand-in for Minecraft's RandomSource.
package net.minecraft;

public interface class_5819 {
	int method_43048(int bound);
}
