/*
 * Declares the mod's sound events and queues each one for registration in the fortressgolem
 * namespace through a single deferred register. Every constant is created by register, which pairs
 * the name with a supplier that builds the sound event only when registration runs, so the
 * RegistryObject fields hold no sound before then. The constants fall into golem, gauntlet, runic
 * forge and music groups. The name passed to register is the full path, so "golem.kneel" becomes
 * fortressgolem:golem.kneel.
 */
package com.renmeza.fortressgolem.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {}

    /**
     * Must stay above every constant: static fields initialise in textual order and register reads
     * SOUNDS, so moving this lower would leave it null when the first constant is built.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fortressgolem");

    // Golem
    public static final RegistryObject<SoundEvent> GOLEM_KNEEL = register("golem.kneel");
    public static final RegistryObject<SoundEvent> GOLEM_MY_LORD = register("golem.my_lord");
    public static final RegistryObject<SoundEvent> GOLEM_CHEST_OPEN = register("golem.chest_open");
    public static final RegistryObject<SoundEvent> GOLEM_CHEST_CLOSE = register("golem.chest_close");
    public static final RegistryObject<SoundEvent> GOLEM_PORTAL_OPEN = register("golem.portal_open");
    public static final RegistryObject<SoundEvent> GOLEM_PORTAL_AMBIENT = register("golem.portal_ambient");
    public static final RegistryObject<SoundEvent> GOLEM_PORTAL_ENTER = register("golem.portal_enter");
    public static final RegistryObject<SoundEvent> GOLEM_STOMP = register("golem.stomp");

    // Rune Gauntlets / ultimate
    public static final RegistryObject<SoundEvent> GAUNTLET_CHARGE = register("gauntlet.charge");
    public static final RegistryObject<SoundEvent> GAUNTLET_WHIP = register("gauntlet.whip");
    public static final RegistryObject<SoundEvent> GAUNTLET_IMPACT = register("gauntlet.impact");
    public static final RegistryObject<SoundEvent> GAUNTLET_EXPLOSION = register("gauntlet.explosion");
    public static final RegistryObject<SoundEvent> GAUNTLET_CIRCLES = register("gauntlet.circles");
    public static final RegistryObject<SoundEvent> GAUNTLET_TENSION = register("gauntlet.tension");

    // Runic Forge
    public static final RegistryObject<SoundEvent> FORGE_PLACE_RUNE = register("forge.place_rune");
    public static final RegistryObject<SoundEvent> FORGE_START = register("forge.start");
    public static final RegistryObject<SoundEvent> FORGE_CHARGE = register("forge.charge");
    public static final RegistryObject<SoundEvent> FORGE_COMPLETE = register("forge.complete");

    // Music
    public static final RegistryObject<SoundEvent> MUSIC_ABYSS = register("music.abyss");
    public static final RegistryObject<SoundEvent> MUSIC_DEVOURER = register("music.devourer_theme");
    public static final RegistryObject<SoundEvent> MUSIC_REFUGIO = register("music.refugio");
    public static final RegistryObject<SoundEvent> MUSIC_FALLEN_CITY = register("music.fallen_city");
    public static final RegistryObject<SoundEvent> MUSIC_ARCHITECT = register("music.architect");
    public static final RegistryObject<SoundEvent> MUSIC_SHADOW = register("music.shadow");
    public static final RegistryObject<SoundEvent> MUSIC_CUSTODIAN = register("music.custodian");

    /**
     * Adds a lazy entry under name and returns its handle, so names must be unique across the
     * whole class because they all share one register and one namespace.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("fortressgolem", name)));
    }

}
