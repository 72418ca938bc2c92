// Stand-in for Minecraft's Direction, written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

/** The six block faces. Horizontal 2D index: SOUTH 0, WEST 1, NORTH 2, EAST 3 (yaw = index * 90). */
public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, int sx, int sy, int sz) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(sx, sy, sz);
    }

    /** getOpposite */
    public Direction m_122424_() { return values()[oppositeIndex]; }

    /** getStepX */
    public int m_122429_() { return normal.m_123341_(); }
    /** getStepY */
    public int m_122430_() { return normal.m_123342_(); }
    /** getStepZ */
    public int m_122431_() { return normal.m_123343_(); }

    /** getAxis */
    public Axis m_122434_() { return axis; }

    /** toYRot: yaw in degrees of a horizontal direction. */
    public float m_122435_() { return (float) ((data2d & 3) * 90); }

    @Override public String toString() { return name; }

    /** The three axes. */
    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String toString() { return name; }
    }

    /** Horizontal or vertical directions; HORIZONTAL iterates NORTH, EAST, SOUTH, WEST. */
    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }

        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
