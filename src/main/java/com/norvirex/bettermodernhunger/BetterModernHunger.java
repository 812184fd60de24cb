package com.norvirex.bettermodernhunger;

import net.minecraftforge.fml.common.Mod;

/**
 * BetterModernHunger mod entry point. The hunger changes themselves are
 * applied by the core class transformer and its reflective hooks.
 */
@Mod(
        modid = BetterModernHunger.MOD_ID,
        name = BetterModernHunger.NAME,
        version = BetterModernHunger.VERSION,
        acceptedMinecraftVersions = "[1.8.9]"
)
public final class BetterModernHunger {

    public static final String MOD_ID = "bettermodernhunger";
    public static final String NAME = "Better Modern Hunger";
    public static final String VERSION = "1.0.0";
}
