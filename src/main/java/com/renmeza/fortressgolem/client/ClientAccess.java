/*
 * Reads the local player's position from the client instance and returns null when no player
 * exists.
 */
package com.renmeza.fortressgolem.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client-only game-state queries, kept apart from the common mod classes so those still load on a
 * dedicated server. This class must only ever be loaded on the client.
 */
public final class ClientAccess {
  /**
   * Private so this static helper is never instantiated.
   */
  private ClientAccess() {
  }

  /** The local player's position, or null if not in a world. */
  @Nullable
  public static Vec3 playerPos() {
    Minecraft mc = Minecraft.m_91087_();
    return mc.f_91074_ == null ? null : mc.f_91074_.m_20182_();
  }
}
