/*
 * Runs once per client tick to turn key presses into wing actions for the local player while they
 * glide with the wings worn: sneak brakes, jump flaps if wing energy allows, and a fresh sprint
 * press starts a boost. Each change of the held flap/brake flags, and each boost start, goes both
 * to EclipseWingsLayer for the local animation and to the server as a WingsPackets.Action. The
 * velocity change itself is applied here through boost, flap or brake. Four static fields carry
 * state from tick to tick: the last sprint state, the boost cooldown, the ticks left in the boost,
 * and the last flags sent.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.item.WingUpgrades;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingsPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clientside wings control. While gliding, the jump key flaps, the sneak key brakes and a
 * sprint key press starts a boost; the local motion is applied here and each action is
 * sent to the server as a packet.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class EclipseWingsControl {

    private EclipseWingsControl() {
    }

    /**
     * Sprint key state from the previous tick; a boost starts only on an up-to-down change, so
     * holding sprint never starts a second boost.
     */
    private static boolean sprintWas;
    /**
     * Ticks before another boost may start; it counts down on every unpaused tick with a player,
     * whether gliding or not.
     */
    private static int boostCooldown;
    /**
     * Ticks left in the current boost; while positive, the boost replaces flapping for that tick.
     */
    private static int boostTicks;
    /**
     * Flags last sent (bit 0 flap, bit 1 brake); it starts at 0, so nothing is sent until a key
     * first changes the state.
     */
    private static int sentFlags;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the logic runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.m_91104_()) return;
        if (boostCooldown > 0) boostCooldown--;

        boolean gliding = mc.f_91080_ == null && player.m_21255_() && EclipseWingsItem.isWearing(player);
        boolean sprint = mc.f_91066_.f_92091_.m_90857_();

        // Brake takes precedence over flapping; flapping also needs spendable wing energy.
        boolean braking = gliding && mc.f_91066_.f_92090_.m_90857_();
        boolean flapping = gliding && !braking && mc.f_91066_.f_92089_.m_90857_() && GolemiteHud.wingsCanSpend(1);

        // Send the held flap/brake flags to the local layer and the server whenever they change.
        int flags = (flapping ? 1 : 0) | (braking ? 2 : 0);
        if (flags != sentFlags) {
            sentFlags = flags;
            EclipseWingsLayer.onFx(player, 2, flags);
            ModNetwork.CHANNEL.sendToServer(new WingsPackets.Action(2, flags));
        }
        // The boost cost is multiplied by 20 and rounded before the energy check, e.g. a cost of
        // 1.5 needs 30 spendable units; the cooldown is scaled by the worn upgrade factor and
        // rounded.
        if (gliding && !braking && sprint && !sprintWas && boostCooldown <= 0 && boostTicks <= 0
                && GolemiteHud.wingsCanSpend((int) Math.round(GolemConfig.ECLIPSE_BOOST_COST.get() * 20))) {
            boostTicks = GolemConfig.seconds(GolemConfig.ECLIPSE_BOOST_SECONDS);
            boostCooldown = Math.round(GolemConfig.seconds(GolemConfig.ECLIPSE_BOOST_COOLDOWN)
                    * WingUpgrades.boostCooldown(WingUpgrades.worn(player)));
            EclipseWingsLayer.onFx(player, 1, boostTicks);
            ModNetwork.CHANNEL.sendToServer(new WingsPackets.Action(1, 0));
        }

        if (boostTicks > 0) {
            // The boost ends early once gliding stops or braking starts; because the decrement
            // comes first, a boost of N ticks pushes on N-1 of them.
            boostTicks = player.m_21255_() && !braking ? boostTicks - 1 : 0;
            if (boostTicks > 0) boost(player);
        } else if (flapping) {
            flap(player);
        }
        if (braking) brake(player);
        // Stored last so the next tick can detect a new press.
        sprintWas = sprint;
    }

    /** Boost: pushes along the look vector and steers the velocity toward the boost speed
     *  in the look direction. */
    private static void boost(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 v = player.m_20184_();
        double target = GolemConfig.ECLIPSE_BOOST_SPEED.get()
                * WingUpgrades.boostSpeed(WingUpgrades.worn(player));
        // Each component gets a fixed 0.08 push along the look vector plus 12% of its gap to
        // look*target; e.g. looking along x with target 2 and vx 1, vx grows by 0.08 + 0.12 = 0.2.
        player.m_20256_(v.m_82520_(look.f_82479_ * 0.08 + (look.f_82479_ * target - v.f_82479_) * 0.12,
                look.f_82480_ * 0.08 + (look.f_82480_ * target - v.f_82480_) * 0.12,
                look.f_82481_ * 0.08 + (look.f_82481_ * target - v.f_82481_) * 0.12));
    }

    /** Brake: scales the velocity down (by at most 60%); a fall faster than 0.08 is eased
     *  toward that speed instead. */
    private static void brake(LocalPlayer player) {
        Vec3 v = player.m_20184_();
        double keep = 1.0 - Math.min(0.6, GolemConfig.ECLIPSE_BRAKE.get()
                * WingUpgrades.brake(WingUpgrades.worn(player)));
        // A fall of -0.5 becomes -0.5 + 0.42*0.4 = -0.332, while horizontal speed is only scaled
        // by keep; e.g. a brake product of 0.3 keeps 70%.
        double y = v.f_82480_ < -0.08 ? v.f_82480_ + (-0.08 - v.f_82480_) * 0.4 : v.f_82480_ * keep;
        player.m_20334_(v.f_82479_ * keep, y, v.f_82481_ * keep);
    }

    /** Flap: pushes along the look vector, never beyond the flap maximum speed along it. */
    private static void flap(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 v = player.m_20184_();
        float upgrade = WingUpgrades.flap(WingUpgrades.worn(player));
        double max = GolemConfig.ECLIPSE_FLAP_MAX_SPEED.get() * upgrade;
        // The dot product with the look vector; the push is capped at the remaining gap, e.g. max
        // 1.2, along 1.0 and thrust 0.5 give a push of 0.2.
        double along = v.m_82526_(look);
        if (along >= max) return;
        double push = Math.min(GolemConfig.ECLIPSE_FLAP_THRUST.get() * upgrade, max - along);
        player.m_20256_(v.m_82549_(look.m_82490_(push)));
    }
}
