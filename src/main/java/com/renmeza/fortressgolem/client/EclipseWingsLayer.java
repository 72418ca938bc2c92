/*
 * Draws the wings on players who wear them, driven by a per-player State kept in a weak map. On
 * each render, update eases that state's fractions toward targets taken from gliding, airborne
 * falling, the flap/brake flags and the boost end tick. Those flags and the boost end are recorded
 * by onFx, which is called from EclipseWingsControl or with an entity id. blend then mixes the
 * packed poses into this instance's pose array. renderWings copies the pose onto the mirrored _r
 * and _l bones of the cached GeckoLib model and draws it twice: once with the style texture and
 * once with its glow mask. displayPose builds a pose for the same renderer without any player
 * state.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.item.WingUpgrades;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

/**
 * Renders the Eclipse Wings GeckoLib model on players wearing them. Each bone in BONES has
 * four pose channels [rx°, ry°, rz°, scaleX]; packed poses (folded, glide, flap up/down,
 * brake, dive) are blended by eased flight-state fractions. Right bones get (-rx, -ry, rz),
 * left bones (-rx, ry, -rz). A glow mask is drawn on top at full brightness.
 */
public class EclipseWingsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Looked up in GeckoLib's baked-model cache on every render; if it is absent, renderWings
     * draws nothing.
     */
    private static final ResourceLocation GEO =
            new ResourceLocation("fortressgolem", "geo/entity/eclipse_wings.geo.json");
    /** Per-style textures, index-aligned with WingUpgrades.STYLES. */
    private static final ResourceLocation[] TEX = new ResourceLocation[WingUpgrades.STYLES.length];
    /** Per-style glow masks, index-aligned with WingUpgrades.STYLES. */
    private static final ResourceLocation[] GLOW = new ResourceLocation[WingUpgrades.STYLES.length];
    static {
        // Style 0 uses the bare base name, and style i appends an underscore and STYLES[i]; each
        // style needs both a texture and a glow mask file.
        for (int i = 0; i < WingUpgrades.STYLES.length; i++) {
            String name = i == 0 ? "eclipse_wings" : "eclipse_wings_" + WingUpgrades.STYLES[i];
            TEX[i] = new ResourceLocation("fortressgolem", "textures/entity/" + name + ".png");
            GLOW[i] = new ResourceLocation("fortressgolem", "textures/entity/" + name + "_glowmask.png");
        }
    }

    /**
     * Pose values at i*4 to i*4+3 belong to BONES[i], so the finger bones p1 to p5 sit at bone
     * indices 7 to 11. Every pose array holds 48 values and is read with the same index, so adding
     * a bone means extending every array.
     */
    private static final String[] BONES = {"wing", "arm", "cov", "forearm", "sec",
            "hand", "hcov", "p1", "p2", "p3", "p4", "p5"};
    /** Flap phase speed in radians per tick while flapping. */
    private static final float FLAP_RATE = 0.7853982F;

    // Packed poses: [rx, ry, rz, scaleX] per bone, in BONES order.
    private static final float[] FOLDED = {    // folded
             0, -18, 0, 1,  0, 0, 72, 1,  0, 0, -60, .55f,  0, 0, -158, 1,  0, 0, 80, .35f,
            0, 0, 174, 1, 0, 0, -80, .6f,  0, 0, 2, 1,  0, 0, 5, 1,  0, 0, 8, 1,
            0, 0, 11, 1,  0, 0, 14, 1 };
    /**
     * Spread pose that open moves toward from FOLDED; displayPose also blends it toward BRAKE.
     */
    private static final float[] GLIDE = {     // neutral spread
             0, -10, 0, 1,  0, 0, -4, 1,  0, 0, 0, 1,  0, 0, 6, 1,  0, 0, 0, 1,
            0, 0, -4, 1,  0, 0, 0, 1,  0, 0, 2, 1,  0, 0, 15, 1,  0, 0, 28, 1,
            0, 0, 41, 1,  0, 0, 54, 1 };
    private static final float[] FLAP_UP = {   // upstroke
            0, -55, -10, 1,  0, 0, -10, 1,  0, 0, 0, 1,  0, 18, 22, 1,  0, 0, 0, 1,
            0, 10, 26, 1,  0, 0, 0, 1,  0, 0, 0, 1,  0, 0, 5, 1,  0, 0, 10, 1,
            0, 0, 15, 1,  0, 0, 20, 1 };
    private static final float[] FLAP_DOWN = { // downstroke
            0, 48, 8, 1,  0, 0, 4, 1,  0, 0, 0, 1,  0, -6, -2, 1,  0, 0, 0, 1,
            0, -6, -6, 1,  0, 0, 0, 1,  0, 0, 4, 1,  0, 0, 19, 1,  0, 0, 34, 1,
            0, 0, 49, 1,  0, 0, 64, 1 };
    private static final float[] BRAKE = {     // air brake
            0, 28, -10, 1,  0, 0, 0, 1,  0, 0, 0, 1,  0, 12, 2, 1,  0, 0, 0, 1,
            0, 18, -4, 1,  0, 0, 0, 1,  0, 0, -4, 1,  0, 0, 11, 1,  0, 0, 26, 1,
            0, 0, 41, 1,  0, 0, 56, 1 };
    private static final float[] DIVE = {      // dive
             0, -14, 58, 1,  0, 0, 6, 1,  0, 0, -38, .75f,  0, 0, -14, 1,  0, 0, -30, .7f,
            0, 0, 8, 1,  0, 0, -20, .8f,  0, 0, 1, 1,  0, 0, 3.5f, 1,  0, 0, 6, 1,
            0, 0, 8.5f, 1,  0, 0, 11, 1 };

    /**
     * Per-player animation memory. update eases its fractions, and only onFx changes flags and
     * boostEnd; it is replaced only when time runs backwards.
     */
    private static final class State {
        /** Time (tickCount + partialTick) of the last update; NaN before the first sample. */
        float time = Float.NaN;
        float open;      // 0 folded → 1 spread
        float glide;     // 1 = gliding, eases to 0 otherwise
        float dive;      // dive amount
        float flap;      // flap beat amount
        float brake;     // air brake amount
        float phase;
        int flags;       // bit0 = flap, bit1 = brake
        float boostEnd = -100f; // tick count at which the boost ends (now < boostEnd ⇒ diving)
    }

    /**
     * Weak keys let the state of a player who is no longer referenced be discarded; entries are
     * never removed explicitly.
     */
    private static final Map<Player, State> STATES = new WeakHashMap<>();

    // Reused per layer instance; four pose channels per bone, packed per BONES.
    private final float[] pose = new float[BONES.length * 4];

    public EclipseWingsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /** Applies a wings effect received for the entity with the given id. */
    public static void onFx(int entityId, int kind, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        // Ids with no loaded level, no entity or a non-player entity are ignored.
        if (mc.f_91073_ != null && mc.f_91073_.m_6815_(entityId) instanceof Player p) {
            onFx(p, kind, ticks);
        }
    }

    /** Kind 2 sets the held flap/brake flags; any other kind starts a boost lasting the given ticks. */
    public static void onFx(Player player, int kind, int ticks) {
        // A missing state is created here, so a flag or boost that arrives before the first render
        // is kept.
        State s = STATES.computeIfAbsent(player, p -> new State());
        // For kind 2, ticks carries the flag bitmask, not a duration; otherwise boostEnd is set
        // ahead of the current tick, e.g. tick 500 plus 30 ends the boost at 530.
        if (kind == 2) s.flags = ticks;
        else s.boostEnd = player.f_19797_ + ticks;
    }

    private static State update(Player player, float partialTick) {
        State s = STATES.computeIfAbsent(player, p -> new State());
        float now = player.f_19797_ + partialTick;
        // A drop of more than one tick discards the state; the new State has time NaN, so dt below
        // becomes 0.
        if (now < s.time - 1f) { // time went backwards: start from a fresh state
            s = new State();
            STATES.put(player, s);
        }
        // dt is clamped to 0..5 so a long gap cannot overshoot. On the first sample dt is 0, so
        // only the time is recorded and no fraction or phase moves.
        float dt = Float.isNaN(s.time) ? 0f : Mth.m_14036_(now - s.time, 0f, 5f);
        // Repeated calls at the same time, and small backward steps up to one tick, leave the
        // state untouched.
        if (dt <= 0f && !Float.isNaN(s.time)) return s; // no time passed since the last update
        s.time = now;
        boolean gliding = player.m_21255_();
        boolean airborne = !player.m_20096_() && !player.m_20159_() && !player.m_20069_()
                && !player.m_150110_().f_35935_;
        int flags = s.flags;
        boolean braking = gliding && (flags & 2) != 0;
        boolean flapping = gliding && !braking && (flags & 1) != 0;
        // Diving needs gliding without braking, plus either an active boost (now before boostEnd)
        // or the second check against 50.
        boolean diving = gliding && !braking && (now < s.boostEnd || player.m_146909_() > 50f);
        // Wings also open when airborne with f_19789_ above 2; in that case flapTarget is 0.85, so
        // they beat without any glider flags.
        float openTarget = gliding || (airborne && player.f_19789_ > 2f) ? 1f : 0f;
        float diveTarget = diving ? 1f : 0f;
        float flapTarget = flapping ? 1f : (!gliding && openTarget > 0f ? 0.85f : 0f);
        // Each fraction moves a fixed share of its gap per tick, capped at the whole gap; e.g.
        // open going from 0 to 1 with dt 1 becomes 0.2, then 0.36, easing out, while dt 5 snaps it
        // to the target.
        s.open += (openTarget - s.open) * Math.min(1f, dt * 0.2f);
        s.glide += ((gliding ? 1f : 0f) - s.glide) * Math.min(1f, dt * 0.15f);
        s.dive += (diveTarget - s.dive) * Math.min(1f, dt * 0.18f);
        s.flap += (flapTarget - s.flap) * Math.min(1f, dt * 0.3f);
        s.brake += ((braking ? 1f : 0f) - s.brake) * Math.min(1f, dt * 0.2f);
        // The phase keeps advancing at 60% speed when not flapping, so the stroke position stays
        // continuous when flapping resumes.
        s.phase += dt * (flapping ? FLAP_RATE : FLAP_RATE * 0.6f);
        return s;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Skipped players also skip update, so their state stays frozen until they are drawn
        // again.
        if (player.m_20145_() || !EclipseWingsItem.isWearing(player)) return;
        State s = update(player, partialTick);
        // blend writes the shared pose field that renderWings reads right after, so the two calls
        // must stay together for each player.
        blend(s, ageInTicks);
        poseStack.m_85836_();
        // Attach to the body part of the player model.
        this.m_117386_().f_102810_.m_104299_(poseStack);
        poseStack.m_252880_(0.0F, 0.1875F, 0.1625F);
        // Turn the model 180° around Z.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180f));
        // Before the dive term, pulse ranges from 0.4 to 0.9; diving adds up to 0.3, and the
        // result is capped at 1.
        float pulse = 0.65f + 0.25f * Mth.m_14031_(ageInTicks * 0.1f) + 0.3f * s.dive;
        renderWings(poseStack, buffers, light, pose, WingUpgrades.style(WingUpgrades.worn(player)),
                Math.min(1f, pulse)); // pulsing glow alpha, stronger while diving
        poseStack.m_85849_();
    }

    /**
     * Standalone wing pose for previews: a breathing blend between the glide and brake poses,
     * with the whole wing dipping on the breath and the finger bones swaying slightly.
     */
    public static float[] displayPose(float time) {
        // Sized like GLIDE so the result fits the 48-value layout that renderWings expects.
        float[] out = new float[GLIDE.length];
        float breath = Mth.m_14031_(time * 0.05f);
        for (int p = 0; p < out.length; p++) {
            // The weight toward BRAKE swings between 0.15 and 0.35 with the breath, e.g. breath 0
            // gives 25% of the brake pose.
            float v = Mth.m_14179_(0.25f + 0.10f * breath, GLIDE[p], BRAKE[p]);
            out[p] = v;
        }
        // Index 2 is rz of the first bone, lowered by 2 to 10 degrees as breath goes from -1 to 1.
        out[2] -= 6f + 4f * breath;
        // finger bones p1-p5: small sway on rz
        for (int p = 0; p < 5; p++) {
            // (7 + p) * 4 + 2 picks rz of p1 to p5; the p*1.3 offsets put each finger at a
            // different point of the sway.
            out[(7 + p) * 4 + 2] += Mth.m_14031_(time * 0.3f + p * 1.3f) * 1.5f;
        }
        return out;
    }

    /** Renders the wing bones from a packed pose, then the glow mask on top. */
    public static void renderWings(PoseStack poseStack, MultiBufferSource buffers, int light, float[] pose, int style, float glowAlpha) {
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(GEO);
        if (model == null) return;
        for (int i = 0; i < BONES.length; i++) {
            int k = i * 4;
            // Degrees to radians; scaleX is used as is.
            float rx = pose[k] * 0.017453292F, ry = pose[k + 1] * 0.017453292F,
                  rz = pose[k + 2] * 0.017453292F, sx = pose[k + 3];
            // Missing bones are skipped, so a model with only one side still renders that side.
            model.getBone(BONES[i] + "_r").ifPresent(b -> set(b, -rx, -ry, rz, sx));
            model.getBone(BONES[i] + "_l").ifPresent(b -> set(b, -rx, ry, -rz, sx));
        }
        // Raise the block light part to at least 96 so the wings never render too dark.
        int lit = (Math.max(light & 0xFFFF, 96)) | (light & 0xFFFF0000);
        // Both passes draw the same model, so the bone values set above apply to each.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TEX[style]));
        for (GeoBone bone : model.topLevelBones()) {
            renderBone(poseStack, bone, vc, lit, 1.0F);
        }
        // Glow pass at full brightness.
        VertexConsumer glow = buffers.m_6299_(RenderType.m_110488_(GLOW[style]));
        for (GeoBone bone : model.topLevelBones()) {
            // The glow pass draws the same geometry again, with glowAlpha as the vertex alpha.
            renderBone(poseStack, bone, glow, 15728880, glowAlpha);
        }
    }

    /**
     * Overwrites values on the cached, shared bone, so they stay set until the next renderWings
     * call changes them.
     */
    private static void set(GeoBone bone, float rx, float ry, float rz, float sx) {
        bone.setRotX(rx);
        bone.setRotY(ry);
        bone.setRotZ(rz);
        bone.setScaleX(sx);
    }

    /**
     * The layers are, in order: folded to spread by open, then the flap stroke weighted by flap
     * times open (so folded wings do not beat), then brake, then dive; each later layer overrides
     * the earlier ones as its fraction nears 1.
     */
    private void blend(State s, float ageInTicks) {
        float open = s.open;
        // stroke runs from 0 to 1 between FLAP_UP and FLAP_DOWN; subtracting 0.35*cos(phase) skews
        // the sine so the two halves of a beat take unequal time.
        float stroke = 0.5f + 0.5f * Mth.m_14031_(s.phase - 0.35f * Mth.m_14089_(s.phase));
        float breath = Mth.m_14031_(ageInTicks * 0.08f);
        for (int i = 0; i < pose.length; i++) {
            float v = Mth.m_14179_(open, FOLDED[i], GLIDE[i]);
            v = Mth.m_14179_(s.flap * open, v, Mth.m_14179_(stroke, FLAP_UP[i], FLAP_DOWN[i]));
            v = Mth.m_14179_(s.brake, v, BRAKE[i]);
            pose[i] = Mth.m_14179_(s.dive, v, DIVE[i]);
        }
        // slow breathing, fading out as the wings open
        pose[1] += breath * 2.5f * (1f - open);
        // Finger bones sway while gliding, faster and wider while braking; diving and
        // flapping fade the sway out.
        for (int p = 0; p < 5; p++) {
            // e.g. with brake 1 the sway runs at 1.3 radians per tick with a 3.6 degree amplitude,
            // times glide; a full dive or flap removes it.
            pose[(7 + p) * 4 + 2] += Mth.m_14031_(ageInTicks * (0.7f + 0.6f * s.brake) + p * 1.3f)
                    * (1.6f + 2f * s.brake) * s.glide * (1f - s.dive) * (1f - s.flap);
        }
    }

    /**
     * Each bone pushes its own transform, so its children inherit it and its siblings do not; a
     * hidden bone skips its cubes and its whole subtree.
     */
    private static void renderBone(PoseStack poseStack, GeoBone bone, VertexConsumer vc, int light, float alpha) {
        poseStack.m_85836_();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                poseStack.m_85836_();
                RenderUtils.translateToPivotPoint(poseStack, cube);
                RenderUtils.rotateMatrixAroundCube(poseStack, cube);
                RenderUtils.translateAwayFromPivotPoint(poseStack, cube);
                // Read after the cube's pivot rotation; vertices are transformed here and written
                // directly with white colour and the given alpha.
                Matrix4f m = poseStack.m_85850_().m_252922_();
                Matrix3f n = poseStack.m_85850_().m_252943_();
                for (GeoQuad quad : cube.quads()) {
                    // Null quads are skipped.
                    if (quad == null) continue;
                    // The stored normal is copied before it is transformed, so the cached model's
                    // normal is left unchanged.
                    Vector3f normal = n.transform(new Vector3f(quad.normal()));
                    for (GeoVertex vertex : quad.vertices()) {
                        Vector3f pos = vertex.position();
                        Vector4f p = m.transform(new Vector4f(pos.x(), pos.y(), pos.z(), 1.0F));
                        vc.m_5954_(p.x(), p.y(), p.z(), 1.0F, 1.0F, 1.0F, alpha, vertex.texU(), vertex.texV(),
                                OverlayTexture.f_118083_, light, normal.x(), normal.y(), normal.z());
                    }
                }
                poseStack.m_85849_();
            }
            for (GeoBone child : bone.getChildBones()) {
                renderBone(poseStack, child, vc, light, alpha);
            }
        }
        poseStack.m_85849_();
    }
}
