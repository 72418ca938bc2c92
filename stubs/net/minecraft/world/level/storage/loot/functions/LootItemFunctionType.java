// Stand-in for Minecraft's LootItemFunctionType, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.Serializer;

/** A registered kind of loot function: its serializer. Registered by id (loot JSON "function"). */
public class LootItemFunctionType {
    private final Serializer<? extends LootItemFunction> serializer;

    public LootItemFunctionType(Serializer<? extends LootItemFunction> serializer) {
        this.serializer = serializer;
    }

    public Serializer<? extends LootItemFunction> getSerializer() {
        return serializer;
    }
}
