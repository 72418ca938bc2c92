package com.renmeza.fortressgolem.world;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Cambio de dimensión sin portal: deja a la entidad justo en {@code pos} con la rotación dada, sin
 * buscar ni crear portales. El sonido y el fundido los pone {@link RefugeTravel}.
 */
public class RefugeTeleporter implements ITeleporter {

    private final Vec3 pos;
    private final float yRot;
    private final float xRot;

    public RefugeTeleporter(Vec3 pos, float yRot, float xRot) {
        this.pos = pos;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    @Override
    public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        return new PortalInfo(pos, Vec3.f_82478_, yRot, xRot);
    }

    @Override
    public boolean playTeleportSound(ServerPlayer player, ServerLevel sourceWorld, ServerLevel destWorld) {
        return false;
    }
}
