// Stand-in for Minecraft's Direction, written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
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

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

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
    public Direction getOpposite() { return m_122424_(); }

    /** getStepX */
    public int m_122429_() { return normal.m_123341_(); }
    /** getStepY */
    public int m_122430_() { return normal.m_123342_(); }
    /** getStepZ */
    public int m_122431_() { return normal.m_123343_(); }

    public int getStepX() { return m_122429_(); }
    public int getStepY() { return m_122430_(); }
    public int getStepZ() { return m_122431_(); }

    /** getNormal */
    public Vec3i m_122436_() { return normal; }

    /** getAxis */
    public Axis m_122434_() { return axis; }
    public Axis getAxis() { return m_122434_(); }

    /** toYRot: yaw in degrees of a horizontal direction. */
    public float m_122435_() { return (float) ((data2d & 3) * 90); }
    public float toYRot() { return m_122435_(); }

    /** get3DDataValue */
    public int m_122411_() { return data3d; }
    /** get2DDataValue */
    public int m_122416_() { return data2d; }

    /** getName */
    public String m_122433_() { return name; }
    public String getName() { return name; }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getClockWise() { return m_122427_(); }

    /** getCounterClockWise */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case EAST -> NORTH;
            case SOUTH -> EAST;
            case WEST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return m_122428_(); }

    /** from2DDataValue */
    public static Direction m_122407_(int value) { return BY_2D[Math.abs(value % 4)]; }

    /** from3DDataValue */
    public static Direction m_122376_(int value) { return values()[Math.abs(value % 6)]; }

    /** fromYRot: the horizontal direction nearest that yaw. */
    public static Direction m_122364_(double yRot) {
        return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction fromYRot(double yRot) { return m_122364_(yRot); }

    /** byName */
    public static Direction m_122402_(String name) {
        if (name == null) return null;
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    /** fromAxisAndDirection */
    public static Direction m_122387_(Axis axis, AxisDirection dir) {
        for (Direction d : values()) {
            if (d.axis == axis && d.getAxisDirection() == dir) return d;
        }
        throw new IllegalArgumentException("No such direction: " + axis + " " + dir);
    }

    /** getAxisDirection */
    public AxisDirection m_122421_() { return getAxisDirection(); }

    public AxisDirection getAxisDirection() {
        return (normal.m_123341_() + normal.m_123342_() + normal.m_123343_()) > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    /** getRandom */
    public static Direction m_235672_(RandomSource random) { return values()[random.m_188503_(6)]; }

    @Override public String m_7912_() { return name; }

    @Override public String toString() { return name; }

    /** The three axes. */
    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        /** isVertical */
        public boolean m_122478_() { return this == Y; }
        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }

        public boolean isVertical() { return m_122478_(); }
        public boolean isHorizontal() { return m_122479_(); }

        /** getName */
        public String m_122477_() { return name; }
        public String getName() { return name; }

        /** choose(x, y, z) */
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }

        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String m_7912_() { return name; }
        @Override public String toString() { return name; }
    }

    /** Positive or negative along an axis. */
    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        /** getStep */
        public int m_122540_() { return step; }
    }

    /** Horizontal or vertical directions; HORIZONTAL iterates NORTH, EAST, SOUTH, WEST. */
    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST),
        VERTICAL(Direction.UP, Direction.DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }

        /** stream */
        public java.util.stream.Stream<Direction> m_122557_() { return Arrays.stream(faces); }

        public List<Direction> asList() { return Arrays.asList(faces); }

        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
