// Stand-in for Minecraft's ItemStack, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

/** An item, a count and an optional NBT tag (damage lives in the tag as "Damage", as in the game). */
public final class ItemStack {
    /** The empty stack (air, count 0). */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = itemOf(item);
        this.count = count;
    }

    /** The Item behind an ItemLike: items are themselves, blocks map through their BlockItem. */
    @Nullable
    static Item itemOf(@Nullable ItemLike like) {
        if (like == null) return null;
        if (like instanceof Item i) return i;
        return BlockItem.byBlock(like);
    }

    // ---- item and count ----
    /** getItem. */
    public Item m_41720_() {
        return isEmptyInternal() ? Items.air() : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    /** getCount. */
    public int m_41613_() {
        return isEmptyInternal() ? 0 : count;
    }

    public int getCount() {
        return m_41613_();
    }

    /** setCount. */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** shrink. */
    public void m_41774_(int amount) {
        m_41764_(this.count - amount);
    }

    public void grow(int amount) {
        m_41764_(this.count + amount);
    }

    private boolean isEmptyInternal() {
        return this == f_41583_ || item == null || item == Items.air() || count <= 0;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return isEmptyInternal();
    }

    /** getMaxStackSize. */
    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public int getMaxStackSize() {
        return m_41741_();
    }

    /** is(Item). */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** split: takes up to n off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack out = m_255036_(n);
        m_41774_(n);
        return out;
    }

    /** copy. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** copyWithCount. */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        return m_255036_(count);
    }

    // ---- tag ----
    /** getTag (may be null). */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getTagElement: the named sub-compound or null. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement. */
    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    /** removeTagKey. */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
        }
    }

    // ---- damage ----
    public boolean isDamageableItem() {
        return !m_41619_() && m_41720_().getMaxDamage() > 0
                && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** hurtAndBreak: adds damage; when it reaches the maximum the callback runs and the stack breaks. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!isDamageableItem()) return;
        if (entity.m_9236_().m_5776_()) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    // ---- enchantments (stored as an "Enchantments" list of {id, lvl}) ----
    public boolean isEnchanted() {
        return !net.minecraft.world.item.enchantment.EnchantmentHelper.getEnchantments(this).isEmpty();
    }

    /** Forge: the level of the enchantment on this stack (0 when absent). */
    public int getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantment enchantment) {
        return net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(enchantment, this);
    }

    /** enchant: adds an enchantment at a level to this stack. */
    public void m_41663_(net.minecraft.world.item.enchantment.Enchantment enchantment, int level) {
        java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> map =
                net.minecraft.world.item.enchantment.EnchantmentHelper.getEnchantments(this);
        map.put(enchantment, level);
        net.minecraft.world.item.enchantment.EnchantmentHelper.setEnchantments(map, this);
    }

    // ---- name ----
    /** getHoverName: the item's name for this stack. */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    public Component getHoverName() {
        return m_41786_();
    }

    /**
     * getTooltipLines: the name, then the item's appendHoverText lines, then Forge's ItemTooltipEvent
     * (the mod's GolemiteTooltips listens to it).
     */
    public java.util.List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        net.minecraftforge.common.ForgeHooks.onItemTooltip(this, player, lines, flag);
        return lines;
    }

    // ---- attributes / tools ----
    /** getAttributeModifiers: the item's defaults for the slot. */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().m_7167_(slot);
    }

    /** isCorrectToolForDrops. */
    public boolean m_41735_(BlockState state) {
        return m_41720_().isCorrectToolForDrops(state);
    }

    // ---- save / load ----
    /** save: writes id, Count and tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of(CompoundTag): reads a stack written by save; unknown ids give the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        String idText = in.m_128461_("id");
        if (idText == null || idText.isEmpty()) return f_41583_;
        ResourceLocation id = new ResourceLocation(idText);
        Items.bootstrap();
        if (!ForgeRegistries.ITEMS.containsKey(id)) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    // ---- the game's use flows, delegating to the item ----
    /**
     * The game's right-click-in-air flow: refused (pass) while the player's cooldowns hold the item;
     * else Forge's RightClickItem event first (a cancelled event answers with its result), then the
     * item's m_7203_. Callers should not post RightClickItem again.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player.m_36335_().isOnCooldown(m_41720_())) return InteractionResultHolder.m_19098_(this);
        InteractionResult cancelled = net.minecraftforge.common.ForgeHooks.onItemRightClick(player, hand);
        if (cancelled != null) return new InteractionResultHolder<>(cancelled, this);
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    public void hurtEnemy(LivingEntity target, Player attacker) {
        if (m_41720_().m_7579_(this, target, attacker)) {
            // the game counts the use here (stats); nothing to record
        }
    }

    public boolean isFoil() {
        return m_41720_().m_5812_(this);
    }

    /** Same item and same tag (ignores count). */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
