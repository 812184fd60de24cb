/*
 * Rewrites game classes as they load so hunger follows the rules in BetterModernHungerHooks.
 * transform picks each target by its full or short class name and hands the bytes to a rewriter.
 * Each rewriter parses the class into an ASM tree, swaps selected float constants or a method
 * body, and checks the edit count against what it expects. Any mismatch throws rather than
 * returning a partly patched class. FoodStats gets a body that calls the hooks plus a renamed
 * backup of its original update, and the Forge HUD has its food-bar flag forced true.
 */
package com.norvirex.bettermodernhunger.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class BetterModernHungerTransformer implements IClassTransformer {

    private static final String HOOKS =
            "com/norvirex/bettermodernhunger/core/BetterModernHungerHooks";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Without class bytes there is nothing to parse, so null is returned as is.
        if (basicClass == null) {
            return null;
        }

        // Uses the raw name when no transformed name is given.
        String target = transformedName == null ? name : transformedName;
        if (is(target, name, "net.minecraft.entity.player.EntityPlayer", "wn")) {
            return transformPlayer(basicClass);
        }
        if (is(target, name, "net.minecraft.util.DamageSource", "ow")) {
            // In DamageSource constructors every 0.3 float constant becomes 0.1, and exactly one
            // must be found across all constructors together.
            return replaceInMethod(basicClass, "DamageSource", "<init>", null, 0.3F, 0.1F, 1);
        }
        if (is(target, name, "net.minecraft.potion.Potion", "pe")) {
            return replaceInMethod(basicClass, "Potion", null,
                    new String[]{"performEffect", "func_76394_a", "a"}, 0.025F, 0.005F, 1);
        }
        if (is(target, name, "net.minecraft.block.Block", "afh")) {
            return replaceInMethod(basicClass, "Block", null,
                    new String[]{"harvestBlock", "func_180657_a", "a"}, 0.025F, 0.005F, 1);
        }
        if (is(target, name, "net.minecraft.block.BlockIce", "ahp")) {
            return replaceInMethod(basicClass, "BlockIce", null,
                    new String[]{"harvestBlock", "func_180657_a", "a"}, 0.025F, 0.005F, 1);
        }
        if (is(target, name, "net.minecraft.util.FoodStats", "xg")) {
            return transformFoodStats(basicClass);
        }
        if ("net.minecraftforge.client.GuiIngameForge".equals(target)
                || "net.minecraftforge.client.GuiIngameForge".equals(name)) {
            return transformForgeHud(basicClass);
        }
        return basicClass;
    }

    private static byte[] transformPlayer(final byte[] bytes) {
        ClassNode node = read(bytes);
        // Exactly three movement coefficients, two jump constants and one attack constant must
        // change; any other tally aborts loading the class.
        int movement = 0;
        int jump = 0;
        int attack = 0;

        for (MethodNode method : node.methods) {
            if (nameIs(method, "addMovementStat", "func_71000_j", "k")
                    && "(DDD)V".equals(method.desc)) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // For each call with descriptor (F)V, the second float constant found walking
                    // back from it is taken as its coefficient. 0.015 becomes 0.01, and 0.01
                    // becomes 0.0.
                    if (!(instruction instanceof MethodInsnNode)
                            || !"(F)V".equals(((MethodInsnNode) instruction).desc)) {
                        continue;
                    }
                    LdcInsnNode coefficient = secondFloatConstantBefore(instruction);
                    if (isFloat(coefficient, 0.015F)) {
                        coefficient.cst = 0.01F;
                        movement++;
                    } else if (isFloat(coefficient, 0.01F)) {
                        coefficient.cst = 0.0F;
                        movement++;
                    }
                }
            } else if (nameIs(method, "jump", "func_70664_aZ", "bF")
                    && "()V".equals(method.desc)) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Each instruction is tested once against its original value, so a 0.8
                    // rewritten to 0.2 is not then turned into 0.05.
                    if (isFloat(instruction, 0.8F)) {
                        ((LdcInsnNode) instruction).cst = 0.2F;
                        jump++;
                    } else if (isFloat(instruction, 0.2F)) {
                        ((LdcInsnNode) instruction).cst = 0.05F;
                        jump++;
                    }
                }
            } else if (nameIs(method, "attackTargetEntityWithCurrentItem", "func_71059_n", "f")
                    && method.desc.endsWith(")V")) {
                attack += replaceConstants(method, 0.3F, 0.1F);
            }
        }

        if (movement != 3 || jump != 2 || attack != 1) {
            throw new IllegalStateException(
                    "Modern Hunger unsupported EntityPlayer layout: movement="
                            + movement + ", jump=" + jump + ", attack=" + attack);
        }
        return write(node);
    }

    private static byte[] transformFoodStats(final byte[] bytes) {
        ClassNode node = read(bytes);
        int patched = 0;
        MethodNode vanillaBackup = null;

        for (MethodNode method : node.methods) {
            if (!nameIs(method, "onUpdate", "func_75118_a", "a")
                    || (!"(Lnet/minecraft/entity/player/EntityPlayer;)V".equals(method.desc)
                    && !"(Lwn;)V".equals(method.desc))) {
                continue;
            }
            // The backup keeps the access flags, descriptor, signature and declared exceptions,
            // and accept copies the whole body before it is cleared below. It is added to
            // node.methods only after the loop, since that list is being iterated.
            vanillaBackup = new MethodNode(method.access, "BetterModernHunger$vanillaUpdate",
                    method.desc, method.signature,
                    method.exceptions == null ? null : method.exceptions.toArray(new String[0]));
            method.accept(vanillaBackup);

            // Try-catch blocks and local variable entries are dropped too, so nothing refers to
            // labels of the removed code.
            method.instructions.clear();
            method.tryCatchBlocks.clear();
            method.localVariables = null;

            // The new body passes this and the player argument to the static hook as Objects, then
            // returns; with no branches it needs no stack map frames.
            InsnList code = new InsnList();
            code.add(new VarInsnNode(Opcodes.ALOAD, 0));
            code.add(new VarInsnNode(Opcodes.ALOAD, 1));
            code.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "updateFoodStats",
                    "(Ljava/lang/Object;Ljava/lang/Object;)V", false));
            code.add(new InsnNode(Opcodes.RETURN));
            method.instructions.add(code);
            patched++;
        }

        // Requiring exactly one match also guarantees vanillaBackup is non-null before it is
        // added.
        if (patched != 1) {
            throw new IllegalStateException(
                    "Modern Hunger could not uniquely patch FoodStats#onUpdate: " + patched);
        }
        node.methods.add(vanillaBackup);
        return write(node);
    }

    private static byte[] transformForgeHud(final byte[] bytes) {
        ClassNode node = read(bytes);
        int patched = 0;

        for (MethodNode method : node.methods) {
            if (!nameIs(method, "renderGameOverlay", "func_175180_a", "a")
                    || !"(F)V".equals(method.desc)) {
                continue;
            }
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof FieldInsnNode)) {
                    continue;
                }
                FieldInsnNode field = (FieldInsnNode) instruction;
                if (field.getOpcode() != Opcodes.PUTSTATIC || !"renderFood".equals(field.name)
                        || !"Z".equals(field.desc)) {
                    continue;
                }

                // Drop the value about to be stored into renderFood and store
                // true instead, so the food bar is always drawn.
                InsnList forceTrue = new InsnList();
                // The stack depth is the same after these two instructions, so the following
                // PUTSTATIC and the method's max stack still fit.
                forceTrue.add(new InsnNode(Opcodes.POP));
                forceTrue.add(new InsnNode(Opcodes.ICONST_1));
                method.instructions.insertBefore(field, forceTrue);
                patched++;
            }
        }

        if (patched != 1) {
            throw new IllegalStateException(
                    "Modern Hunger could not patch GuiIngameForge hunger visibility: " + patched);
        }
        return write(node);
    }

    private static byte[] replaceInMethod(final byte[] bytes, final String label,
            final String exactName, final String[] aliases, final float from,
            final float to, final int expected) {
        ClassNode node = read(bytes);
        int count = 0;
        for (MethodNode method : node.methods) {
            // exactName matches one literal name, as used for constructors; otherwise any alias
            // matches. The count is summed over every matching method, overloads included.
            boolean match = exactName != null
                    ? exactName.equals(method.name)
                    : nameIs(method, aliases);
            if (match) {
                count += replaceConstants(method, from, to);
            }
        }
        if (count != expected) {
            throw new IllegalStateException(
                    "Modern Hunger unsupported " + label + " layout: " + count);
        }
        return write(node);
    }

    private static int replaceConstants(final MethodNode method, final float from,
            final float to) {
        int count = 0;
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (isFloat(instruction, from)) {
                ((LdcInsnNode) instruction).cst = to;
                count++;
            }
        }
        return count;
    }

    /**
     * Compares bit patterns, so matching is exact: 0.0F and -0.0F differ, and a non-Float constant
     * with the same numeric value never matches.
     */
    private static boolean isFloat(final AbstractInsnNode instruction, final float value) {
        return instruction instanceof LdcInsnNode
                && ((LdcInsnNode) instruction).cst instanceof Float
                && Float.floatToIntBits((Float) ((LdcInsnNode) instruction).cst)
                == Float.floatToIntBits(value);
    }

    /**
     * Returns the second float constant found within the 16 instructions
     * before the given call, or null if there is none.
     */
    private static LdcInsnNode secondFloatConstantBefore(final AbstractInsnNode methodInsn) {
        int floats = 0;
        int scanned = 0;
        AbstractInsnNode cursor = methodInsn.getPrevious();
        // Walking backward, the first float found is the one nearest the call, so the result is
        // the one before it. For example, ldc 0.015, ldc 2.0, call returns the 0.015. Labels and
        // line-number nodes count toward the 16 instructions scanned.
        while (cursor != null && scanned < 16) {
            if (cursor instanceof LdcInsnNode && ((LdcInsnNode) cursor).cst instanceof Float) {
                floats++;
                if (floats == 2) {
                    return (LdcInsnNode) cursor;
                }
            }
            cursor = cursor.getPrevious();
            scanned++;
        }
        return null;
    }

    private static boolean nameIs(final MethodNode method, final String... names) {
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (name.equals(method.name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean is(final String transformedName, final String name,
            final String deobf, final String obf) {
        // The short name is compared with both the transformed and raw names, and the full name
        // only with the transformed one.
        return deobf.equals(transformedName) || obf.equals(transformedName) || obf.equals(name);
    }

    private static ClassNode read(final byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 keep debug information and existing frames.
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    private static byte[] write(final ClassNode node) {
        // COMPUTE_MAXS recomputes max stack and locals but not frames. Existing frames still hold
        // because the constant swaps and the HUD edit leave stack shape unchanged, and the new
        // FoodStats body has no branches.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
