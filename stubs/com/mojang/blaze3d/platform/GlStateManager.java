// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager, written from this mod's calls; not the real class.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE,
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE,
        ZERO
    }
}
