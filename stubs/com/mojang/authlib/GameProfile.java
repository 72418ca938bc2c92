// Stand-in for Mojang authlib's GameProfile, written from this mod's calls; not the real class.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account identity: UUID and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }

    @Override public String toString() { return "GameProfile{" + id + ", " + name + "}"; }
}
