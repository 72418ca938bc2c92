// Stand-in for Minecraft's EntityType, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A kind of entity: its factory, category, size (the bounding box), fire immunity and id.
 * The vanilla constants the mod names register themselves in the entity-type store as
 * minecraft:&lt;name&gt; (the plain name a caller shows, else the SRG field name).
 */
public class EntityType<T extends Entity> {
    // Vanilla types. Marker, lightning bolt, phantom and the dungeon adds (zombie, skeletons, illagers) show
    // what they are in a caller; the animals are plain animals (refuge livestock), under their field names.
    public static final EntityType<Marker> f_147036_ = vanilla("marker", Builder.<Marker>m_20704_(Marker::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Phantom> f_20509_ = vanilla("phantom", Builder.<Phantom>m_20704_(Phantom::new, MobCategory.MONSTER).m_20699_(0.9F, 0.5F));
    static {
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(f_20509_, Monster.m_33035_().m_22265_());
    }
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = vanilla("arrow",
            Builder.<net.minecraft.world.entity.projectile.Arrow>m_20704_(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.vehicle.Boat> BOAT = vanilla("boat",
            Builder.<net.minecraft.world.entity.vehicle.Boat>m_20704_(net.minecraft.world.entity.vehicle.Boat::new, MobCategory.MISC).m_20699_(1.375F, 0.5625F));

    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = vanilla("player",
            Builder.<net.minecraft.world.entity.player.Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).noSave());

    static {
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(PLAYER, net.minecraft.world.entity.player.Player.createAttributes().m_22265_());
    }

    public static final EntityType<AbstractSkeleton> f_20481_ = hostile("stray", (t, l) -> new AbstractSkeleton(t, l) {});
    public static final EntityType<Vindicator> f_20493_ = hostile("vindicator", Vindicator::new);
    public static final EntityType<AbstractSkeleton> f_20497_ = hostile("wither_skeleton", (t, l) -> new AbstractSkeleton(t, l) {});
    public static final EntityType<Zombie> f_20501_ = hostile("zombie", Zombie::new);
    public static final EntityType<Pillager> f_20513_ = hostile("pillager", Pillager::new);
    public static final EntityType<AbstractSkeleton> f_20524_ = hostile("skeleton", (t, l) -> new AbstractSkeleton(t, l) {});

    public static final EntityType<Animal> f_20457_ = animal("f_20457_");
    public static final EntityType<Animal> f_20489_ = animal("f_20489_");
    public static final EntityType<Animal> f_20510_ = animal("f_20510_");
    public static final EntityType<Animal> f_20520_ = animal("f_20520_");
    public static final EntityType<Animal> f_20550_ = animal("f_20550_");
    public static final EntityType<Animal> f_20555_ = animal("f_20555_");
    public static final EntityType<Animal> f_20556_ = animal("f_20556_");
    public static final EntityType<Animal> f_20557_ = animal("f_20557_");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune, canSummon, serialize;
    private final int clientTrackingRange, updateInterval;
    @Nullable private String id;
    @Nullable private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean canSummon,
                      boolean fireImmune, float width, float height, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.canSummon = canSummon;
        this.fireImmune = fireImmune;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /**
     * A vanilla hostile mob of its own class, given a plain hostile mob's goals (on the server side,
     * as registerGoals): walks to and hits players (and whatever hurts it), strolls and looks around.
     */
    private static <T extends Monster> EntityType<T> hostile(String name, EntityFactory<T> factory) {
        // All six hostile types share one 0.6 by 1.95 box and the same melee goals here. In
        // Minecraft, skeletons and strays are taller and shoot bows, pillagers use crossbows, and
        // wither skeletons are larger and fire-immune.
        EntityType<T> type = vanilla(name, Builder.<T>m_20704_((t, l) -> {
            T mob = factory.create(t, l);
            if (l == null || l.f_46443_) return mob;
            mob.f_21345_.m_25352_(0, new net.minecraft.world.entity.ai.goal.FloatGoal(mob));
            mob.f_21345_.m_25352_(2, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(mob, 1.0, false));
            mob.f_21345_.m_25352_(7, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(mob, 1.0));
            mob.f_21345_.m_25352_(8, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(mob, net.minecraft.world.entity.player.Player.class, 8.0F));
            mob.f_21345_.m_25352_(8, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(mob));
            mob.f_21346_.m_25352_(1, new net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal(mob));
            mob.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(mob,
                    net.minecraft.world.entity.player.Player.class, true));
            return mob;
        }, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
        // These follow range, speed and attack values go to all six types. Minecraft gives each
        // type its own values, for instance a speed of 0.25 for skeletons.
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(type, Monster.m_33035_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 35.0)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.23)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 3.0).m_22265_());
        return type;
    }

    /** A plain animal: strolls and looks at players. */
    private static EntityType<Animal> animal(String name) {
        // Every animal type here gets the same 0.9 by 1.4 box, 10 health, 0.2 speed and four idle
        // goals. Breeding never yields offspring because getBreedOffspring returns null. In
        // Minecraft each animal has its own size, attributes and goals, and it can breed.
        EntityType<Animal> type = vanilla(name, Builder.<Animal>m_20704_((t, l) -> new Animal(t, l) {
            @Override public net.minecraft.world.entity.AgeableMob m_142606_(ServerLevel level, net.minecraft.world.entity.AgeableMob partner) {
                return null;
            }
            @Override protected void m_8099_() {
                f_21345_.m_25352_(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
                f_21345_.m_25352_(6, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 1.0));
                f_21345_.m_25352_(7, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(this, net.minecraft.world.entity.player.Player.class, 6.0F));
                f_21345_.m_25352_(8, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));
            }
        }, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(type, Mob.m_21552_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 10.0)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.2).m_22265_());
        return type;
    }

    /** create(level): a new entity of this type (not yet added to the level). */
    @Nullable
    public T m_20615_(Level level) { return factory.create(this, level); }

    /** is(tag): membership in the entity-type tag (Forge's tag store). */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return ForgeRegistries.ENTITY_TYPES.tags().getTag(tag).contains(this);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }

    /** The registry id ("ns:path"): the store's key when registered, else the id given to build(). */
    public String idString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        if (key != null) return key.toString();
        return id == null ? "minecraft:unknown" : id;
    }

    /** "entity.&lt;ns&gt;.&lt;path&gt;", the translation key of the type's name. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            String s = idString();
            int c = s.indexOf(':');
            descriptionId = "entity." + (c < 0 ? "minecraft." + s : s.substring(0, c) + "." + s.substring(c + 1)).replace('/', '.');
        }
        return descriptionId;
    }

    @Override public String toString() { return "EntityType[" + idString() + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private float width = 0.6F, height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of(factory, category). */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized(width, height). */
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** clientTrackingRange. */
        public Builder<T> m_20702_(int range) { this.clientTrackingRange = range; return this; }
        /** updateInterval. */
        public Builder<T> m_20717_(int interval) { this.updateInterval = interval; return this; }
        /** fireImmune (used on the bosses). */
        public Builder<T> m_20719_() { this.fireImmune = true; return this; }
        /** noSummon (used on plain MISC helper entities). */
        public Builder<T> m_20716_() { this.summon = false; return this; }
        public Builder<T> noSave() { this.serialize = false; return this; }

        /** build(id). */
        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category, serialize, summon, fireImmune, width, height,
                    clientTrackingRange, updateInterval);
            type.id = id;
            return type;
        }
    }
}
