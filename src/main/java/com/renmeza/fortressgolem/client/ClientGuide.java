/*
 * Shows the golem guide by building a new GolemGuideScreen on each open() call.
 */
package com.renmeza.fortressgolem.client;

import net.minecraft.client.Minecraft;

/** Fachada cliente-only de la guía. */
public final class ClientGuide {
    private ClientGuide() {}

    public static void open() {
        Minecraft.m_91087_().m_91152_(new GolemGuideScreen());
    }
}
