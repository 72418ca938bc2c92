/*
 * Builds the /golem command tree for Brigadier and turns each subcommand into an order for the
 * caller's golems, as returned by GolemControl.findGolems. A trailing "all" literal passes
 * allGolems true, and without it the call passes false. Every executor first takes the calling
 * player from the source and selects golems through findGolems or requireGolems. Chest-dependent
 * orders then narrow that list with withChest before applying the order to each golem. Each
 * executor returns how many golems or route points it affected, so an empty selection gives a
 * result of 0 after a translated error key is reported. The access predicate is set once on the
 * root literal, so it gates every subcommand below it.
 */
package com.renmeza.fortressgolem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemControl;
import com.renmeza.fortressgolem.entity.GolemState;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class GolemCommands {

    private GolemCommands() {}

    /**
     * Forge entry point for command registration; it passes the event's dispatcher to register.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The literal tree is declared in one chain. Each subcommand with an "all" branch executes
        // on its own for the single-selection case and on the nested "all" literal for every
        // golem.
        dispatcher.register(Commands.m_82127_("golem")
                .requires(CommandAccess.CREATIVE_OR_OP)
                .executes(ctx -> {
                    // A bare "/golem" with no subcommand only sends the help key and reports
                    // success as 1.
                    ctx.getSource().m_288197_(
                            () -> Component.m_237115_("commands.fortressgolem.help"), false);
                    return 1;
                })
                .then(stateCommand("follow", GolemState.FOLLOW))
                .then(stateCommand("sit", GolemState.SIT))
                .then(stateCommand("guard", GolemState.GUARD))
                .then(stateCommand("attack", GolemState.ATTACK)
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> attackTarget(ctx, false))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> attackTarget(ctx, true)))))
                // Patrol route:
                //
                //   /golem patrol add    -> add your position to the route
                //   /golem patrol list   -> show the whole route
                //   /golem patrol clear  -> wipe it
                .then(Commands.m_82127_("patrol")
                        .executes(GolemCommands::patrolList)
                        .then(Commands.m_82127_("add")
                                .executes(ctx -> patrolAdd(ctx, false))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> patrolAdd(ctx, true))))
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> patrolClear(ctx, false))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> patrolClear(ctx, true))))
                        .then(Commands.m_82127_("list")
                                .executes(GolemCommands::patrolList)))
                // Loot.
                .then(Commands.m_82127_("pickup")
                        .executes(ctx -> pickup(ctx, null, false))
                        .then(pickupCommand("on", true))
                        .then(pickupCommand("off", false)))
                .then(Commands.m_82127_("collect")
                        .executes(ctx -> collect(ctx, GolemConfig.COLLECT_DEFAULT_RADIUS.get(), false))
                        .then(Commands.m_82127_("all")
                                .executes(ctx -> collect(ctx, GolemConfig.COLLECT_DEFAULT_RADIUS.get(), true)))
                        .then(Commands.m_82129_("radius",
                                        IntegerArgumentType.integer(4, NORMAL_MAX_RADIUS))
                                .executes(ctx -> collect(ctx,
                                        IntegerArgumentType.getInteger(ctx, "radius"), false))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> collect(ctx,
                                                IntegerArgumentType.getInteger(ctx, "radius"), true)))))
        );
    }

    /** Past this it is an error, not a bigger "collect". */
    private static final int NORMAL_MAX_RADIUS = 128;

    /** One sweep, with the radius capped by the config. */
    private static int collect(CommandContext<CommandSourceStack> ctx, int requested, boolean allGolems)
            throws CommandSyntaxException {
        // The argument parser already limits a typed radius to 4..128, and the config maximum caps
        // it again. For example, a requested 100 with a configured maximum of 64 sweeps 64. The
        // default radius from the config passes through the same cap.
        int max = GolemConfig.COLLECT_MAX_RADIUS.get();
        int radius = Math.min(requested, max);

        var source = ctx.getSource();
        ServerPlayer player = source.m_81375_();
        // Only golems carrying a chest can collect.
        List<FortressGolemEntity> golems = withChest(ctx, requireGolems(ctx, player, allGolems));
        // One centre is taken from the player's position and shared by every selected golem, so
        // with "all" they all sweep the same area.
        BlockPos center = player.m_20183_();
        golems.forEach(golem -> golem.orderCollect(center, radius));

        // The message is skipped when no golem qualified, because requireGolems or withChest has
        // already reported why.
        if (!golems.isEmpty()) {
            source.m_288197_(() -> Component.m_237110_("commands.fortressgolem.collect",
                    radius, formatPos(center)), false);
        }
        // The result counts only golems that carried a chest, not every golem found.
        return golems.size();
    }

    /**
     * Keeps only golems with a chest. It reports needs_chest only when golems were found but none
     * qualified, so an empty input does not add a second message after no_golem.
     */
    private static List<FortressGolemEntity> withChest(CommandContext<CommandSourceStack> ctx,
                                                       List<FortressGolemEntity> golems) {
        List<FortressGolemEntity> usable = golems.stream()
                .filter(FortressGolemEntity::hasChest)
                .toList();
        if (usable.isEmpty() && !golems.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("message.fortressgolem.needs_chest"));
        }
        return usable;
    }

    // ────────────────────────────────────────────────── pickup
    /** "on"/"off" set item pickup explicitly. */
    private static LiteralArgumentBuilder<CommandSourceStack> pickupCommand(String word, boolean value) {
        // Builds "on" or "off" with its own "all" branch, fixing the pickup value instead of
        // toggling it.
        return Commands.m_82127_(word)
                .executes(ctx -> pickup(ctx, value, false))
                .then(Commands.m_82127_("all")
                        .executes(ctx -> pickup(ctx, value, true)));
    }

    /**
     * A null value means plain "/golem pickup", which toggles; Boolean rather than boolean is what
     * makes that third case possible.
     */
    private static int pickup(CommandContext<CommandSourceStack> ctx, Boolean value, boolean allGolems)
            throws CommandSyntaxException {
        List<FortressGolemEntity> golems = withChest(ctx,
                requireGolems(ctx, ctx.getSource().m_81375_(), allGolems));
        if (golems.isEmpty()) {
            return 0;
        }

        // No value to decide from: the first golem's current setting is the
        // lead, everything else follows it however it drifted apart.
        boolean target = value != null ? value : !golems.get(0).isCollectingItems();
        // Every golem gets the same value, so mixed settings become uniform. For example, if the
        // first golem collects and the second does not, a toggle sets both to false.
        golems.forEach(golem -> golem.setCollectingItems(target));

        ctx.getSource().m_288197_(
                () -> Component.m_237115_(target
                        ? "commands.fortressgolem.pickup.on"
                        : "commands.fortressgolem.pickup.off"),
                false);
        // The message reflects the single target value applied, and the count is the number of
        // chest-carrying golems changed.
        return golems.size();
    }

    // ────────────────────────────────────────────────── patrol
    private static int patrolAdd(CommandContext<CommandSourceStack> ctx, boolean allGolems)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The route point is the block the player stands on, added to each selected golem's own
        // route.
        List<FortressGolemEntity> golems = requireGolems(ctx, player, allGolems);

        BlockPos here = player.m_20183_();
        int added = 0;
        for (FortressGolemEntity golem : golems) {
            // addPatrolPoint returning false is treated as the route being full. A message is sent
            // per golem, so "all" can produce several lines, mixing added and full.
            if (golem.addPatrolPoint(here)) {
                added++;
                // Position, point count and the limit.
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("commands.fortressgolem.patrol.added",
                                formatPos(here), golem.getPatrolPoints().size(), 8),
                        false);
            } else {
                ctx.getSource().m_81352_(Component.m_237110_(
                        "commands.fortressgolem.patrol.full", 8));
            }
        }

        // Spawn a marker on the spot so you can see where you were.
        if (added > 0) {
            // The marker is centred in the block by adding 0.5 to each coordinate, using 20
            // particles spread 0.4 in each axis with speed 0. It only appears if at least one
            // golem took the point.
            player.m_284548_().m_8767_(ParticleTypes.f_123748_,
                    here.m_123341_() + 0.5, here.m_123342_() + 0.5, here.m_123343_() + 0.5,
                    20, 0.4, 0.4, 0.4, 0.0);
        }
        // The result counts golems that accepted the point, not golems selected.
        return added;
    }

    /**
     * Clears the routes of every selected golem; the result is the number of golems cleared, which
     * is 0 when none were found.
     */
    private static int patrolClear(CommandContext<CommandSourceStack> ctx, boolean allGolems)
            throws CommandSyntaxException {
        List<FortressGolemEntity> golems = requireGolems(ctx, ctx.getSource().m_81375_(), allGolems);
        golems.forEach(FortressGolemEntity::clearPatrol);

        if (!golems.isEmpty()) {
            ctx.getSource().m_288197_(
                    () -> Component.m_237115_("commands.fortressgolem.patrol.cleared"), false);
        }
        return golems.size();
    }

    private static int patrolList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Always uses single selection, and only the first golem in the returned list has its
        // route shown.
        List<FortressGolemEntity> golems = requireGolems(ctx, player, false);
        if (golems.isEmpty()) {
            return 0;
        }

        List<BlockPos> points = golems.get(0).getPatrolPoints();
        if (points.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.patrol.empty"));
            return 0;
        }

        // Points keep their list order and are joined with "  >  ". For example, two points give
        // "1 64 2  >  10 64 -5".
        String route = points.stream().map(GolemCommands::formatPos)
                .collect(Collectors.joining("  >  "));
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.patrol.list", points.size(), route),
                false);
        // The result is the number of route points, not a golem count.
        return points.size();
    }

    /**
     * Wraps findGolems so that an empty selection reports no_golem. It still returns the empty
     * list, so callers must check size themselves.
     */
    private static List<FortressGolemEntity> requireGolems(CommandContext<CommandSourceStack> ctx,
                                                           ServerPlayer player, boolean allGolems) {
        List<FortressGolemEntity> golems = findGolems(player, allGolems);
        if (golems.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.no_golem"));
        }
        return golems;
    }

    /**
     * Formats as space-separated block coordinates "x y z", used in both messages and the route
     * listing.
     */
    private static String formatPos(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private static LiteralArgumentBuilder<CommandSourceStack> stateCommand(String name, GolemState state) {
        // Adds "/golem follow" etc.
        // We also add an optional "all" argument to apply the order to all golems, rather than just the nearest one.
        return Commands.m_82127_(name)
                .executes(ctx -> setState(ctx, state, false))
                .then(Commands.m_82127_("all").executes(ctx -> setState(ctx, state, true)));
    }

    /**
     * Performs the same empty check as requireGolems inline, returning 0 before any order is
     * applied.
     */
    private static int setState(CommandContext<CommandSourceStack> ctx, GolemState state, boolean allGolems)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<FortressGolemEntity> golems = findGolems(player, allGolems);
        if (golems.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.no_golem"));
            return 0;
        }

        // The result is how many golems received the state order.
        golems.forEach(golem -> golem.applyOrder(state));
        return golems.size();
    }

    private static int attackTarget(CommandContext<CommandSourceStack> ctx, boolean allGolems)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Entity entity = EntityArgument.m_91452_(ctx, "target");
        // The target is rejected before any golem lookup if it is not a LivingEntity or fails
        // m_6084_.
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.invalid_target"));
            return 0;
        }

        List<FortressGolemEntity> golems = findGolems(player, allGolems);
        if (golems.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.no_golem"));
            return 0;
        }

        int commanded = 0;
        for (FortressGolemEntity golem : golems) {
            // A golem is ordered only if it is in the same level as the target and passes m_6779_
            // against it. Golems that fail either test are skipped silently rather than reported
            // one by one.
            if (golem.m_9236_() == target.m_9236_() && golem.m_6779_(target)) {
                golem.orderAttack(target);
                commanded++;
            }
        }

        // If golems were found but none could take the target, the same invalid_target key is
        // reused as for a bad target.
        if (commanded == 0) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.invalid_target"));
        }
        // The result counts only golems that were actually ordered to attack.
        return commanded;
    }

    /**
     * Every selection in this class ends here, so how golems are chosen, and in what order, is
     * decided by GolemControl.
     */
    private static List<FortressGolemEntity> findGolems(ServerPlayer player, boolean allGolems) {
        return GolemControl.findGolems(player, allGolems);
    }
}
