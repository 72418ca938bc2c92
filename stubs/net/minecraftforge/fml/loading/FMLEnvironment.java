// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, written from this mod's calls; not the real class.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** The physical side this process plays. One process plays both sides here, so it defaults to CLIENT. */
public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
