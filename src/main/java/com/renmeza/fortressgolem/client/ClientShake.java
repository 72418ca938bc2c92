/*
 * Static shake state is set by add, counted down in onTick once per client tick, and read each
 * frame by onCamera. onCamera adds oscillating offsets to pitch, yaw and roll that shrink linearly
 * as ticks fall.
 */
package com.renmeza.fortressgolem.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side camera shake: a decaying pitch/yaw/roll jitter envelope. */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientShake {

    private static int ticks;
    private static int total;
    private static float strength;

    private ClientShake() {}

    /** Starts a new shake unless the one still running is stronger than {@code power}. */
    public static void add(float power, int duration) {
        // This is the current amplitude: strength scaled by the fraction of ticks left. Math.max
        // guards against a zero total. With strength 2, total 20 and 10 ticks left, it is 1, so
        // add(0.5, ...) is ignored while add(1.5, ...) restarts at full length. An equal power
        // also restarts the shake.
        float remaining = strength * (ticks / (float) Math.max(1, total));
        if (ticks > 0 && power < remaining) return;
        strength = power;
        ticks = duration;
        total = duration;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && ticks > 0) ticks--;
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        // Returns early when no shake is running or while m_91104_ is true.
        if (ticks <= 0 || Minecraft.m_91087_().m_91104_()) return;
        float t = (Minecraft.m_91087_().f_91073_ == null ? 0L : Minecraft.m_91087_().f_91073_.m_46467_())
                + (float) event.getPartialTick();
        float amp = strength * (ticks / (float) Math.max(1, total));
        // Each axis uses a different frequency, so the three offsets never move in step. Yaw is
        // scaled to 0.8 and roll to 0.5 of pitch's amplitude.
        event.setPitch(event.getPitch() + (float) Math.sin(t * 2.1f) * amp);
        event.setYaw(event.getYaw() + (float) Math.cos(t * 1.7f) * amp * 0.8f);
        event.setRoll(event.getRoll() + (float) Math.sin(t * 2.9f) * amp * 0.5f);
    }
}
