/*
 * Adds "/golem progreso" for reading and overriding a player's custodian progression. It is gated
 * at the progreso node by source.m_6761_(2). Without a player argument it shows the caller's own
 * progress. With a player it can show, reset, mark a boss defeated or undefeated, or flag nearby
 * golems as legacy candidates. State lives in CustodianProgress, fetched per server. Every write
 * is followed by sync to the player, and then by show, so the command result is the player's
 * resulting stage.
 */
package com.renmeza.fortressgolem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;

import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

/** {@code /golem progreso}: read and override custodian progression. */
public final class ProgressCommands {

    private ProgressCommands() {}

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Boss suggestions come from CustodianBoss ids, but StringArgumentType.word accepts any
        // word, which is why set must check the id itself.
        dispatcher.register(Commands.m_82127_("golem")
                .then(Commands.m_82127_("progreso")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> show(ctx, ctx.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> show(ctx, EntityArgument.m_91474_(ctx, "player")))
                                .then(Commands.m_82127_("reiniciar")
                                        .executes(ProgressCommands::reset))
                                .then(Commands.m_82127_("maldicion")
                                        .executes(ProgressCommands::curse))
                                .then(Commands.m_82129_("boss", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(CustodianBoss.values()).map(b -> b.id), builder))
                                        .then(Commands.m_82129_("defeated", BoolArgumentType.bool())
                                                .executes(ProgressCommands::set))))));
    }

    // ── Subcomandos ────────────────────────────────────

    private static int show(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Builds the defeated list by wrapping the previous component and appending ", " before
        // every boss except the first. For example, defeating the first and third boss gives
        // "first, third" in enum order.
        CustodianProgress progress = CustodianProgress.get(player.f_8924_);
        Component defeated = Component.m_237119_();
        boolean any = false;
        for (CustodianBoss boss : CustodianBoss.values()) {
            if (progress.hasDefeated(player.m_20148_(), boss)) {
                defeated = Component.m_237119_()
                        .m_7220_(defeated)
                        .m_130946_(any ? ", " : "")
                        .m_7220_(boss.displayName());
                any = true;
            }
        }

        // When nothing is defeated, the list is replaced by a "none" key so the message never
        // shows an empty slot.
        Component result = any ? defeated : Component.m_237115_("commands.fortressgolem.progress.none");
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "commands.fortressgolem.progress.show",
                player.m_5446_(), progress.stage(player.m_20148_()), result), false);
        // Returns the stage as the command result, so callers and set/reset report the stage, not
        // a count.
        return progress.stage(player.m_20148_());
    }

    private static int set(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Resolver los argumentos
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        // byId returns null for a typed id that matches no boss. This is reported as unknown and
        // nothing is written.
        CustodianBoss boss = CustodianBoss.byId(StringArgumentType.getString(ctx, "boss"));
        if (boss == null) {
            ctx.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.progress.unknown"));
            return 0;
        }

        // Guardar el resultado
        boolean defeated = BoolArgumentType.getBool(ctx, "defeated");
        CustodianProgress progress = CustodianProgress.get(player.f_8924_);
        // The write happens first and sync follows, so the player receives the already updated
        // state.
        progress.setDefeated(player.m_20148_(), boss, defeated);
        progress.sync(player);

        // Re-displays the player's progress after the change and returns the new stage.
        return show(ctx, player);
    }

    /**
     * {@code /golem progreso <player> maldicion}: marks the player's living golems
     * within 32 blocks as legacy candidates.
     */
    private static int curse(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        // The box is the player's bounding box grown by 32 in every direction. Only golems passing
        // m_6084_ and m_21830_ with this player are kept.
        List<FortressGolemEntity> bound = player.m_284548_().m_6443_(
                FortressGolemEntity.class,
                player.m_20191_().m_82400_(32.0),
                g -> g.m_6084_() && g.m_21830_(player));

        // Only sets the flag to true; nothing here clears it again.
        bound.forEach(g -> g.setLegacyCandidate(true));

        // The message and the result both give the number of golems flagged, and the message is
        // sent even when that number is 0.
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "commands.fortressgolem.progress.curse", bound.size()), false);
        return bound.size();
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        CustodianProgress progress = CustodianProgress.get(player.f_8924_);
        // Clears all stored progress for this player's UUID, then syncs and shows it, so the
        // result is the stage after the reset.
        progress.reset(player.m_20148_());
        progress.sync(player);
        return show(ctx, player);
    }
}
