/*
 * Declares the client-side Forge config spec in a static initializer with four sections: music,
 * city, bossMusic and gauntlets. Each section holds on/off toggles plus volume or distance values
 * with bounds. The public static handles are assigned while the spec is being built, and SPEC is
 * built last, so every handle exists once the class loads. Values are read through these handles
 * after Forge loads the config file.
 */
package com.renmeza.fortressgolem.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Ajustes del cliente: música, neblina de la ciudad y efectos de los guanteletes.
 */
public final class ClientConfig {

    /**
     * Built last in the static block, from the same builder that defined every handle below.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue REFUGE_MUSIC;
    public static final ForgeConfigSpec.DoubleValue REFUGE_MUSIC_VOLUME;
    public static final ForgeConfigSpec.BooleanValue CITY_FOG;
    public static final ForgeConfigSpec.DoubleValue CITY_FOG_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue CITY_MUSIC;
    public static final ForgeConfigSpec.DoubleValue CITY_MUSIC_VOLUME;
    public static final ForgeConfigSpec.BooleanValue BOSS_MUSIC;
    public static final ForgeConfigSpec.DoubleValue BOSS_MUSIC_VOLUME;
    public static final ForgeConfigSpec.BooleanValue STRIKE_CINEMATIC;
    public static final ForgeConfigSpec.BooleanValue ULTI_BACKDROP;
    public static final ForgeConfigSpec.BooleanValue REDUCE_FLASHING;
    public static final ForgeConfigSpec.BooleanValue COLOSSUS_RED_TENSION;

    static {
        // Each push opens a section and its matching pop closes it; a missing pop would nest later
        // keys inside the previous section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The key enabled appears again under bossMusic without clashing, because the full paths
        // differ: music.enabled and bossMusic.enabled.
        b.comment("Musica del Refugio").push("music");
        REFUGE_MUSIC = b.comment("Reproducir la musica propia dentro del Refugio")
                .define("enabled", true);
        // The range is 0.0 to 1.0 with a default of 0.6; the city and boss volumes use the same
        // bounds with defaults of 0.7 and 0.8.
        REFUGE_MUSIC_VOLUME = b.comment("Volumen de la musica del Refugio (se multiplica por el volumen de Musica de las opciones)")
                .defineInRange("volume", 0.6, 0.0, 1.0);
        b.pop();

        b.comment("Ciudad Caida").push("city");
        CITY_FOG = b.comment("Neblina encantada al entrar en la Ciudad Caida")
                .define("fog", true);
        // Fog distance is bounded to 8 through 128 blocks, with a default of 28.
        CITY_FOG_DISTANCE = b.comment("Distancia de vision dentro de la neblina (bloques)")
                .defineInRange("fogDistance", 28.0, 8.0, 128.0);
        CITY_MUSIC = b.comment("Musica propia dentro de la Ciudad Caida (entra y sale con la neblina)")
                .define("music", true);
        CITY_MUSIC_VOLUME = b.comment("Volumen de la musica de la ciudad (se multiplica por el volumen de Musica de las opciones)")
                .defineInRange("musicVolume", 0.7, 0.0, 1.0);
        b.pop();

        b.comment("Musica de los jefes").push("bossMusic");
        BOSS_MUSIC = b.comment("Musica propia mientras peleas con un guardian (calla la de la ciudad)")
                .define("enabled", true);
        BOSS_MUSIC_VOLUME = b.comment("Volumen de la musica de los jefes (se multiplica por el volumen de Musica de las opciones)")
                .defineInRange("volume", 0.8, 0.0, 1.0);
        b.pop();

        b.comment("Guanteletes runicos").push("gauntlets");
        STRIKE_CINEMATIC = b.comment("Ver la cinematica con camara del Golpe runico (si no, el golpe se ve desde tu camara)")
                .define("strikeCinematic", true);
        ULTI_BACKDROP = b.comment("Durante las cinematicas de las ultis, el terreno se cambia por un fondo propio (sin cortes de terreno)")
                .define("ultiBackdrop", true);
        // This is the only toggle that defaults to false, so the full flashing effects stay on
        // unless the player turns this on.
        REDUCE_FLASHING = b.comment("Menos destellos: los fotogramas de impacto y los fogonazos se cambian por versiones suaves")
                .define("reduceFlashing", false);
        COLOSSUS_RED_TENSION = b.comment("Golpe del Coloso: los circulos y los rayos se vuelven rojos en la tension final")
                .define("colossusRedTension", true);
        b.pop();

        // Must come after the last pop, so that every section is closed before the spec is built.
        SPEC = b.build();
    }

    /**
     * The class only holds static values, so it cannot be instantiated.
     */
    private ClientConfig() {
    }
}
