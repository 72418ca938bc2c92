// Stand-in for GeckoLib's software.bernie.geckolib.model.data.EntityModelData, written from this mod's calls; not the real class.
package software.bernie.geckolib.model.data;

/** Per-frame entity data handed to models: sitting, baby, head yaw relative to the body and head pitch (degrees). */
public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
