// Stand-in for Minecraft's SoundSource, written from this mod's calls; not the real class.
package net.minecraft.sounds;

/** Sound categories (volume sliders). */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) { this.name = name; }
}
