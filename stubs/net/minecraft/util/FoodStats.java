// Stand-in for Minecraft 1.8.9's FoodStats, with the 1.8.9 food update that the mod replaces.
package net.minecraft.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.EnumDifficulty;

/**
 * A player's food level, saturation and exhaustion.
 */
public final class FoodStats {

    private int foodLevel = 20;
    private float foodSaturationLevel = 5.0F;
    private float foodExhaustionLevel;
    private int foodTimer;
    private int prevFoodLevel = 20;

    /** Adds exhaustion, up to 40. */
    public void addExhaustion(final float exhaustion) {
        foodExhaustionLevel = Math.min(foodExhaustionLevel + exhaustion, 40.0F);
    }

    /** Runs one tick of the food rules: exhaustion, natural healing and starvation. */
    public void onUpdate(final EntityPlayer player) {
        EnumDifficulty difficulty = player.worldObj.getDifficulty();
        prevFoodLevel = foodLevel;
        if (foodExhaustionLevel > 4.0F) {
            foodExhaustionLevel -= 4.0F;
            if (foodSaturationLevel > 0.0F) {
                foodSaturationLevel = Math.max(foodSaturationLevel - 1.0F, 0.0F);
            } else if (difficulty != EnumDifficulty.PEACEFUL) {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        if (player.worldObj.getGameRules().getBoolean("naturalRegeneration")
                && foodLevel >= 18 && player.shouldHeal()) {
            if (++foodTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(3.0F);
                foodTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++foodTimer >= 80) {
                if (player.getHealth() > 10.0F || difficulty == EnumDifficulty.HARD
                        || player.getHealth() > 1.0F && difficulty == EnumDifficulty.NORMAL) {
                    player.attackEntityFrom(DamageSource.starve, 1.0F);
                }
                foodTimer = 0;
            }
        } else {
            foodTimer = 0;
        }
    }

    /** Returns the food level. */
    public int getFoodLevel() {
        return foodLevel;
    }

    /** Returns the saturation. */
    public float getSaturationLevel() {
        return foodSaturationLevel;
    }

    /** Returns the exhaustion. */
    public float getExhaustionLevel() {
        return foodExhaustionLevel;
    }
}
