// Stand-in for Minecraft 1.8.9's GameRules.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

/**
 * Named game rules, with naturalRegeneration on.
 */
public final class GameRules {

    private final Map<String, String> rules = new HashMap<>();

    /** Creates the rules with their defaults. */
    public GameRules() {
        // Only naturalRegeneration has a default here, unlike Minecraft, which defines all its
        // rules.
        rules.put("naturalRegeneration", "true");
    }

    /** Sets a rule. */
    public void setOrCreateGameRule(final String name, final String value) {
        rules.put(name, value);
    }

    /** Returns whether a rule is true. */
    public boolean getBoolean(final String name) {
        return Boolean.parseBoolean(rules.get(name));
    }
}
