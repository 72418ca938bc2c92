// Stand-in for Minecraft's Rotation, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A quarter-turn count about the vertical axis. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    private static final Direction[] HORIZONTAL_CLOCKWISE = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** The direction turned by this rotation (vertical directions stay). */
    public Direction rotate(Direction direction) {
        for (int i = 0; i < 4; i++) {
            if (HORIZONTAL_CLOCKWISE[i] == direction) {
                return HORIZONTAL_CLOCKWISE[(i + ordinal()) % 4];
            }
        }
        return direction;
    }

    public Rotation getRotated(Rotation other) {
        return values()[(ordinal() + other.ordinal()) % 4];
    }
}
