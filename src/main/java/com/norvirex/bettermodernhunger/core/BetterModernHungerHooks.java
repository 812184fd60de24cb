/*
 * Replaces the game's per-tick food update with reflective code that applies exhaustion,
 * regeneration and starvation rules to a food-stats object and its player. updateFoodStats is
 * called from the rewritten update method and builds or reuses one Access per player class. Access
 * resolves each field and method by trying several names up the superclass chain. Access.update
 * reads the five food fields, runs the rules, calls back into the player to heal or damage it,
 * then writes the fields back. On a reflective failure, the backup copy of the original update
 * method is invoked instead.
 */
package com.norvirex.bettermodernhunger.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class BetterModernHungerHooks {

    /**
     * One Access per concrete player class; its stats fields come from whichever stats object
     * accompanied the first call for that class.
     */
    private static final ConcurrentMap<Class<?>, Access> ACCESS_BY_PLAYER = new ConcurrentHashMap<>();

    private BetterModernHungerHooks() {
    }

    /**
     * Replacement body of FoodStats#onUpdate.
     *
     * <p>Applies the Minecraft 1.11 food rules through reflection; the
     * reflective accessors are resolved once per player class and cached.
     * If that fails, the backed-up vanilla update is invoked instead.</p>
     */
    public static void updateFoodStats(final Object foodStats, final Object player) {
        try {
            Class<?> playerClass = player.getClass();
            // The first lookup takes no lock; the synchronized re-check makes concurrent first
            // calls for one player class build a single Access. If construction throws, nothing is
            // stored, so the next call tries again.
            Access access = ACCESS_BY_PLAYER.get(playerClass);
            if (access == null) {
                synchronized (BetterModernHungerHooks.class) {
                    access = ACCESS_BY_PLAYER.get(playerClass);
                    if (access == null) {
                        access = new Access(foodStats.getClass(), playerClass);
                        ACCESS_BY_PLAYER.put(playerClass, access);
                    }
                }
            }
            access.update(foodStats, player);
        } catch (ReflectiveOperationException exception) {
            try {
                invokeVanillaFallback(foodStats, player);
            } catch (ReflectiveOperationException fallbackException) {
                exception.addSuppressed(fallbackException);
                throw new IllegalStateException(
                        "Modern Hunger could not apply either the Minecraft 1.11 or vanilla food update",
                        exception);
            }
        }
    }

    private static final class Access {

        private final Class<?> statsClass;
        private final Class<?> playerClass;

        private final Field foodLevel;
        private final Field saturation;
        private final Field exhaustion;
        private final Field timer;
        private final Field previousFood;

        private final Field worldField;
        private final Method getGameRules;
        private final Method getBoolean;
        private final Method getDifficulty;
        private final Method difficultyId;

        private final Method shouldHeal;
        private final Method heal;
        private final Method getHealth;
        private final Method attackEntityFrom;
        private final Object starvationDamage;

        /**
         * Order matters here. The world, rules, difficulty and damage-source types are never
         * named; each is taken from the declared type of the world field, or from the return or
         * parameter type of a method resolved just before it.
         */
        private Access(final Class<?> statsClass, final Class<?> playerClass)
                throws ReflectiveOperationException {
            this.statsClass = statsClass;
            this.playerClass = playerClass;

            foodLevel = field(statsClass, "foodLevel", "field_75127_a", "a");
            saturation = field(statsClass, "foodSaturationLevel", "field_75125_b", "b");
            exhaustion = field(statsClass, "foodExhaustionLevel", "field_75126_c", "c");
            timer = field(statsClass, "foodTimer", "field_75123_d", "d");
            previousFood = field(statsClass, "prevFoodLevel", "field_75124_e", "e");

            worldField = field(playerClass, "worldObj", "field_70170_p", "o");
            Class<?> worldClass = worldField.getType();
            getGameRules = method(worldClass, new String[]{"getGameRules", "func_82736_K", "Q"});
            getDifficulty = method(worldClass, new String[]{"getDifficulty", "func_175659_aa", "aa"});

            Class<?> rulesClass = getGameRules.getReturnType();
            getBoolean = method(rulesClass, new String[]{"getBoolean", "func_82766_b", "b"}, String.class);

            Class<?> difficultyClass = getDifficulty.getReturnType();
            difficultyId = method(difficultyClass, new String[]{"getDifficultyId", "func_151525_a", "a"});

            shouldHeal = method(playerClass, new String[]{"shouldHeal", "func_70996_bM", "cm"});
            heal = method(playerClass, new String[]{"heal", "func_70691_i", "h"}, float.class);
            getHealth = method(playerClass, new String[]{"getHealth", "func_110143_aJ", "bn"});

            attackEntityFrom = methodWithSecondFloat(playerClass, new String[]{"attackEntityFrom", "func_70097_a", "a"});
            Class<?> damageType = attackEntityFrom.getParameterTypes()[0];
            Field starve = field(damageType, "starve", "field_76366_f", "g");
            // A static field, so get(null) reads it; the one object read here is reused for every
            // starvation hit.
            starvationDamage = starve.get(null);
        }

        /**
         * All five fields are read at the start and written back only at the end, so the rules
         * work on locals. previousFood records the level before this tick's changes.
         */
        private void update(final Object stats, final Object player) throws ReflectiveOperationException {
            int food = foodLevel.getInt(stats);
            float sat = saturation.getFloat(stats);
            float exhaust = exhaustion.getFloat(stats);
            int ticks = timer.getInt(stats);
            previousFood.setInt(stats, food);

            Object world = worldField.get(player);
            int difficulty = ((Number) difficultyId.invoke(getDifficulty.invoke(world))).intValue();

            // At most 4.0 exhaustion is consumed per tick. Example: exhaust 4.5 and sat 2.0 give
            // exhaust 0.5 and sat 1.0. With sat 0.0, food drops by one unless the difficulty id is
            // 0. An exhaustion of exactly 4.0 consumes nothing.
            if (exhaust > 4.0F) {
                exhaust -= 4.0F;
                if (sat > 0.0F) {
                    sat = Math.max(sat - 1.0F, 0.0F);
                } else if (difficulty != 0) {
                    food = Math.max(food - 1, 0);
                }
            }

            boolean naturalRegeneration = (Boolean)
                    getBoolean.invoke(getGameRules.invoke(world), "naturalRegeneration");
            boolean needsHealing = (Boolean) shouldHeal.invoke(player);

            // Fast regeneration needs food 20 and some saturation. Every 10 ticks it heals
            // min(sat, 6) / 6 and adds that min to exhaustion, capped at 40. So sat 3.0 heals 0.5
            // and adds 3.0, and sat 8.0 heals 1.0 and adds 6.0. Saturation isn't reduced directly;
            // the added exhaustion drains it on later ticks.
            if (naturalRegeneration && sat > 0.0F && needsHealing && food >= 20) {
                ticks++;
                if (ticks >= 10) {
                    float amount = Math.min(sat, 6.0F);
                    heal.invoke(player, amount / 6.0F);
                    exhaust = Math.min(exhaust + amount, 40.0F);
                    ticks = 0;
                }
            } else if (naturalRegeneration && food >= 18 && needsHealing) {
                ticks++;
                if (ticks >= 80) {
                    heal.invoke(player, 1.0F);
                    exhaust = Math.min(exhaust + 6.0F, 40.0F);
                    ticks = 0;
                }
            } else if (food <= 0) {
                ticks++;
                if (ticks >= 80) {
                    float health = ((Number) getHealth.invoke(player)).floatValue();
                    // Difficulty id 3 damages at any health, id 2 above 1.0, and otherwise only
                    // above 10.0. So health 5.0 is hit at id 2 but not at id 1.
                    if (health > 10.0F || difficulty == 3 || (health > 1.0F && difficulty == 2)) {
                        attackEntityFrom.invoke(player, starvationDamage, 1.0F);
                    }
                    ticks = 0;
                }
            } else {
                // Any tick outside the three branches restarts the counter; e.g. food falling from
                // 18 to 17 discards progress toward the next heal.
                ticks = 0;
            }

            foodLevel.setInt(stats, food);
            saturation.setFloat(stats, sat);
            exhaustion.setFloat(stats, exhaust);
            timer.setInt(stats, ticks);
        }
    }

    /**
     * Tries every name on one class before moving to its superclass, so a subclass match wins. The
     * exception lists the starting class and all names tried.
     */
    private static Field field(final Class<?> owner, final String... names)
            throws NoSuchFieldException {
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            for (String name : names) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    // The caller supplies deobfuscated, SRG and obfuscated names.
                }
            }
        }
        throw new NoSuchFieldException(owner.getName() + " " + Arrays.toString(names));
    }

    /**
     * Same search as field, but a method matches only with exactly the given parameter types.
     */
    private static Method method(final Class<?> owner, final String[] names,
            final Class<?>... parameters) throws NoSuchMethodException {
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            for (String name : names) {
                try {
                    Method method = type.getDeclaredMethod(name, parameters);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException ignored) {
                    // The caller supplies deobfuscated, SRG and obfuscated names.
                }
            }
        }
        throw new NoSuchMethodException(owner.getName() + " " + Arrays.toString(names));
    }

    /**
     * Matches by name and shape because the first parameter's type isn't known beforehand: two
     * parameters, the second a float. Within one class the first qualifying method in
     * getDeclaredMethods order is taken, and that order is unspecified.
     */
    private static Method methodWithSecondFloat(final Class<?> owner, final String[] names)
            throws NoSuchMethodException {
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!contains(names, method.getName())) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length == 2 && parameters[1] == float.class) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(owner.getName() + " " + Arrays.toString(names));
    }

    private static boolean contains(final String[] values, final String target) {
        for (String value : values) {
            if (value.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for the backup method by its exact name among the stats class's own declared methods.
     * It must take a single parameter that the player is an instance of.
     */
    private static void invokeVanillaFallback(final Object stats, final Object player)
            throws ReflectiveOperationException {
        for (Method method : stats.getClass().getDeclaredMethods()) {
            if (!"BetterModernHunger$vanillaUpdate".equals(method.getName())) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(player)) {
                method.setAccessible(true);
                method.invoke(stats, player);
                return;
            }
        }
        throw new NoSuchMethodException("FoodStats#BetterModernHunger$vanillaUpdate");
    }
}
