// Stand-in for Minecraft's CreativeModeTabs, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla creative tabs the mod adds to (ids are the SRG field names: no caller names them). */
public class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));

    public static final ResourceKey<CreativeModeTab> f_256731_ = key("f_256731_");
    public static final ResourceKey<CreativeModeTab> f_256776_ = key("f_256776_");
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("f_256788_");
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("f_256791_");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("f_256797_");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("f_256869_");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("f_256968_");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
    }

    /** Every tab key above, for the launcher to build each tab. */
    public static List<ResourceKey<CreativeModeTab>> allKeys() {
        return List.of(f_256731_, f_256776_, f_256788_, f_256791_, f_256797_, f_256869_, f_256968_);
    }
}
