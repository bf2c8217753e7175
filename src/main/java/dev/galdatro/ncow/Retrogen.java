/*
 * Shared mod id, display name and logger, used for command names, messages and attachment ids.
 */
package dev.galdatro.ncow;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class Retrogen {
    public static final String MOD_ID = "retrogen";
    public static final String MOD_NAME = "Retrogen";
    public static final Logger LOGGER = LogUtils.getLogger();

    private Retrogen() {
    }
}
