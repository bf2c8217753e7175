// Stand-in for Minecraft's Level.
package net.minecraft;

public abstract class class_1937 {
}
