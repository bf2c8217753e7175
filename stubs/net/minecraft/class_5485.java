// Stand-in for Minecraft's BiomeGenerationSettings: one holder set of placed features per decoration step.
package net.minecraft;

import java.util.List;

public record class_5485(List<class_6885<class_6796>> method_30983) {
}
