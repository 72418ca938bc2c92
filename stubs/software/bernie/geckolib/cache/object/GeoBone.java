// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoBone, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** A baked model bone: plain data (pivot, rotation, position, scale, hidden) with its cubes and children. */
public class GeoBone implements CoreGeoBone {
    @Nullable private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float pivotX, pivotY, pivotZ;
    private float rotX, rotY, rotZ;
    private float posX, posY, posZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private boolean hidden;
    private float[] initial;

    public GeoBone(@Nullable GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override public String getName() { return name; }

    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotX(float value) { rotX = value; }
    @Override public void setRotY(float value) { rotY = value; }
    @Override public void setRotZ(float value) { rotZ = value; }

    @Override public float getPosX() { return posX; }
    @Override public float getPosY() { return posY; }
    @Override public float getPosZ() { return posZ; }

    @Override public float getScaleX() { return scaleX; }
    @Override public float getScaleY() { return scaleY; }
    @Override public float getScaleZ() { return scaleZ; }
    @Override public void setScaleX(float value) { scaleX = value; }

    @Override public float getPivotX() { return pivotX; }
    @Override public float getPivotY() { return pivotY; }
    @Override public float getPivotZ() { return pivotZ; }

    public void setPivotX(float value) { pivotX = value; }
    public void setPivotY(float value) { pivotY = value; }
    public void setPivotZ(float value) { pivotZ = value; }

    @Override public boolean isHidden() { return hidden; }
    @Override public void setHidden(boolean hidden) { this.hidden = hidden; }

    @Override public List<GeoBone> getChildBones() { return children; }

    public List<GeoCube> getCubes() { return cubes; }

    /** Records the current values as this bone's own pose (done when the model is baked). */
    public void saveInitialSnapshot() {
        initial = new float[]{rotX, rotY, rotZ, posX, posY, posZ, scaleX, scaleY, scaleZ, hidden ? 1 : 0};
    }

    @Override
    public void resetToInitialPose() {
        if (initial == null) return;
        rotX = initial[0]; rotY = initial[1]; rotZ = initial[2];
        posX = initial[3]; posY = initial[4]; posZ = initial[5];
        scaleX = initial[6]; scaleY = initial[7]; scaleZ = initial[8];
        hidden = initial[9] != 0;
    }

    @Override
    public String toString() {
        return "GeoBone[" + name + "]";
    }
}
