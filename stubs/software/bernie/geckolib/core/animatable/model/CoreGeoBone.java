// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.model.CoreGeoBone, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animatable.model;

import java.util.List;

/** A model bone as the animation side sees it: name, parent, rotation (radians), position, scale, pivot, visibility. */
public interface CoreGeoBone {
    String getName();

    float getRotX();
    float getRotY();
    float getRotZ();
    void setRotX(float value);
    void setRotY(float value);
    void setRotZ(float value);

    float getPosX();
    float getPosY();
    float getPosZ();

    float getScaleX();
    float getScaleY();
    float getScaleZ();
    void setScaleX(float value);

    float getPivotX();
    float getPivotY();
    float getPivotZ();

    boolean isHidden();
    void setHidden(boolean hidden);

    List<? extends CoreGeoBone> getChildBones();

    /** Puts rotation, position, scale and visibility back to the model's own values (before each animation pass). */
    default void resetToInitialPose() {
    }
}
