/*
 * Holds the two storm records. Activate has no payload: its server handler, queued onto the main
 * thread, calls golem.riderStorm only when the sender rides a FortressGolemEntity whose m_6688_ is
 * that same player. Cooldown sends readyIn, cooldownTotal and activeTotal in that order, and its
 * client handler forwards them to GolemRiderHud.setStormCooldown.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.GolemRiderHud;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Storm networking. The activation request goes client→server; the cooldown
 * sync comes server→client and drives the rider HUD.
 */
public final class StormPackets {
    private StormPackets() {}

    /** Client → server: the rider asks the golem it controls to storm. */
    public record Activate() {
        public static void encode(Activate packet, FriendlyByteBuf buf) {}

        public static Activate decode(FriendlyByteBuf buf) {
            return new Activate();
        }

        public static void handle(Activate packet, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // Without a sender there is no rider to check, so the queued work ends here.
                if (player == null) {
                    return;
                }
                Entity vehicle = player.m_20202_();
                // The pattern match fails when the player rides nothing or rides another entity
                // type. The identity check then limits the storm to the player the golem returns
                // from m_6688_, so any other rider of the golem cannot trigger it.
                if (vehicle instanceof FortressGolemEntity golem && golem.m_6688_() == player) {
                    golem.riderStorm(player);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Server → client: storm cooldown and active timings for the rider HUD. */
    public record Cooldown(int readyIn, int cooldownTotal, int activeTotal) {
        public static void encode(Cooldown packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.readyIn);
            buf.m_130130_(packet.cooldownTotal);
            buf.m_130130_(packet.activeTotal);
        }

        public static Cooldown decode(FriendlyByteBuf buf) {
            // The three reads fill readyIn, cooldownTotal and activeTotal in the same order encode
            // wrote them, and swapping the order here would mix up the HUD timings.
            return new Cooldown(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(Cooldown packet, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GolemRiderHud.setStormCooldown(
                            packet.readyIn, packet.cooldownTotal, packet.activeTotal)));
            context.get().setPacketHandled(true);
        }
    }
}
