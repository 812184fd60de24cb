/*
 * Runs the hunger rules end to end. registerTransformers builds one LaunchClassLoader with the
 * plugin's transformers. play runs the game's Main through that loader with action=value arguments
 * and captures what it prints, and the tests read fields of the last state line. Two tests instead
 * call BetterModernHungerHooks and BetterModernHungerTransformer directly, to check how they fail
 * on a class that has none of the members they expect.
 */
package com.norvirex.bettermodernhunger.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * Plays the stand-in game through a class loader that has the coremod's
 * transformers registered, as the launcher does, and reads the state it prints.
 */
public final class BetterModernHungerTest {

    /**
     * Indexes into the space-split last line, whose fields run action, food, saturation,
     * exhaustion, health and foodBar; the food bar's index, 5, is written as a literal in
     * theFoodBarIsDrawnWhileRiding.
     */
    private static final int FOOD = 1;
    private static final int SATURATION = 2;
    private static final int EXHAUSTION = 3;
    private static final int HEALTH = 4;

    /**
     * Shared by every test, so a class it defines once is reused by every later play call. Main
     * builds a fresh world, player and HUD on each run, and each action rewrites the static
     * food-bar flag, so no state carries from one run to the next.
     */
    private static LaunchClassLoader loader;

    @BeforeClass
    public static void registerTransformers() throws ReflectiveOperationException {
        // This is the loader's only URL, and LaunchClassLoader looks up any name outside its
        // parent packages only there, so the game classes must sit in the same location to be
        // found and transformed.
        URL classes = BetterModernHungerLoadingPlugin.class.getProtectionDomain().getCodeSource().getLocation();
        loader = new LaunchClassLoader(new URL[]{classes});
        // Registered before any game class loads, because the loader runs transformers only when
        // it defines a class, and it never redefines one it has already defined.
        for (String transformer : new BetterModernHungerLoadingPlugin().getASMTransformerClass()) {
            loader.registerTransformer(transformer);
        }
    }

    /** Runs the game with the given actions and returns its last line, split. */
    private static String[] play(final String... actions) throws Exception {
        // Every action passed in must be valid: on an unknown action or a bad number, Main calls
        // System.exit(2), which ends the whole test run. The finally block restores System.out
        // even when main throws.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Class.forName("net.minecraft.client.main.Main", true, loader)
                    .getMethod("main", String[].class).invoke(null, (Object) actions);
        } finally {
            System.setOut(console);
        }
        // Main prints one line per action, so the last line holds the state after all of them.
        String[] lines = out.toString("UTF-8").trim().split("\n");
        return lines[lines.length - 1].split(" ");
    }

    private static float value(final int column, final String... actions) throws Exception {
        String field = play(actions)[column];
        // Parses the text after '=': "exhaustion=1.000" gives 1.0.
        return Float.parseFloat(field.substring(field.indexOf('=') + 1));
    }

    @Test
    public void movingJumpingAndAttackingTireAsInMinecraft111() throws Exception {
        // Each total is the cost of one action times the count: 0 per metre walked, 0.01 per metre
        // swum or dived, 0.1 per metre sprinted, 0.05 per jump, 0.2 per sprint jump and 0.1 per
        // attack.
        assertEquals(0.0F, value(EXHAUSTION, "walk=100"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "swim=100"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "dive=100"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "sprint=10"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "jump=20"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "sprintjump=5"), 0.001F);
        assertEquals(1.0F, value(EXHAUSTION, "attack=10"), 0.001F);
    }

    @Test
    public void damageHungerAndBreakingBlocksTireAsInMinecraft111() throws Exception {
        // Per unit this is 0.1 per hit and 0.005 for each tick of Hunger I, each block mined and
        // each ice block broken (0.1 over 20).
        assertEquals(0.1F, value(EXHAUSTION, "hurt=1"), 0.001F);
        assertEquals(0.1F, value(EXHAUSTION, "hunger=20"), 0.001F);
        assertEquals(0.1F, value(EXHAUSTION, "mine=20"), 0.001F);
        assertEquals(0.1F, value(EXHAUSTION, "ice=20"), 0.001F);
    }

    @Test
    public void aHurtPlayerAtFullFoodHealsFromSaturationEveryTenTicks() throws Exception {
        // The player starts with 20 health, 20 food and 5 saturation, and hurt=4 leaves 16 health
        // and 0.1 exhaustion. Nine ticks heal nothing; after the tenth, health is 16.83 = 16 + 5/6
        // and exhaustion is 5.100 = 0.1 + 5.
        assertEquals(16.0F, value(HEALTH, "hurt=4", "tick=9"), 0.001F);
        String[] state = play("hurt=4", "tick=10");
        assertEquals("health=16.83", state[HEALTH]);
        assertEquals("exhaustion=5.100", state[EXHAUSTION]);
    }

    @Test
    public void theFoodBarIsDrawnWhileRiding() throws Exception {
        // Main prints GuiIngameForge.renderFood after drawing a frame, so true while riding means
        // the food bar is still drawn.
        assertEquals("foodBar=true", play("ride=true")[5]);
    }

    @Test
    public void exhaustionTakesSaturationFirstThenFoodButNoFoodOnPeaceful() throws Exception {
        // After sprint=400, the six ticks are expected to spend all 5 saturation and then one food
        // point (20 to 19). Difficulty 0 is PEACEFUL in EnumDifficulty, where food must stay at
        // 20.
        String[] state = play("sprint=400", "tick=6");
        assertEquals("food=19", state[FOOD]);
        assertEquals("saturation=0.00", state[SATURATION]);
        assertEquals("food=20", play("difficulty=0", "sprint=400", "tick=6")[FOOD]);
    }

    @Test
    public void withoutFullFoodAndSaturationHealingIsOneHealthEveryEightyTicks() throws Exception {
        // sprint=281 adds 28.1, and the seven ticks leave food 18 and 28.1 − 7 × 4 = 0.1
        // exhaustion; hurt=4 makes that 0.2 with 16 health. At food 18, 79 ticks still leave 16,
        // while 80 give 17 health and 6.2 = 0.2 + 6 exhaustion. sprint=201 with five ticks leaves
        // full food and no saturation, which also waits 80 ticks.
        String[] belowFull = play("sprint=281", "tick=7", "hurt=4", "tick=80");
        assertEquals("food=18", belowFull[FOOD]);
        assertEquals("health=17.00", belowFull[HEALTH]);
        assertEquals("exhaustion=6.200", belowFull[EXHAUSTION]);
        assertEquals(16.0F, value(HEALTH, "sprint=281", "tick=7", "hurt=4", "tick=79"), 0.001F);
        assertEquals(17.0F, value(HEALTH, "sprint=201", "tick=5", "hurt=4", "tick=80"), 0.001F);
        assertEquals(16.0F, value(HEALTH, "naturalRegeneration=false", "hurt=4", "tick=80"), 0.001F);
    }

    @Test
    public void starvationStopsAtTenOnEasyAtOneOnNormalAndNeverOnHard() throws Exception {
        // Indexed by difficulty id, from 1 (EASY) to 3 (HARD), so slot 0 stays unused. Each run
        // needs food 0 at the end, and the final 2000 ticks give the player time to starve down to
        // each difficulty's floor.
        float[] health = new float[4];
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            String[] state = play("difficulty=" + difficulty, "sprint=400", "tick=10",
                    "sprint=400", "tick=10", "sprint=400", "tick=2000");
            assertEquals("food=0", state[FOOD]);
            // substring(7) drops the "health=" prefix.
            health[difficulty] = Float.parseFloat(state[HEALTH].substring(7));
        }
        assertEquals(10.0F, health[1], 0.001F);
        assertEquals(1.0F, health[2], 0.001F);
        assertEquals(0.0F, health[3], 0.001F);
    }

    /** Food stats that the hooks cannot read, with only the backed-up vanilla update. */
    public static final class VanillaOnlyStats {
        /**
         * Read by the test to count how many times the fallback ran.
         */
        private int updates;

        /**
         * Private, and the class's only method; the test expects updateFoodStats to reach it when
         * it cannot use the stats any other way.
         */
        private void BetterModernHunger$vanillaUpdate(final String player) {
            updates++;
        }
    }

    @Test
    public void failedLookUpsFallBackToTheVanillaUpdateAndThenFail() {
        VanillaOnlyStats stats = new VanillaOnlyStats();
        // One call runs the fallback once. A plain Object has no such method, so the second call
        // is expected to throw IllegalStateException.
        BetterModernHungerHooks.updateFoodStats(stats, "player");
        assertEquals(1, stats.updates);
        try {
            BetterModernHungerHooks.updateFoodStats(new Object(), "player");
            fail("no update was left to run");
        } catch (IllegalStateException expected) {
            // Neither update could run.
        }
    }

    @Test
    public void theTransformerRefusesALayoutItDoesNotKnow() {
        // With only visit called, the bytes describe a class Empty that extends Object and has no
        // fields or methods. Under each target name, transform must throw IllegalStateException
        // instead of returning these bytes.
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "Empty", null, "java/lang/Object", null);
        byte[] empty = writer.toByteArray();
        for (String name : new String[]{"net.minecraft.entity.player.EntityPlayer",
            "net.minecraft.util.FoodStats", "net.minecraft.util.DamageSource",
            "net.minecraftforge.client.GuiIngameForge"}) {
            try {
                new BetterModernHungerTransformer().transform(name, name, empty);
                fail(name);
            } catch (IllegalStateException expected) {
                // The layout is not the one the transformer was written for.
            }
        }
    }
}
