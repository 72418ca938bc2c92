// Stand-in for Minecraft's Player, written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: inventory (36 + armor + offhand), abilities, game mode (survival / creative / adventure /
 * spectator), experience, item cooldowns, and the chat and action-bar lines it receives, kept in order
 * so they can be read and printed.
 */
public abstract class Player extends LivingEntity {
    /** Forge's key of the persistent-data compound a respawned player keeps. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;            // inventoryMenu
    public AbstractContainerMenu containerMenu;          // containerMenu
    private String gameMode = "survival";
    private boolean fallFlying;
    private int fallFlyTicks;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private final List<String> chatLog = new ArrayList<>();
    private int chatRead;
    private final List<Component> systemMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory, true, this);
        // The game starts containerMenu as the player's inventory menu; this stub leaves it null,
        // so callers reading it here must check for null.
        this.containerMenu = null;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public Player(Level level) {
        this(level, BlockPos.f_121853_, 0.0F, new GameProfile(UUID.randomUUID(), "Player"));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1).add(Attributes.f_22283_);
    }

    // ---- identity / state -----------------------------------------------------------------------
    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public float m_36336_() { return 0.0F; }
    @Override public Component m_7755_() { return m_7770_() != null ? m_7770_() : Component.m_237113_(gameProfile.getName()); }

    /** The game mode by name: survival, creative, adventure or spectator; sets the abilities to match. */
    public void setGameModeName(String mode) {
        this.gameMode = mode;
        boolean creative = mode.equals("creative"), spectator = mode.equals("spectator");
        abilities.setInstabuild(creative);
        abilities.invulnerable = creative || spectator;
        abilities.f_35936_ = creative || spectator;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        abilities.f_35935_ = spectator || abilities.f_35935_;
        abilities.mayBuild = !mode.equals("adventure") && !spectator;
        m_6885_();
    }
    public String getGameModeName() { return gameMode; }
    public boolean m_7500_() { return gameMode.equals("creative"); }
    @Override public boolean m_5833_() { return gameMode.equals("spectator"); }
    /** onUpdateAbilities: nothing to send here. */
    public void m_6885_() {}

    // ---- chat -----------------------------------------------------------------------------------
    /** sendSystemMessage: recorded as a chat line. */
    @Override
    public void m_213846_(Component message) {
        // The game sends these messages to the client; this stub only records them, in
        // systemMessages and chatLog.
        systemMessages.add(message);
        synchronized (chatLog) { chatLog.add(message.getString()); }
    }
    /** displayClientMessage(message, actionBar): recorded as a chat line or an "[action bar]" line. */
    public void m_5661_(Component message, boolean actionBar) {
        if (!actionBar) { m_213846_(message); return; }
        synchronized (chatLog) { chatLog.add("[action bar] " + message.getString()); }
    }
    /** Every line received so far (chat and action bar), in order. */
    public List<String> getChatLog() { synchronized (chatLog) { return Collections.unmodifiableList(new ArrayList<>(chatLog)); } }
    /** The lines received since the last call (what a launcher prints between commands). */
    public List<String> drainNewChat() {
        synchronized (chatLog) {
            List<String> out = new ArrayList<>(chatLog.subList(chatRead, chatLog.size()));
            chatRead = chatLog.size();
            return out;
        }
    }
    public List<Component> getSystemMessages() { return Collections.unmodifiableList(systemMessages); }

    // ---- equipment through the inventory ---------------------------------------------------------
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, s);
            case OFFHAND -> inventory.offhand.set(0, s);
            default -> inventory.armor.set(slot.getIndex(), s);
        }
    }

    /**
     * Always the right arm; the game reads the main arm from the player's settings.
     */
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    /** drop(stack, includeThrower): throws the stack in front of the player as an item entity. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        // The game uses includeThrowerName to record the thrower and adds a random spread to the
        // throw; this stub ignores the flag and throws flat at 0.3 with a fixed 0.1 upward.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, 0.1, look.f_82481_ * 0.3);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return m_36176_(stack, includeThrowerName); }

    /** attack(target): Forge's AttackEntityEvent first; then a hit with the attack-damage attribute. */
    public void attack(Entity target) {
        if (!net.minecraftforge.common.ForgeHooks.onPlayerAttackTarget(this, target)) return;
        // Unlike the game, there is no attack-strength scaling, critical hit, sweep, sprint
        // knockback or enchantment bonus; the hit is the bare attack-damage attribute.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float kb = getAttributes().hasAttribute(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0.0F;
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            if (target instanceof LivingEntity living) {
                double yaw = Math.toRadians(m_146908_());
                if (kb > 0.0F) living.m_147240_(kb * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                ItemStack held = m_21205_();
                if (!held.m_41619_()) held.hurtEnemy(living, this);
            }
        }
        m_6674_(InteractionHand.MAIN_HAND);
    }

    /** interactOn(entity, hand): Forge's EntityInteract event first, then the entity's own interaction. */
    public net.minecraft.world.InteractionResult interactOn(Entity entity, InteractionHand hand) {
        net.minecraft.world.InteractionResult forced = net.minecraftforge.common.ForgeHooks.onInteractEntity(this, entity, hand);
        if (forced != null) return forced;
        return entity.interact(this, hand);
    }

    // ---- movement state -------------------------------------------------------------------------
    @Override public boolean m_21255_() { return fallFlying; }
    public void startFallFlying() { fallFlying = true; }
    /** tryToStartFallFlying: the glide starts when the chest item can fly (Forge's canElytraFly). */
    public boolean tryToStartFallFlying() {
        ItemStack chest = m_6844_(EquipmentSlot.CHEST);
        // Only the glide flag and the chest item count here; the game also refuses on the ground,
        // in water or under levitation.
        if (fallFlying || !chest.m_41720_().canElytraFly(chest, this)) return false;
        startFallFlying();
        return true;
    }
    /** stopFallFlying. */
    public void m_36321_() { fallFlying = false; }
    /** isSecondaryUseActive (sneaking). */
    public boolean m_36341_() { return m_6144_(); }

    // ---- experience -----------------------------------------------------------------------------
    public void giveExperiencePoints(int points) {
        // Negative points here only lower the progress, even below zero; the game drops levels
        // while progress is below zero.
        totalExperience += points;
        experienceProgress += points / (float) getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    /** giveExperienceLevels. */
    public void m_6749_(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- damage ---------------------------------------------------------------------------------
    @Override
    public boolean m_6673_(DamageSource source) {
        if (super.m_6673_(source)) return true;
        return abilities.invulnerable && !source.isBypassInvulnerability();
    }

    @Override public boolean m_6779_(LivingEntity target) { return true; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    /**
     * Fixed at standing height; the game's eye height changes with pose, lower when crouching or
     * swimming.
     */
    @Override public float m_20192_() { return 1.62F; }

    /**
     * findRespawnPositionAndUseSpawnBlock(level, pos, angle, forced, keepAlive): the spot above the
     * respawn block when there is a block there (or the position is forced).
     */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepAlive) {
        if (pos == null) return Optional.empty();
        // Any non-air block counts here; the game only accepts a bed or a charged respawn anchor.
        boolean block = !level.m_8055_(pos).m_60795_();
        if (!block && !forced) return Optional.empty();
        return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + (block ? 0.5625 : 0.0), pos.m_123343_() + 0.5));
    }

    // ---- tick -----------------------------------------------------------------------------------
    /**
     * aiStep, with the game's updateFallFlying: a glide goes on while the chest item can fly and its
     * flight tick says so (the server decides). There is no falling here, so the ground is not asked.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        ItemStack chest = m_6844_(EquipmentSlot.CHEST);
        boolean flying = fallFlying && chest.m_41720_().canElytraFly(chest, this)
                && chest.m_41720_().elytraFlightTick(chest, this, fallFlyTicks);
        if (!m_9236_().f_46443_) fallFlying = flying;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        fallFlyTicks = fallFlying ? fallFlyTicks + 1 : 0;
        cooldowns.tick();
        inventory.tick();
    }

    // ---- NBT ------------------------------------------------------------------------------------
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        tag.m_128405_("XpLevel", experienceLevel);
        tag.m_128405_("XpTotal", totalExperience);
        tag.m_128350_("XpP", experienceProgress);
        tag.m_128359_("GameMode", gameMode);
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = s.m_41739_(new CompoundTag());
            // The game saves armor at slots 100-103 and the offhand at 150, as bytes; here they
            // are 36-40 as ints, so those slots don't carry between the two formats.
            t.m_128405_("Slot", i);
            items.add(t);
        }
        tag.m_128365_("Inventory", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.selected = tag.m_128451_("SelectedItemSlot");
        experienceLevel = tag.m_128451_("XpLevel");
        totalExperience = tag.m_128451_("XpTotal");
        experienceProgress = tag.m_128457_("XpP");
        if (tag.m_128441_("GameMode")) setGameModeName(tag.m_128461_("GameMode"));
        if (tag.m_128441_("Inventory")) {
            inventory.m_6211_();
            net.minecraft.nbt.ListTag items = tag.m_128437_("Inventory", 10);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag t = items.m_128728_(i);
                inventory.m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t));
            }
        }
    }

    @Override public boolean m_6072_() { return true; }
}
