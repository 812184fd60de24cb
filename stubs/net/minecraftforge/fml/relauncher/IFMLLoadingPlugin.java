// Stand-in for Forge 1.8.9's IFMLLoadingPlugin, which no registry serves here.
package net.minecraftforge.fml.relauncher;

import java.util.Map;

/**
 * A coremod's entry point, named by the FMLCorePlugin attribute of its jar's manifest.
 */
public interface IFMLLoadingPlugin {

    /** Names the class transformers to register. */
    String[] getASMTransformerClass();

    /** Names the coremod's own mod container, or null. */
    String getModContainerClass();

    /** Names a setup class to run before the game loads, or null. */
    String getSetupClass();

    /** Receives the launch data. */
    void injectData(Map<String, Object> data);

    /** Names an access transformer, or null. */
    String getAccessTransformerClass();
}
