// Stand-in for LaunchWrapper's Launch and Forge's coremod loading, which no registry serves here.
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Starts the game through a {@link LaunchClassLoader}: registers the
 * transformers of each coremod on the class path, lists its mods, then runs
 * the game's main class.
 */
public final class Launch {

    private Launch() {
    }

    /**
     * Loads the coremods, then hands the arguments to the game.
     */
    public static void main(final String[] args) throws Exception {
        List<File> files = new ArrayList<>();
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            files.add(new File(entry));
            urls.add(new File(entry).toURI().toURL());
        }
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));

        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try (JarFile jar = new JarFile(file)) {
                Manifest manifest = jar.getManifest();
                Attributes attributes = manifest == null ? new Attributes() : manifest.getMainAttributes();
                String pluginName = attributes.getValue("FMLCorePlugin");
                if (pluginName == null) {
                    continue;
                }
                System.out.println("Coremod: " + pluginName);
                IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) loader.loadClass(pluginName).newInstance();
                for (String transformer : plugin.getASMTransformerClass()) {
                    System.out.println("Transformer: " + transformer);
                    loader.registerTransformer(transformer);
                }
                if (!"true".equals(attributes.getValue("FMLCorePluginContainsFMLMod"))) {
                    continue;
                }
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String name = entry.getName();
                    if (!name.endsWith(".class")) {
                        continue;
                    }
                    Mod mod = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'),
                            false, loader).getAnnotation(Mod.class);
                    if (mod != null) {
                        System.out.println("Mod: " + mod.modid() + ", " + mod.name() + " "
                                + mod.version() + ", for Minecraft " + mod.acceptedMinecraftVersions());
                    }
                }
            }
        }

        // Unlike LaunchWrapper, which takes tweak classes from its --tweakClass options and
        // launches the target they name, this stub always runs net.minecraft.client.main.Main and
        // passes every argument unchanged.
        Class.forName("net.minecraft.client.main.Main", true, loader)
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
