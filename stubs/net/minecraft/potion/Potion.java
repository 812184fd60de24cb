// Stand-in for Minecraft 1.8.9's Potion: the Hunger effect's exhaustion that the mod rewrites.
package net.minecraft.potion;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The Hunger effect.
 */
public final class Potion {

    /** The Hunger effect. */
    public static final Potion hunger = new Potion();

    /** Applies one tick of the effect at the given amplifier (0 for level I). */
    public void performEffect(final EntityPlayer player, final int amplifier) {
        player.addExhaustion(0.025F * (float) (amplifier + 1));
    }
}
