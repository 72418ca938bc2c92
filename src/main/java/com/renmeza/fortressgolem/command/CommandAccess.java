package com.renmeza.fortressgolem.command;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Access rule for the golem commands: operators, or players in creative mode. */
public final class CommandAccess {
    public static final Predicate<CommandSourceStack> CREATIVE_OR_OP =
            source -> source.m_6761_(2)
                    || (source.m_230896_() != null && source.m_230896_().m_7500_());

    private CommandAccess() {}

    /** Resends the command tree so the creative check is evaluated again. */
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.f_8924_.execute(() -> player.f_8924_.m_129892_().m_82095_(player));
        }
    }
}
