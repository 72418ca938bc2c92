// Stand-in for Minecraft's BlockStateProperties, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * The shared vanilla property objects. Vanilla block classes in this stand-in take their
 * properties from here, so e.g. DoorBlock's FACING is the same object as
 * HorizontalDirectionalBlock's, as in the game.
 */
public final class BlockStateProperties {
    /** OPEN (doors, gates, trapdoors; the mod's vault gate). */
    public static final BooleanProperty f_61446_ = BooleanProperty.create("open");
    /** AXIS: x, y, z (logs, pillars, chains). */
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.create("axis", Direction.Axis.class);
    /** HORIZONTAL_AXIS: x, z. */
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS =
            EnumProperty.create("axis", Direction.Axis.class, a -> a != Direction.Axis.Y);

    // Shared by the vanilla block classes of this stand-in (bodies need them).
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", d -> d.m_122434_() != Direction.Axis.Y);
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
            EnumProperty.create("half", DoubleBlockHalf.class);
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final IntegerProperty AGE_3 = IntegerProperty.m_61631_("age", 0, 3);
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final IntegerProperty MOISTURE = IntegerProperty.m_61631_("moisture", 0, 7);
    public static final IntegerProperty LEVEL_CAULDRON = IntegerProperty.m_61631_("level", 1, 3);
    public static final IntegerProperty FLOWER_AMOUNT = IntegerProperty.m_61631_("flower_amount", 1, 4);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.class);
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
}
