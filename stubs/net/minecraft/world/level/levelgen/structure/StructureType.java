// Stand-in for Minecraft's StructureType, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

/** A kind of structure: its codec (the mod registers these as lambdas). */
@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
