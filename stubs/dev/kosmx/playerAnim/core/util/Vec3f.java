// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.util.Vec3f, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.core.util;

/** An immutable three-float vector. */
public final class Vec3f {
    private final float x;
    private final float y;
    private final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }

    public Vec3f scale(float s) {
        return new Vec3f(x * s, y * s, z * s);
    }

    public Vec3f add(Vec3f o) {
        return new Vec3f(x + o.x, y + o.y, z + o.z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3f v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 961 + Float.hashCode(y) * 31 + Float.hashCode(z);
    }

    @Override
    public String toString() {
        return "Vec3f[" + x + ", " + y + ", " + z + "]";
    }
}
