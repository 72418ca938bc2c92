// Stand-in for Forge's net.minecraftforge.common.Tags, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge's common tags. Membership: ForgeHooks.isInTag(tag, value). */
public final class Tags {
    public static final class EntityTypes {
        /** forge:bosses; holds minecraft:ender_dragon and minecraft:wither as Forge's data does, plus any tag JSON. */
        public static final TagKey<EntityType<?>> BOSSES = tag("bosses");

        static {
            ForgeRegistries.ENTITY_TYPES.tags().addToTag(new ResourceLocation("forge", "bosses"),
                    new ResourceLocation("minecraft", "ender_dragon"), new ResourceLocation("minecraft", "wither"));
        }

        private static TagKey<EntityType<?>> tag(String name) {
            return TagKey.m_203882_(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("forge", name));
        }
    }
}
