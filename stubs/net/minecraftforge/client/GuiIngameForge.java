// Stand-in for Forge 1.8.9's GuiIngameForge: only whether it draws the food bar.
package net.minecraftforge.client;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The in-game HUD, which draws no food bar while the player rides.
 */
public final class GuiIngameForge {

    /** Whether the last frame drew the food bar. */
    public static boolean renderFood = true;

    private final EntityPlayer player;

    /** Creates the HUD of the given player. */
    public GuiIngameForge(final EntityPlayer player) {
        this.player = player;
    }

    /** Draws one frame. */
    public void renderGameOverlay(final float partialTicks) {
        // Forge only reads renderFood, which mods set. This stub writes it each frame from whether
        // the player rides.
        renderFood = player.ridingEntity == null;
    }
}
