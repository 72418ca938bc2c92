// Stand-in for Minecraft's ParticleTypes, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla particle type constants, registered in the particle store (ids by SRG field name where no caller shows the plain name). */
public final class ParticleTypes {
    /**
     * Each type here is registered under its SRG field name, such as minecraft:f_123744_, so
     * looking one up by its vanilla id finds nothing, unlike Minecraft, where every particle type
     * has a plain id.
     */
    public static final SimpleParticleType f_123744_ = register("f_123744_", new SimpleParticleType(false, "f_123744_"));
    public static final SimpleParticleType f_123745_ = register("f_123745_", new SimpleParticleType(false, "f_123745_"));
    public static final SimpleParticleType f_123746_ = register("f_123746_", new SimpleParticleType(false, "f_123746_"));
    public static final SimpleParticleType f_123747_ = register("f_123747_", new SimpleParticleType(false, "f_123747_"));
    public static final SimpleParticleType f_123748_ = register("f_123748_", new SimpleParticleType(false, "f_123748_"));
    public static final SimpleParticleType f_123750_ = register("f_123750_", new SimpleParticleType(false, "f_123750_"));
    /** the item particle */
    public static final ParticleType<ItemParticleOption> f_123752_ = register("item", new ParticleType<>(false, "item"));
    public static final SimpleParticleType f_123754_ = register("f_123754_", new SimpleParticleType(false, "f_123754_"));
    public static final SimpleParticleType f_123755_ = register("f_123755_", new SimpleParticleType(false, "f_123755_"));
    public static final SimpleParticleType f_123756_ = register("f_123756_", new SimpleParticleType(false, "f_123756_"));
    public static final SimpleParticleType f_123759_ = register("f_123759_", new SimpleParticleType(false, "f_123759_"));
    public static final SimpleParticleType f_123760_ = register("f_123760_", new SimpleParticleType(false, "f_123760_"));
    public static final SimpleParticleType f_123762_ = register("f_123762_", new SimpleParticleType(false, "f_123762_"));
    public static final SimpleParticleType f_123765_ = register("f_123765_", new SimpleParticleType(false, "f_123765_"));
    public static final SimpleParticleType f_123766_ = register("f_123766_", new SimpleParticleType(false, "f_123766_"));
    public static final SimpleParticleType f_123767_ = register("f_123767_", new SimpleParticleType(false, "f_123767_"));
    public static final SimpleParticleType f_123771_ = register("f_123771_", new SimpleParticleType(false, "f_123771_"));
    public static final SimpleParticleType f_123777_ = register("f_123777_", new SimpleParticleType(false, "f_123777_"));
    public static final SimpleParticleType f_123789_ = register("f_123789_", new SimpleParticleType(false, "f_123789_"));
    public static final SimpleParticleType f_123790_ = register("f_123790_", new SimpleParticleType(false, "f_123790_"));
    /** the block particle */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false, "block"));
    public static final SimpleParticleType f_123796_ = register("f_123796_", new SimpleParticleType(false, "f_123796_"));
    public static final SimpleParticleType f_123797_ = register("f_123797_", new SimpleParticleType(false, "f_123797_"));
    public static final SimpleParticleType f_123809_ = register("f_123809_", new SimpleParticleType(false, "f_123809_"));
    public static final SimpleParticleType f_123810_ = register("f_123810_", new SimpleParticleType(false, "f_123810_"));
    public static final SimpleParticleType f_123812_ = register("f_123812_", new SimpleParticleType(false, "f_123812_"));
    public static final SimpleParticleType f_123813_ = register("f_123813_", new SimpleParticleType(false, "f_123813_"));
    /** the falling_dust particle */
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false, "falling_dust"));
    public static final SimpleParticleType f_175821_ = register("f_175821_", new SimpleParticleType(false, "f_175821_"));
    public static final SimpleParticleType f_175827_ = register("f_175827_", new SimpleParticleType(false, "f_175827_"));
    public static final SimpleParticleType f_175828_ = register("f_175828_", new SimpleParticleType(false, "f_175828_"));
    public static final SimpleParticleType f_175830_ = register("f_175830_", new SimpleParticleType(false, "f_175830_"));
    public static final SimpleParticleType f_175831_ = register("f_175831_", new SimpleParticleType(false, "f_175831_"));
    public static final SimpleParticleType f_175834_ = register("f_175834_", new SimpleParticleType(false, "f_175834_"));
    public static final SimpleParticleType f_235898_ = register("f_235898_", new SimpleParticleType(false, "f_235898_"));
    public static final SimpleParticleType f_235902_ = register("f_235902_", new SimpleParticleType(false, "f_235902_"));
    /** PORTAL (official name, AbyssPortalBlock) */
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false, "portal"));
    /** the dust particle */
    public static final ParticleType<DustParticleOptions> f_123811_ = register("dust", new ParticleType<>(false, "dust"));

    /** Registers the type in the particle type store as minecraft:<name>. */
    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
