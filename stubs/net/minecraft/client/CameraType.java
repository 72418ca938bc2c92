// Stand-in for Minecraft's net.minecraft.client.CameraType, written from this mod's calls; not the real class.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() { return firstPerson; }
    public boolean m_90612_() { return firstPerson; }

    public boolean isMirrored() { return mirrored; }
    public boolean m_90613_() { return mirrored; }

    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
    public CameraType m_90614_() { return cycle(); }
}
