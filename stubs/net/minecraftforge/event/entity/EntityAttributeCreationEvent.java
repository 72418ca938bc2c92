// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeCreationEvent, written from this mod's calls; not the real class.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus before any entity exists; put() stores default attributes into DefaultAttributes. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> added = new LinkedHashMap<>();

    public EntityAttributeCreationEvent() {
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        added.put(entity, map);
        DefaultAttributes.put(entity, map);
    }
}
