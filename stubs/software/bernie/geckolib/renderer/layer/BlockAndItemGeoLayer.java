// Stand-in for GeckoLib's software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer, written from this mod's calls; not the real class.
package software.bernie.geckolib.renderer.layer;

import java.util.function.BiFunction;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Shows an item or a block at chosen bones; the functions say what each bone carries (null: nothing). */
public class BlockAndItemGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    protected final BiFunction<GeoBone, T, ItemStack> stackForBone;
    protected final BiFunction<GeoBone, T, BlockState> blockForBone;

    public BlockAndItemGeoLayer(GeoRenderer<T> renderer, BiFunction<GeoBone, T, ItemStack> stackForBone,
                                BiFunction<GeoBone, T, BlockState> blockForBone) {
        super(renderer);
        this.stackForBone = stackForBone;
        this.blockForBone = blockForBone;
    }

    @Nullable
    public ItemStack getStackForBone(GeoBone bone, T animatable) {
        return stackForBone.apply(bone, animatable);
    }

    @Nullable
    public BlockState getBlockForBone(GeoBone bone, T animatable) {
        return blockForBone.apply(bone, animatable);
    }

    /** Asks what the bone carries; drawing it is the game's and does not happen here. */
    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                              MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        getStackForBone(bone, animatable);
        getBlockForBone(bone, animatable);
    }
}
