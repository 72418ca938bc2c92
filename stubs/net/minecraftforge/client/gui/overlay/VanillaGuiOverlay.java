// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay, written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The game's own HUD elements, in drawing order; ids are minecraft:<lower-case name>. */
public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS,
    PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR,
    ITEM_NAME, SLEEP_FADE, POTION_ICONS, DEBUG_TEXT, FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT,
    SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(java.util.Locale.ROOT));
    private NamedGuiOverlay type;

    public ResourceLocation id() {
        return id;
    }

    /** The registered entry for this vanilla element. */
    public NamedGuiOverlay type() {
        if (type == null) type = new NamedGuiOverlay(id, null);
        return type;
    }
}
