// Stand-in for Minecraft's BlockSetType, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

/** A named set of door and trapdoor behaviour (sounds, opening by hand); here only its name. */
public record BlockSetType(String name) {
}
