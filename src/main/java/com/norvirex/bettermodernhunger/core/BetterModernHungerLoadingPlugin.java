package com.norvirex.bettermodernhunger.core;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Coremod entry point, named by the mod jar's manifest: it hands Forge the
 * class transformer that applies the Minecraft 1.11 hunger rules.
 */
public final class BetterModernHungerLoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        // Forge creates each transformer named here by reflection, so the name must match a class
        // with a public no-argument constructor.
        return new String[]{BetterModernHungerTransformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        // Null: the coremod brings no mod container of its own.
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(final Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
