// Stand-in for Minecraft 1.8.9's EntityPlayer: only what the mod's transformer and hooks reach,
// with the 1.8.9 exhaustion values in the shape that the transformer rewrites.
package net.minecraft.entity.player;

import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.world.World;

/**
 * The one player of the stand-in game.
 */
public final class EntityPlayer {

    /** The world the player is in. */
    public final World worldObj;
    /** Whether the player sprints. */
    public boolean sprinting;
    /** Whether the player swims on the surface of water. */
    public boolean inWater;
    /** Whether the player is under water. */
    public boolean underWater;
    /** The entity the player rides, or null. */
    public Object ridingEntity;

    private final FoodStats foodStats = new FoodStats();
    private float health = 20.0F;

    /**
     * Creates a player with full health and food in the given world.
     */
    public EntityPlayer(final World world) {
        worldObj = world;
    }

    /** Returns the player's food stats. */
    public FoodStats getFoodStats() {
        return foodStats;
    }

    /** Adds exhaustion to the player's food stats. */
    public void addExhaustion(final float exhaustion) {
        foodStats.addExhaustion(exhaustion);
    }

    /** Adds the exhaustion of moving by the given distance, the way the player moves. */
    public void addMovementStat(final double x, final double y, final double z) {
        if (underWater) {
            int cm = Math.round((float) Math.sqrt(x * x + y * y + z * z) * 100.0F);
            addExhaustion(0.015F * (float) cm * 0.01F);
        } else if (inWater) {
            int cm = Math.round((float) Math.sqrt(x * x + z * z) * 100.0F);
            addExhaustion(0.015F * (float) cm * 0.01F);
        } else {
            int cm = Math.round((float) Math.sqrt(x * x + z * z) * 100.0F);
            if (sprinting) {
                addExhaustion(0.099999994F * (float) cm * 0.01F);
            } else {
                addExhaustion(0.01F * (float) cm * 0.01F);
            }
        }
    }

    /** Jumps once. */
    public void jump() {
        if (sprinting) {
            addExhaustion(0.8F);
        } else {
            addExhaustion(0.2F);
        }
    }

    /** Attacks once. */
    public void attackTargetEntityWithCurrentItem() {
        addExhaustion(0.3F);
    }

    /** Returns whether the player is alive and missing health. */
    public boolean shouldHeal() {
        return health > 0.0F && health < 20.0F;
    }

    /** Restores health, up to 20. */
    public void heal(final float amount) {
        health = Math.min(health + amount, 20.0F);
    }

    /** Returns the player's health. */
    public float getHealth() {
        return health;
    }

    /** Takes the damage, adding the source's hunger damage to exhaustion. */
    public boolean attackEntityFrom(final DamageSource source, final float amount) {
        addExhaustion(source.getHungerDamage());
        // Health drops by the whole amount, unlike Minecraft, which first applies armour,
        // resistance and hurt cooldown.
        health = Math.max(health - amount, 0.0F);
        return true;
    }
}
