/*
 * Derives a block origin from the chunk position and a level value, builds a seed from the level's
 * seed and that origin's x and z, reseeds the random with the target's seed index and decoration
 * step, then asks the target's feature to place itself at the origin. The id passed to the level
 * is set only around that placement call.
 */
package dev.galdatro.ncow.worldgen;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2818;
import net.minecraft.class_2919;
import net.minecraft.class_3218;
import net.minecraft.class_4076;
import net.minecraft.class_5820;
import net.minecraft.class_6796;

/**
 * Places a feature into an already loaded chunk without regenerating it, seeding the random
 * source the same way normal decoration would for that chunk and step.
 */
public final class FeatureRetrogen {
    private FeatureRetrogen() {
    }

    /**
     * Returns whatever the feature's placement call returns; the chunk supplies only its position.
     */
    public static boolean place(class_3218 level, class_2818 chunk, ContentCatalog.FeatureTarget target) {
        class_2794 generator = level.method_14178().method_12129();
        class_1923 chunkPos = chunk.method_12004();
        class_4076 sectionPos = class_4076.method_18681(chunkPos, level.method_32891());
        class_2338 origin = sectionPos.method_19767();
        class_2919 random = new class_2919(new class_5820(0L));
        long decorationSeed = random.method_12661(
                level.method_8412(),
                origin.method_10263(),
                origin.method_10260()
        );
        // Folding in the seed index and step gives each target its own sequence within the same
        // chunk.
        random.method_12664(
                decorationSeed,
                target.seedIndex(),
                target.decorationStep()
        );
        level.method_36972(() -> target.id().toString());
        try {
            return target.feature().comp_349().method_39650(
                    level,
                    generator,
                    random,
                    origin
            );
        } finally {
            // Done in finally so the value set before placement is cleared even when placement
            // throws.
            level.method_36972(null);
        }
    }
}
