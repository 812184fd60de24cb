// Stand-in for Minecraft 1.8.9's Block: the exhaustion of breaking it, which the mod rewrites.
package net.minecraft.block;

import net.minecraft.entity.player.EntityPlayer;

/**
 * A block that a player can break.
 */
public class Block {

    /** Breaks the block by hand. */
    public void harvestBlock(final EntityPlayer player) {
        // Minecraft's harvestBlock also counts the block mined and drops its items. This stub only
        // adds the exhaustion.
        player.addExhaustion(0.025F);
    }
}
