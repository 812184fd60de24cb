// Stand-in for LaunchWrapper's IClassTransformer, which no registry serves here.
package net.minecraft.launchwrapper;

/**
 * Rewrites a class's bytes before the {@link LaunchClassLoader} defines it.
 */
public interface IClassTransformer {

    /**
     * Returns the bytes to define for the named class, changed or not.
     */
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
