// Stand-in for Minecraft 1.8.9's EnumDifficulty.
package net.minecraft.world;

/**
 * The game's difficulties, by id.
 */
public enum EnumDifficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    /** Returns the id, 0 for peaceful to 3 for hard. */
    public int getDifficultyId() {
        return ordinal();
    }
}
