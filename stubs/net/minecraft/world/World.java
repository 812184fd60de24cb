// Stand-in for Minecraft 1.8.9's World: its game rules and difficulty.
package net.minecraft.world;

/**
 * The world the player is in, on normal difficulty.
 */
public final class World {

    private final GameRules gameRules = new GameRules();
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;

    /** Returns the world's game rules. */
    public GameRules getGameRules() {
        return gameRules;
    }

    /** Returns the world's difficulty. */
    public EnumDifficulty getDifficulty() {
        return difficulty;
    }

    /** Sets the world's difficulty. */
    public void setDifficulty(final EnumDifficulty difficulty) {
        this.difficulty = difficulty;
    }
}
