// Stand-in for Minecraft's CraftingBookCategory, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    /** The category named in a recipe's "category" field (MISC when absent or unknown). */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) {
            if (c.name.equals(name)) return c;
        }
        return MISC;
    }
}
