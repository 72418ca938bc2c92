/*
 * Listens on the client for attack key presses and, when m_6144_ is true for f_74_ holder...
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shift + M1 com o relicário na mão (sem montar o golem) abre o ecrã de controlo do golem. */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientReliquaryInput {

    private ClientReliquaryInput() {}

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only attack presses count; a null f_91074_ or a non-null f_91080_ ends the handler
        // early, so the later calls never dereference null.
        if (!event.isAttack() || mc.f_91074_ == null || mc.f_91080_ != null) return;
        if (!mc.f_91074_.m_6144_()) return;
        if (mc.f_91074_.m_20202_() instanceof FortressGolemEntity) return;
        if (mc.f_91074_.m_21205_().m_150930_(ModItems.GOLEM_RELIQUARY.get())) {
            // Cancelling the event and turning off the swing keep the press from also acting as a
            // normal attack when the screen opens.
            event.setCanceled(true);
            event.setSwingHand(false);
            mc.m_91152_(new GolemControlScreen());
        }
    }
}
