package com.renmeza.fortressgolem.progress;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Chat lines the Golem speaks to its owner. */
public final class GolemVoice {
    private GolemVoice() {
    }

    /** Moments the Golem comments on; the line varies with the owner's Custodian stage. */
    public enum Moment {
        SUMMON,
        PORTAL,
        UPGRADE,
        CITY
    }

    /** Sends a moment's line for the owner's current stage. */
    public static void say(FortressGolemEntity golem, Moment moment) {
        ServerPlayer owner = owner(golem);
        if (owner == null) {
            return;
        }
        int stage = CustodianProgress.get(owner.f_8924_).stage(owner.m_20148_());
        send(golem, owner, "voice.fortressgolem." + moment.name().toLowerCase(Locale.ROOT) + "." + stage);
    }

    /** The Golem's line when a Custodian boss fight starts or ends. */
    public static void sayBoss(FortressGolemEntity golem, CustodianBoss boss, boolean start) {
        ServerPlayer owner = owner(golem);
        if (owner == null) {
            return;
        }
        send(golem, owner, "voice.fortressgolem.boss_" + (start ? "start" : "end") + "." + boss.id);
    }

    /** Sends an arbitrary voice line key to the owner. */
    public static void sayLine(FortressGolemEntity golem, String key) {
        ServerPlayer owner = owner(golem);
        if (owner != null) {
            send(golem, owner, key);
        }
    }

    /** The Golem's line when a boss's mechanism is restored. */
    public static void sayRestore(FortressGolemEntity golem, CustodianBoss boss) {
        ServerPlayer owner = owner(golem);
        if (owner != null) {
            send(golem, owner, "voice.fortressgolem.restore." + boss.id);
        }
    }

    private static void send(FortressGolemEntity golem, ServerPlayer owner, String key) {
        Component name = golem.m_5446_()
                .m_6881_()
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        Component line = Component.m_237115_(key)
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC);
        owner.m_213846_(Component.m_237110_("voice.fortressgolem.say", name, line));
    }

    /** The owner, only if it is a player in the same level as the Golem. */
    @Nullable
    private static ServerPlayer owner(FortressGolemEntity golem) {
        LivingEntity owner = golem.m_269323_();
        return owner instanceof ServerPlayer player && player.m_9236_() == golem.m_9236_() ? player : null;
    }
}
