// Stand-in for Minecraft 1.8.9's BlockIce, which adds the exhaustion of breaking it itself.
package net.minecraft.block;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Ice.
 */
public final class BlockIce extends Block {

    @Override
    public void harvestBlock(final EntityPlayer player) {
        player.addExhaustion(0.025F);
    }
}
