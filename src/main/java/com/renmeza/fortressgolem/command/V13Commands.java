/*
 * Registers the op-level developer commands under golem dev v13 and runs each one on the calling
 * player, so getPlayerOrException fails them for console or command-block sources. The forge,
 * structure and devourer handlers read their arguments from the Brigadier context. The item-giving
 * paths share add, which drops whatever does not fit in the inventory. The devourer subcommands
 * work only inside the Abyss level, so a player normally runs abismo first and then devorador
 * iniciar before the phase and attack shortcuts.
 */
package com.renmeza.fortressgolem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renmeza.fortressgolem.abyss.AbyssArena;
import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.abyss.AbyssTravel;
import com.renmeza.fortressgolem.abyss.DevourerAltarBlockEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;
import com.renmeza.fortressgolem.runeforge.RuneForgeAltarBlockEntity;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;
import com.renmeza.fortressgolem.runeforge.RunePillarBlockEntity;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * The `/golem dev v13` surface (op level 2): forge builder, starting items, structure placement,
 * the Lunar Star shortcut and the Abyss / Void Devourer lab.
 */
public final class V13Commands {
    /**
     * Only feeds the name suggestions; structure accepts any word and looks up
     * runic_dungeons/<name>, so a name missing from this list still places if that template
     * exists.
     */
    private static final String[] STRUCTURES = {"tower", "catacombs", "castle", "sanctuary", "bastion", "lunar_circle"};

    private V13Commands() {
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both entry points build the same tree, so the event hook and any direct caller register
        // identical commands.
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires on dev gates every v13 subcommand at permission level 2, and integer(1, 3)
        // rejects other phase numbers before devourer runs. The action strings passed to devourer
        // must match the literals it compares against.
        dispatcher.register(Commands.literal("golem")
                .then(Commands.literal("dev").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("v13")
                                .then(Commands.literal("forja")
                                        .then(Commands.argument("plan", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(PlanType.values()).map(p -> p.id), b))
                                                .executes(V13Commands::forge)))
                                .then(Commands.literal("runas").executes(c -> give(c, "runas")))
                                .then(Commands.literal("esencias").executes(c -> give(c, "esencias")))
                                .then(Commands.literal("planos").executes(c -> give(c, "planos")))
                                .then(Commands.literal("estructura")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(STRUCTURES, b))
                                                .executes(V13Commands::structure)))
                                .then(Commands.literal("estrella").executes(V13Commands::star))
                                .then(Commands.literal("abismo").executes(V13Commands::abyss))
                                .then(Commands.literal("devorador")
                                        .then(Commands.literal("iniciar").executes(c -> devourer(c, "iniciar", 0)))
                                        .then(Commands.literal("fase")
                                                .then(Commands.argument("n", IntegerArgumentType.integer(1, 3))
                                                        .executes(c -> devourer(c, "fase",
                                                                IntegerArgumentType.getInteger(c, "n")))))
                                        .then(Commands.literal("derrumbe").executes(c -> devourer(c, "derrumbe", 0)))
                                        .then(Commands.literal("coraza").executes(c -> devourer(c, "coraza", 0)))
                                        .then(Commands.literal("agarre").executes(c -> devourer(c, "agarre", 0)))
                                        .then(Commands.literal("reiniciar").executes(c -> devourer(c, "reiniciar", 0)))))));
    }

    private static void ok(CommandContext<CommandSourceStack> ctx, String text) {
        // Passing false keeps the feedback with the caller instead of broadcasting it to other
        // operators.
        ctx.getSource().sendSuccess(() -> Component.literal(text), false);
    }

    /** Builds a complete forging table for a plan: altar holding the plan, rune pillars and materials. */
    private static int forge(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        PlanType plan = PlanType.byId(StringArgumentType.getString(ctx, "plan"));
        ServerLevel level = player.serverLevel();
        // A null plan short-circuits the recipe lookup, so an unknown id and a plan with no recipe
        // both end in the same failure.
        var recipe = plan == null ? null : RuneForgingRecipe.forPlan(level, plan);
        if (recipe == null) {
            ctx.getSource().sendFailure(Component.literal("Plano desconocido"));
            return 0;
        }
        Direction facing = player.getDirection();
        // The altar sits five blocks ahead in the player's facing direction, at the height of the
        // player's feet.
        BlockPos altar = player.blockPosition().relative(facing, 5);
        // Clear and floor.
        for (BlockPos p : BlockPos.betweenClosed(altar.offset(-4, 0, -4), altar.offset(4, 3, 4))) {
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        }
        for (BlockPos p : BlockPos.betweenClosed(altar.offset(-4, -1, -4), altar.offset(4, -1, 4))) {
            level.setBlock(p, ModBlocks.CUSTODIAN_TILES.get().defaultBlockState(), 3);
        }
        // The Rune Forge Altar itself.
        level.setBlock(altar, ModBlocks.RUNE_FORGE_ALTAR.get().defaultBlockState(), 3);
        // The plan is stored only if the placed block actually produced the altar block entity.
        if (level.getBlockEntity(altar) instanceof RuneForgeAltarBlockEntity be) {
            be.setPlanDirect(RunePlanItem.create(plan));
        }
        // Pillars on the altar's ring at altar height, evenly spaced, holding the plan's runes.
        var ring = RuneForgeAltarBlockEntity.ring(altar).stream()
                .filter(pos -> pos.getY() == altar.getY()).toList();
        var runes = recipe.runes();
        // Spreads the pillars evenly around the ring. For example, 12 ring spots and 4 pillars
        // give a step of 3, so spots 0, 3, 6 and 9 are used. With zero pillars, the outer max
        // avoids dividing by zero and the loop never runs. With more pillars than spots, the step
        // is 1 and the modulo wraps, so later pillars land on spots already used.
        int step = Math.max(1, ring.size() / Math.max(1, recipe.pillars()));
        for (int i = 0; i < recipe.pillars(); i++) {
            BlockPos p = ring.get((i * step) % ring.size());
            level.setBlock(p, ModBlocks.RUNE_PILLAR.get().defaultBlockState(), 3);
            // Pillars beyond the recipe's rune list are placed empty. Rune i goes to pillar i.
            if (i < runes.size() && level.getBlockEntity(p) instanceof RunePillarBlockEntity pillar) {
                pillar.setRune(new ItemStack(runes.get(i).rune()));
            }
        }
        // Loose materials (first variant of each ingredient).
        for (RuneForgingRecipe.Material m : recipe.materials()) {
            // An ingredient that resolves to no items is skipped, so the player gets nothing for
            // it.
            ItemStack[] items = m.ingredient().getItems();
            if (items.length > 0) {
                // Takes a copy, so the ingredient's own stack is not resized.
                ItemStack stack = items[0].copyWithCount(m.count());
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
        }
        ok(ctx, "Forja montada para " + plan.id
                + ": clic derecho en el atril con la mano vacia (en supervivencia).");
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> ctx, String what)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Any word other than runas or esencias falls to the default branch, which hands out one
        // plan item for every plan type.
        switch (what) {
            case "runas" -> {
                for (RuneType t : RuneType.values()) {
                    // Eight of each rune, while the essence branch gives sixteen of each essence
                    // plus sixteen blank runes.
                    add(player, new ItemStack(t.rune(), 8));
                }
            }
            case "esencias" -> {
                for (RuneType t : RuneType.values()) {
                    add(player, new ItemStack(t.essence(), 16));
                }
                add(player, new ItemStack(ModItems.BLANK_RUNE.get(), 16));
            }
            default -> {
                for (PlanType p : PlanType.values()) {
                    add(player, RunePlanItem.create(p));
                }
            }
        }
        ok(ctx, "Entregado: " + what);
        return 1;
    }

    private static void add(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the stack, the stack is dropped in the world as it stands
        // after the attempt, so nothing is lost silently.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static int structure(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        ServerLevel level = player.serverLevel();
        // get returns an Optional, which is empty when no template exists under that id.
        ResourceLocation id = ResourceLocation.tryBuild("fortressgolem", "runic_dungeons/" + name);
        var template = id == null ? null : level.getStructureManager().get(id);
        if (template == null || template.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("Estructura desconocida: " + name));
            return 0;
        }
        // The position is four blocks ahead and one block down, so the template's origin lines up
        // with the floor under the player's line of sight.
        BlockPos at = player.blockPosition().relative(player.getDirection(), 4).below();
        // Default place settings apply no rotation or mirroring, and the same position is used as
        // both the origin and the pivot.
        template.get().placeInWorld(level, at, at, new StructurePlaceSettings(),
                level.random, 3);
        ok(ctx, "Colocada " + name + " en " + at.toShortString());
        return 1;
    }

    private static int star(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Progress lives on the server, so it is marked there first and then sent to the player's
        // client so both sides agree.
        CustodianProgress progress = CustodianProgress.get(player.server);
        progress.setDefeated(player.getUUID(), CustodianBoss.CUSTODIAN, true);
        progress.sync(player);
        // Removes the player's fortressgolem_star_set persistent key before handing over a fresh
        // Lunar Star.
        player.getPersistentData().remove("fortressgolem_star_set");
        add(player, new ItemStack(ModItems.LUNAR_STAR.get()));
        ok(ctx, "Estrella Lunar entregada y Primer Custodio marcado como vencido.");
        return 1;
    }

    private static int abyss(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // All teleport and arrival handling is left to AbyssTravel.enter.
        AbyssTravel.enter(player);
        ok(ctx, "Viajando al Abismo (plataforma de llegada; la arena esta al este, por el puente).");
        return 1;
    }

    /** Void Devourer lab: start, phase shortcuts, reset. Must be inside the Abyss dimension. */
    private static int devourer(CommandContext<CommandSourceStack> ctx, String action, int n)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // getLevel returns null when the Abyss level is not available, and the identity check also
        // rejects players standing in any other level.
        ServerLevel abyss = player.server.getLevel(AbyssManager.ABYSS);
        if (abyss == null || player.level() != abyss) {
            ctx.getSource().sendFailure(Component.literal("Usalo dentro del Abismo (/golem dev v13 abismo)."));
            return 0;
        }
        // Looks up the Devourer currently active in the Abyss. A null result means no fight is
        // running.
        VoidDevourerEntity boss = DevourerAltarBlockEntity.devourer(abyss);
        // Reset works with or without a live boss: it removes any boss, then schedules the arena
        // restore.
        if ("reiniciar".equals(action)) {
            if (boss != null) {
                boss.discard();
            }
            AbyssArena.scheduleRestore(abyss);
            ok(ctx, "Arena restaurandose.");
            return 1;
        }
        if ("iniciar".equals(action)) {
            // Starting is skipped when a boss already exists, so running iniciar twice never
            // spawns a second Devourer. The command reports success either way, though the message
            // differs.
            if (boss == null) {
                boss = DevourerAltarBlockEntity.start(abyss, true);
            }
            ok(ctx, boss != null ? "Pelea iniciada." : "No se pudo iniciar.");
            return 1;
        }
        // The remaining actions act on a live boss, so they fail here rather than reaching the
        // switch with null.
        if (boss == null) {
            ctx.getSource().sendFailure(Component.literal("No hay Devorador: /golem dev v13 devorador iniciar"));
            return 0;
        }
        switch (action) {
            case "fase" -> boss.devPhase(abyss, n);
            case "derrumbe" -> boss.devCollapse(abyss);
            case "coraza" -> boss.devArmor(abyss);
            case "agarre" -> boss.devGrab(abyss);
        }
        // Only fase passes a non-zero n, so only its message carries a number.
        ok(ctx, "Devorador: " + action + (n > 0 ? " " + n : ""));
        return 1;
    }
}
