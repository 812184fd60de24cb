// Stand-in for Minecraft 1.8.9's main class: one player in one world, driven from the command line.
package net.minecraft.client.main;

import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.BlockIce;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraftforge.client.GuiIngameForge;

/**
 * Applies each argument, {@code action=value}, to the player in order, and
 * prints the player's food, saturation, exhaustion, health and food bar after each.
 */
public final class Main {

    private static final String USAGE = "Usage: action=value ...\n"
            + "  walk, sprint, swim, dive: metres moved\n"
            + "  jump, sprintjump, attack, mine, ice: times\n"
            + "  hurt: health lost to one hit\n"
            + "  hunger, tick: ticks of the Hunger effect, of the food update\n"
            + "  ride, naturalRegeneration: true or false\n"
            + "  difficulty: 0 to 3";

    private Main() {
    }

    /**
     * Runs the actions; an unknown one, or a bad number, prints the usage and exits with status 2.
     */
    public static void main(final String[] args) {
        World world = new World();
        EntityPlayer player = new EntityPlayer(world);
        GuiIngameForge hud = new GuiIngameForge(player);
        // Unlike Minecraft's client main, which parses launch options and starts the game, this
        // stub builds one world, player and HUD and applies each argument as an action=value step,
        // printing the state after each one.
        for (String arg : args) {
            String[] action = arg.split("=", 2);
            try {
                apply(action[0], action.length > 1 ? action[1] : "", world, player);
            } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
                System.err.println(USAGE);
                System.exit(2);
            }
            hud.renderGameOverlay(0.0F);
            FoodStats food = player.getFoodStats();
            System.out.println(String.format(Locale.ROOT,
                    "%s food=%d saturation=%.2f exhaustion=%.3f health=%.2f foodBar=%b", arg,
                    food.getFoodLevel(), food.getSaturationLevel(), food.getExhaustionLevel(),
                    player.getHealth(), GuiIngameForge.renderFood));
        }
    }

    private static void apply(final String action, final String value, final World world,
            final EntityPlayer player) {
        Runnable step;
        switch (action) {
            case "walk":
            case "sprint":
            case "swim":
            case "dive":
                player.sprinting = "sprint".equals(action);
                player.inWater = "swim".equals(action);
                player.underWater = "dive".equals(action);
                player.addMovementStat(Double.parseDouble(value), 0.0D, 0.0D);
                return;
            case "hurt":
                player.attackEntityFrom(DamageSource.generic, Float.parseFloat(value));
                return;
            case "ride":
                player.ridingEntity = Boolean.parseBoolean(value) ? new Object() : null;
                return;
            case "naturalRegeneration":
                world.getGameRules().setOrCreateGameRule(action, value);
                return;
            case "difficulty":
                world.setDifficulty(EnumDifficulty.values()[Integer.parseInt(value)]);
                return;
            case "jump":
            case "sprintjump":
                player.sprinting = "sprintjump".equals(action);
                step = player::jump;
                break;
            case "attack":
                step = player::attackTargetEntityWithCurrentItem;
                break;
            case "mine":
                step = () -> new Block().harvestBlock(player);
                break;
            case "ice":
                step = () -> new BlockIce().harvestBlock(player);
                break;
            case "hunger":
                step = () -> Potion.hunger.performEffect(player, 0);
                break;
            case "tick":
                step = () -> player.getFoodStats().onUpdate(player);
                break;
            default:
                throw new IllegalArgumentException(action);
        }
        for (int times = Integer.parseInt(value); times > 0; times--) {
            step.run();
        }
    }
}
