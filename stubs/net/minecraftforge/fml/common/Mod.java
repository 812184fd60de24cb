// Stand-in for Forge 1.8.9's @Mod annotation, which no registry serves here.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class that Forge lists as a mod.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    /** The mod's id. */
    String modid();

    /** The mod's name. */
    String name();

    /** The mod's version. */
    String version();

    /** The Minecraft versions the mod runs on. */
    String acceptedMinecraftVersions();
}
