// Stand-in for Minecraft's ClientboundHurtAnimationPacket, written from this mod's calls; not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

/** "This entity flinched": its id, as plain data. */
public class ClientboundHurtAnimationPacket implements Packet<ClientGamePacketListener> {
    private final int id;

    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this.id = entity.m_19879_();
    }
}
