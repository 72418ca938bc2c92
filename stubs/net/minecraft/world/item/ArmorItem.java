// Stand-in for Minecraft's ArmorItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/** Armor worn in the type's slot: durability, defense, toughness and knockback resistance from the material. */
public class ArmorItem extends Item {
    private static final Map<Type, UUID> MODIFIER_IDS = new EnumMap<>(Map.of(
            Type.BOOTS, UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"),
            Type.LEGGINGS, UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
            Type.CHESTPLATE, UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
            Type.HELMET, UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")));

    protected final ArmorItem.Type type;
    protected final ArmorMaterial material;
    private final int defense;
    private final float toughness;
    private final float knockbackResistance;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(withDurability(material, type, properties));
        this.material = material;
        this.type = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.knockbackResistance = material.m_6649_();
        UUID id = MODIFIER_IDS.get(type);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (knockbackResistance > 0) {
            builder.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance", knockbackResistance, AttributeModifier.Operation.ADDITION));
        }
        this.modifiers = builder.build();
    }

    private static Item.Properties withDurability(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        if (properties.maxDamage <= 0) properties.m_41503_(material.m_266425_(type));
        return properties;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        Ingredient ingredient = material.m_6230_();
        return (ingredient != null && ingredient.test(repair)) || super.m_6832_(stack, repair);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == type.getSlot() ? modifiers : super.m_7167_(slot);
    }

    /** use: puts the held piece on; what was worn comes back into the hand. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = type.getSlot();
        ItemStack worn = player.m_6844_(slot);
        // This stub refuses only an identical worn stack; the game also refuses to swap when the
        // worn piece carries the curse of binding.
        if (ItemStack.isSameItemSameTags(held, worn)) return InteractionResultHolder.m_19098_(held);
        ItemStack back = worn.m_41777_();
        player.m_8061_(slot, held.m_41777_());
        // the hand is emptied; the caller puts the returned stack (what was worn, if anything) in the hand
        if (!level.m_5776_()) held.m_41764_(0);
        return InteractionResultHolder.m_19092_(back.m_41619_() ? held : back, level.m_5776_());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot getSlot() { return slot; }
    }
}
