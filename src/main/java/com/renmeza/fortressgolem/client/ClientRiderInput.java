/*
 * Turns key presses into server packets once per client tick. Mouse interactions made while
 * steering a Fortress Golem are rerouted as rider actions. The two rate gates are static fields
 * shared across all calls and reset only when game time moves backwards.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.network.AbilityPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RiderActionPacket;
import com.renmeza.fortressgolem.network.StormPackets;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rider input. The ability keys send ability packets to the server; while the player
 * steers a Fortress Golem, the vanilla attack and use keys are cancelled and sent as
 * rider actions instead (attack = light, use = stomp), rate-limited per key.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientRiderInput {

    /** Minimum game ticks between two rider action packets of the same kind. */
    private static final int RESEND_TICKS = 4;

    /**
     * Start values far below any game time, so the first press always passes the gap check.
     * Subtracting them from a non-negative game time stays within long range.
     */
    private static long lastAttack = -4611686018427387904L;
    private static long lastStomp = -4611686018427387904L;

    private ClientRiderInput() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a start and an end phase, so this filter makes the polling run once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Rider power keys.
        while (ModKeys.STORM.m_90859_()) {
            // Each loop repeats while m_90859_ returns true, so every queued press is handled in
            // the same tick. Storm is sent only when the local player's vehicle is a
            // FortressGolemEntity whose m_6688_ is that player.
            if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof FortressGolemEntity golem
                    && golem.m_6688_() == mc.f_91074_) {
                ModNetwork.CHANNEL.sendToServer(new StormPackets.Activate());
            }
        }
        // These four keys send whenever a local player exists, with no riding check here. The
        // ability travels as its enum ordinal, so reordering GolemAbility constants changes the
        // number each key sends.
        while (ModKeys.PILLAR.m_90859_()) {
            if (mc.f_91074_ != null) {
                ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(GolemAbility.PILLAR.ordinal()));
            }
        }
        while (ModKeys.AWAKEN.m_90859_()) {
            if (mc.f_91074_ != null) {
                ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(GolemAbility.AWAKEN.ordinal()));
            }
        }
        while (ModKeys.ROAR.m_90859_()) {
            if (mc.f_91074_ != null) {
                ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(GolemAbility.ROAR.ordinal()));
            }
        }
        while (ModKeys.LUNAR.m_90859_()) {
            if (mc.f_91074_ != null) {
                ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(GolemAbility.LUNAR.ordinal()));
            }
        }
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        // Outside of steering a golem, the event is left untouched and vanilla handles the key
        // normally.
        if (mc.f_91074_ == null || mc.f_91073_ == null
                || !(mc.f_91074_.m_20202_() instanceof FortressGolemEntity golem)
                || golem.m_6688_() != mc.f_91074_) {
            return;
        }
        // While steering the golem, interaction keys are swallowed, except pick-block.
        if (event.isPickBlock()) return;
        // Cancelling happens before the rate check, so a press that is throttled still never
        // reaches vanilla. With the swing disabled, no arm animation plays either.
        event.setCanceled(true);
        event.setSwingHand(false);
        long now = mc.f_91073_.m_46467_();

        // Reset the gates if the game time went backwards.
        if (lastAttack > now) lastAttack = -4611686018427387904L;
        if (lastStomp > now) lastStomp = -4611686018427387904L;

        // With RESEND_TICKS 4, an attack at tick 100 sends a packet, one at 102 is dropped, and
        // one at 104 sends again. Attack sends false and use sends true, each on its own gate.
        if (event.isAttack() && now - lastAttack >= RESEND_TICKS) {
            lastAttack = now;
            ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(false));
        } else if (event.isUseItem() && now - lastStomp >= RESEND_TICKS) {
            lastStomp = now;
            ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(true));
        }
    }
}
