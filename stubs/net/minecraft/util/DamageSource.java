// Stand-in for Minecraft 1.8.9's DamageSource: the hunger damage that the mod rewrites.
package net.minecraft.util;

/**
 * A kind of damage.
 */
public final class DamageSource {

    /** Starvation, which adds no exhaustion. */
    public static final DamageSource starve = new DamageSource().setDamageBypassesArmor();
    /** A plain hit. */
    public static final DamageSource generic = new DamageSource();

    private float hungerDamage = 0.3F;

    private DamageSource setDamageBypassesArmor() {
        hungerDamage = 0.0F;
        return this;
    }

    /** Returns the exhaustion that this damage adds. */
    public float getHungerDamage() {
        return hungerDamage;
    }
}
