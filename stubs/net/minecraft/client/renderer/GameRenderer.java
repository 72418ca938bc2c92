// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

/**
 * Holds the main camera and renders the level's frame (renderLevel), drawing nothing; the shader
 * getters hand out plain named shaders.
 */
public class GameRenderer {
    /** The far plane: the game's default render distance, 12 chunks. */
    private static final float RENDER_DISTANCE = 12 * 16;

    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() { return mainCamera; }
    public Camera m_109153_() { return mainCamera; }

    private double levelFov;

    /** The field of view the last level frame was rendered with. */
    public double levelFov() { return levelFov; }

    /** The configured field of view (else the game's 70, as for the hand) through Forge's ComputeFov. */
    public double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(this, camera, partialTick,
                useFovSetting ? minecraft.options.fovDegrees() : 70.0, useFovSetting);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /**
     * pick: what the crosshair is on, looking from the camera entity's eyes along its look: the
     * first block within reach (4.5 blocks, 5 in creative), else a miss; the nearest pickable
     * entity whose box the look crosses within 3 blocks (6 in creative) takes its place when it is
     * nearer, and a living one is also the crosshair's entity.
     */
    public void pick(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        boolean creative = minecraft.player.m_7500_();
        double entityReach = creative ? 6.0 : 3.0;
        Vec3 eye = viewer.m_146892_(), look = viewer.m_20252_(partialTick);
        HitResult hit = minecraft.level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(creative ? 5.0 : 4.5)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double nearest = hit.m_6662_() == HitResult.Type.MISS ? entityReach * entityReach
                : Math.min(entityReach * entityReach, hit.m_82450_().m_82557_(eye));
        Vec3 end = eye.m_82549_(look.m_82490_(entityReach));
        Entity picked = null;
        for (Entity e : minecraft.level.m_6443_(Entity.class, viewer.m_20191_().m_82369_(look.m_82490_(entityReach)).m_82400_(1.0),
                e -> e.m_6087_() && !e.m_5833_() && e.getRootVehicle() != viewer.getRootVehicle())) {
            Vec3 at = e.m_20191_().m_82371_(eye, end).orElse(null);
            if (at != null && at.m_82557_(eye) < nearest) {
                nearest = at.m_82557_(eye);
                hit = new EntityHitResult(e, at);
                picked = e;
            }
        }
        minecraft.f_91077_ = hit;
        minecraft.f_91076_ = picked instanceof LivingEntity ? picked : null;
    }

    /**
     * One frame of the level, in the game's order: the crosshair's pick; the camera at the camera
     * entity, turned by ComputeCameraAngles; the field of view (ComputeFov); the fog colour and the
     * sky's fog, the terrain's fog before the blocks; each RenderLevelStageEvent stage in turn, the
     * entities whose renderer's shouldRender agrees drawn before AFTER_ENTITIES (the camera entity
     * only when the camera is detached), the block entities before AFTER_BLOCK_ENTITIES; then the
     * hand's field of view and, in first person with the GUI shown, the hands. The world-space text
     * the frame draws is kept by the font until the next frame.
     */
    public void renderLevel(float partialTick) {
        pick(partialTick);
        minecraft.font.worldText().clear();
        mainCamera.setup(minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick,
                mainCamera.getYRot(), mainCamera.getXRot(), 0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setRotation(angles.getYaw(), angles.getPitch());
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        levelFov = getFov(mainCamera, partialTick, true);
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(levelFov),
                (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05F, RENDER_DISTANCE * 4F);
        Frustum frustum = new Frustum(pose.last().pose(), projection);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        FogRenderer.setupColor(mainCamera, partialTick);
        FogRenderer.setupFog(mainCamera, FogRenderer.FogMode.FOG_SKY, RENDER_DISTANCE, partialTick);
        Vec3 cam = mainCamera.getPosition();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
                FogRenderer.setupFog(mainCamera, FogRenderer.FogMode.FOG_TERRAIN, RENDER_DISTANCE, partialTick);
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity e : minecraft.level.entitiesForRendering()) {
                    if (e == mainCamera.getEntity() && !mainCamera.isDetached()
                            || !minecraft.getEntityRenderDispatcher().shouldRender(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                    minecraft.getEntityRenderDispatcher().render(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_,
                            e.m_20189_() - cam.f_82481_, Mth.lerp(partialTick, e.f_19859_, e.m_146908_()), partialTick, pose,
                            buffers, LightTexture.FULL_BRIGHT);
                }
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                for (BlockEntity be : minecraft.level.getBlockEntities()) {
                    minecraft.getBlockEntityRenderDispatcher().render(be, cam, partialTick, pose, buffers);
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection,
                    (int) minecraft.level.m_46467_(), partialTick, mainCamera, frustum));
        }
        getFov(mainCamera, partialTick, false);
        if (minecraft.options.getCameraType().isFirstPerson() && !minecraft.options.f_92062_ && !minecraft.player.m_5833_()) {
            minecraft.getEntityRenderDispatcher().getItemInHandRenderer().renderHandsWithItems(partialTick, new PoseStack(),
                    buffers, minecraft.player, LightTexture.FULL_BRIGHT);
        }
    }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    public static ShaderInstance getPositionTexShader() { return POSITION_TEX; }
    public static ShaderInstance m_172817_() { return POSITION_TEX; }
}
