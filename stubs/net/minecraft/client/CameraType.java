// Stand-in for Minecraft's net.minecraft.client.CameraType, written from this mod's calls; not the real class.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() { return firstPerson; }
}
