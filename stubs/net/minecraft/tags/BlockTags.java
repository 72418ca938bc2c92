// Stand-in for Minecraft's BlockTags, written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tag keys (ids are the SRG field names, as no caller shows the plain name). */
public final class BlockTags {
    static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "block"));

    public static final TagKey<Block> f_13029_ = vanilla("f_13029_");
    public static final TagKey<Block> f_13033_ = vanilla("f_13033_");
    public static final TagKey<Block> f_13041_ = vanilla("f_13041_");
    public static final TagKey<Block> f_13061_ = vanilla("f_13061_");
    /** the log tag (an axe fells trees of it) */
    public static final TagKey<Block> f_13106_ = vanilla("f_13106_");
    public static final TagKey<Block> f_144274_ = vanilla("f_144274_");
    public static final TagKey<Block> f_278394_ = vanilla("f_278394_");

    private static TagKey<Block> vanilla(String name) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", name));
    }

    /** Forge's BlockTags.create */
    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.m_203882_(REGISTRY, location);
    }
}
