package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.item.gauntlet.RunicStrike;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * La secuencia de cámara del Golpe Rúnico: una pista de claves de cámara (posición, mira, FOV y giro)
 * calculadas a partir del personaje, su puño y la criatura, con cortes secos, barras negras y efectos
 * de pantalla encima.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class RunicStrikeCinematic {

    /** Altura de las barras oscuras, como fracción de la de la ventana. */
    private static final float BAR = 0.08F;

    // ================================================================= trayectoria

    /**
     * Curvas de interpolación entre claves.
     */
    private enum Ease {
        LINEAR,
        IN_OUT_SINE,
        OUT_SINE,
        IN_QUART,
        IN_OUT_QUART;

        float apply(float k) {
            return switch (this) {
                case LINEAR -> k;
                case IN_OUT_SINE -> 0.5F - 0.5F * Mth.m_14089_(k * 3.1415927F);
                case OUT_SINE -> Mth.m_14031_(k * 1.5707964F);
                case IN_QUART -> k * k * k * k;
                case IN_OUT_QUART -> k < 0.5F ? 8 * k * k * k * k : 1 - (float) Math.pow(-2 * k + 2, 4) / 2;
            };
        }
    }

    /**
     * La escena que la cámara encuadra, evaluada en un instante concreto.
     */
    private record Frame(
            /** posición del personaje. */
            Vec3 player,
            /** ojos del personaje. */
            Vec3 head,
            /** posición del puño según {@link RunicStrike#fistAt}. */
            Vec3 fist,
            /** pies de la criatura. */
            Vec3 enemyFeet,
            /** centro de la hitbox de la criatura. */
            Vec3 enemyCenter,
            /** ojos de la criatura. */
            Vec3 enemyEye,
            /** la mitad del ancho de su hitbox. */
            double enemyHalf,
            /** el frente de la escena — hacia la criatura, en el plano, unitario. */
            Vec3 front,
            /** lateral en el plano, hacia el lado de la mano dominante del personaje. */
            Vec3 side) {

        /**
         * Un punto en círculo alrededor del centro de la escena: 0° mira hacia {@link #front()},
         * 90° hacia {@link #side()}.
         */
        Vec3 orbit(double yawDeg, double reach, double height) {
            double rad = Math.toRadians(yawDeg);
            return mid().m_82549_(front.m_82490_(Math.cos(rad) * reach)).m_82549_(side.m_82490_(Math.sin(rad) * reach))
                    .m_82520_(0, height, 0);
        }

        /** el centro de la escena: la mitad entre el personaje y los pies de la criatura. */
        Vec3 mid() {
            return player.m_82549_(enemyFeet).m_82490_(0.5D);
        }
    }

    /**
     * Clave de trayectoria: en {@code tick}, la cámara en {@code pos} mirando a {@code look}. Si es un
     * corte se salta a ella sin interpolar; si no, se llega desde la anterior con {@code ease}.
     */
    private record Key(int tick, boolean cut, Function<Frame, Vec3> pos, Function<Frame, Vec3> look, float fov,
            float roll, Ease ease) {
    }

    private static Key key(int tick, Function<Frame, Vec3> pos, Function<Frame, Vec3> look, float fov, float roll,
            Ease ease) {
        return new Key(tick, false, pos, look, fov, roll, ease);
    }

    private static Key cut(int tick, Function<Frame, Vec3> pos, Function<Frame, Vec3> look, float fov, float roll) {
        return new Key(tick, true, pos, look, fov, roll, Ease.LINEAR);
    }

    private static final Function<Frame, Vec3> FIST_CLOSE = f -> f.fist().m_82549_(f.front().m_82490_(0.55D))
            .m_82549_(f.side().m_82490_(0.45D)).m_82520_(0, 0.05D, 0);
    private static final Function<Frame, Vec3> FIST = Frame::fist;

    /**
     * el punto medio entre la cara del personaje y su puño.
     */
    private static final Function<Frame, Vec3> FACE_AND_FIST = f -> f.head().m_82549_(f.fist()).m_82490_(0.5D);

    /**
     * la escena completa, a media altura.
     */
    private static final Function<Frame, Vec3> SCENE = f -> f.mid().m_82520_(0, 1.2D, 0);

    /**
     * detrás del puño, mirando por delante de él.
     */
    private static final Function<Frame, Vec3> FIST_BEHIND = f -> f.fist().m_82546_(f.front().m_82490_(0.45D))
            .m_82549_(f.side().m_82490_(0.40D)).m_82520_(0, 0.18D, 0);
    private static final Function<Frame, Vec3> FIST_AHEAD = f -> f.fist().m_82549_(f.front().m_82490_(1.2D));
    private static final Function<Frame, Vec3> ENEMY_EYE = Frame::enemyEye;
    private static final Function<Frame, Vec3> ENEMY = Frame::enemyCenter;

    private static final List<Key> TRACK = List.of(
            // primer plano del puño.
            cut(0, FIST_CLOSE, FIST, 38, 0),
            key(6, FIST_CLOSE, FIST, 34, 0, Ease.IN_OUT_SINE),
            // cara y puño a la vez.
            cut(7, f -> f.head().m_82549_(f.front().m_82490_(1.55D)).m_82549_(f.side().m_82490_(0.55D))
                            .m_82520_(0, 0.02D, 0), FACE_AND_FIST, 46, 0),
            key(36, f -> f.head().m_82549_(f.front().m_82490_(1.2D)).m_82549_(f.side().m_82490_(0.45D)),
                    FACE_AND_FIST, 41, 2.0F, Ease.IN_OUT_SINE),
            // órbita alrededor de la escena.
            key(40, f -> f.orbit(-100, 3.6D, 1.5D), SCENE, 62, -8, Ease.IN_OUT_QUART),
            key(46, f -> f.orbit(-70, 3.4D, 1.35D), SCENE, 60, -3, Ease.LINEAR),
            key(52, f -> f.orbit(-40, 3.2D, 1.2D), SCENE, 58, 0, Ease.LINEAR),
            key(58, f -> f.orbit(-15, 3.0D, 1.1D), SCENE, 56, 0, Ease.OUT_SINE),
            // detrás del puño.
            cut(60, FIST_BEHIND, FIST_AHEAD, 36, 0),
            key(69, FIST_BEHIND, FIST_AHEAD, 32, 0, Ease.LINEAR),
            // acercamiento a los ojos de la criatura.
            cut(70, f -> f.enemyEye().m_82546_(f.front().m_82490_(f.enemyHalf() + 2.8D))
                            .m_82549_(f.side().m_82490_(0.25D)).m_82520_(0, 0.05D, 0), ENEMY_EYE, 50, 0),
            key(79, f -> f.enemyEye().m_82546_(f.front().m_82490_(f.enemyHalf() + 0.55D))
                            .m_82549_(f.side().m_82490_(0.1D)), ENEMY_EYE, 82, 0, Ease.IN_QUART),
            // la reacción de la criatura, desde el costado y abriéndose hacia arriba.
            cut(84, f -> f.enemyCenter().m_82546_(f.front().m_82490_(0.8D)).m_82549_(f.side().m_82490_(3.2D))
                            .m_82520_(0, 1.0D, 0), ENEMY, 76, 0),
            key(106, f -> f.enemyCenter().m_82549_(f.side().m_82490_(6.5D)).m_82546_(f.front().m_82490_(1.5D))
                            .m_82520_(0, 2.6D, 0), ENEMY, 66, 0, Ease.OUT_SINE));

    /** el marcador que hace de cámara mientras dura la cinemática. */
    @Nullable
    private static Marker camera;

    /**
     * {@code posición}, la {@code mirada} (ambas mundo), {@code FOV} y giro de la cámara.
     */
    private record Shot(Vec3 pos, Vec3 look, float fov, float roll) {
    }

    /**
     * la toma en el tiempo {@code t}: la última clave pasada fija la toma; si la siguiente no es un
     * corte, se interpola hacia ella.
     */
    private static Shot evaluate(float t, Frame f) {
        Key prev = TRACK.get(0);
        Key next = null;
        for (Key k : TRACK) {
            if (k.tick() <= t) {
                prev = k;
            } else {
                next = k;
                break;
            }
        }
        if (next == null || next.cut()) {
            return new Shot(prev.pos().apply(f), prev.look().apply(f), prev.fov(), prev.roll());
        }
        float k = next.ease().apply(Mth.m_14036_((t - prev.tick()) / (next.tick() - prev.tick()), 0, 1));
        return new Shot(
                prev.pos().apply(f).m_165921_(next.pos().apply(f), k),
                prev.look().apply(f).m_165921_(next.look().apply(f), k),
                Mth.m_14179_(k, prev.fov(), next.fov()),
                Mth.m_14179_(k, prev.roll(), next.roll()));
    }

    /**
     * si hay algún corte en (a, b].
     */
    private static boolean cutBetween(float a, float b) {
        for (Key k : TRACK) {
            if (k.cut() && k.tick() > a && k.tick() <= b) {
                return true;
            }
        }
        return false;
    }

    // ================================================================= estado

    private static int targetId = -1;
    private static int tick;

    /**
     * el modo de cámara del jugador antes de empezar, para restaurarlo al terminar.
     */
    private static CameraType savedCameraType = CameraType.FIRST_PERSON;
    private static Vec3 front = new Vec3(0, 0, 1);  // fijado al empezar

    /**
     * la mirada de la toma actual.
     */
    @Nullable
    private static Vec3 currentLook;

    /**
     * el centro de la escena a ras del personaje.
     */
    @Nullable
    private static Vec3 stage;

    /**
     * las cadenas de post-procesado del fotograma de impacto.
     */
    @Nullable
    private static PostChain frameChain;
    @Nullable
    private static PostChain invertedChain;
    /**
     * la carga falló: no se reintenta.
     */
    private static boolean shaderFailed;
    /**
     * la resolución para la que se dimensionaron las cadenas.
     */
    private static int chainWidth = -1;
    private static int chainHeight = -1;

    public static boolean isActive() {
        return camera != null;
    }

    /**
     * el centro de la escena, o null si no hay cinemática.
     */
    @Nullable
    public static Vec3 stageCenter() {
        return stage;
    }

    private RunicStrikeCinematic() {
    }

    // ================================================================= cinemática

    /**
     * Arranca (o reinicia) la cinemática contra la entidad dada.
     */
    public static void start(int targetEntityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (camera == null) savedCameraType = mc.f_91066_.m_92176_();
        targetId = targetEntityId;
        tick = 0;
        // el frente es el eje jugador->criatura en el plano; sin criatura, hacia donde mira el jugador.
        var to = mc.f_91073_.m_6815_(targetEntityId);
        var v = to != null ? to.m_20182_().m_82546_(mc.f_91074_.m_20182_()) : mc.f_91074_.m_20154_();
        v = new Vec3(v.f_82479_, 0, v.f_82481_);
        front = v.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : v.m_82541_();
        camera = new Marker(EntityType.f_147036_, mc.f_91073_);
        place(mc, true);
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.m_91118_(camera);
    }

    private static void end() {
        Minecraft mc = Minecraft.m_91087_();
        camera = null;
        currentLook = null;
        stage = null;
        if (mc.f_91074_ != null) {
            mc.m_91118_(mc.f_91074_);
            mc.f_91066_.m_92157_(savedCameraType);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || camera == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // el jugador salió, cambió de mundo o murió a mitad: terminar.
        if (mc.f_91074_ == null || mc.f_91073_ == null || camera.m_9236_() != mc.f_91073_
                || !mc.f_91074_.m_6084_()) {
            end();
            return;
        }
        // en pausa no avanza.
        if (mc.m_91104_()) return;
        if (++tick >= 106) {
            end();
            return;
        }
        if (mc.m_91288_() != camera) mc.m_91118_(camera);
        place(mc, false);
    }

    /**
     * La escena en el instante {@code t} (ver {@link Frame}).
     */
    @Nullable
    private static Frame frame(Minecraft mc, float partial, float t) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        Vec3 player = mc.f_91074_.m_20318_(partial);
        boolean right = mc.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        // el frente girado 90° hacia el lado de la mano dominante.
        Vec3 side = new Vec3(-front.f_82481_, 0, front.f_82479_).m_82490_(right ? 1 : -1);
        Vec3 head = player.m_82520_(0, mc.f_91074_.m_20192_(), 0);
        Vec3 fist = RunicStrike.fistAt(player, Mth.m_14189_(partial, mc.f_91074_.f_19859_, mc.f_91074_.m_146908_()),
                right, t);
        Entity target = mc.f_91073_.m_6815_(targetId);
        Vec3 feet = target != null ? target.m_20318_(partial) : player.m_82549_(front.m_82490_(1.5D));
        double height = target != null ? target.m_20206_() : 1.8D;
        Vec3 eye = target != null ? feet.m_82520_(0, target.m_20192_(), 0) : feet.m_82520_(0, 1.6D, 0);
        double half = target != null ? target.m_20205_() * 0.5D : 0.3D;
        return new Frame(player, head, fist, feet, feet.m_82520_(0, height * 0.5D, 0), eye, half, front, side);
    }

    /**
     * Sitúa la cámara en la toma de {@code tick}; en el arranque o tras un corte, sin interpolar desde
     * la posición anterior.
     */
    private static void place(Minecraft mc, boolean dilate) {
        Frame f = frame(mc, 1.0F, tick);
        if (f == null) return;
        Shot shot = evaluate(tick, f);
        Vec3 pos = shot.pos();
        if (!CinematicStage.backdropOn() && !(dilate && ClientConfig.ULTI_BACKDROP.get())) pos = clip(mc, shot.look(), pos);
        stage = new Vec3((f.player().f_82479_ + f.enemyFeet().f_82479_) * 0.5D,
                f.player().f_82480_, (f.player().f_82481_ + f.enemyFeet().f_82481_) * 0.5D);
        boolean blend = dilate || cutBetween(tick - 1, tick);
        Vec3 prev = blend ? pos : camera.m_20182_();
        camera.f_19854_ = prev.f_82479_;
        camera.f_19855_ = prev.f_82480_;
        camera.f_19856_ = prev.f_82481_;
        camera.f_19790_ = prev.f_82479_;
        camera.f_19791_ = prev.f_82480_;
        camera.f_19792_ = prev.f_82481_;
        camera.m_146884_(pos);
    }

    /**
     * La posición, acercada hacia la mirada si entre ambas hay un bloque.
     */
    private static Vec3 clip(Minecraft mc, Vec3 look, Vec3 pos) {
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(look, pos,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, camera));
        return hit.m_6662_() != HitResult.Type.MISS
                ? hit.m_82450_().m_82549_(look.m_82546_(hit.m_82450_()).m_82541_().m_82490_(0.3D)) : pos;
    }

    // ================================================================= vista

    /**
     * el tiempo de render en ticks, un tick por detrás de la posición ya colocada.
     */
    private static float renderTime(double partial) {
        return Math.max(0, tick - 1 + (float) partial);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        if (camera == null || !event.usedConfiguredFov()) return;
        float t = renderTime(event.getPartialTick());
        Frame f = frame(Minecraft.m_91087_(), (float) event.getPartialTick(), t);
        if (f != null) event.setFOV(evaluate(t, f).fov());
    }

    /**
     * Apunta la cámara a la mirada de la toma y le añade su giro y el temblor.
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (camera == null) return;
        float t = renderTime(event.getPartialTick());
        Frame f = frame(Minecraft.m_91087_(), (float) event.getPartialTick(), t);
        if (f == null) return;
        Shot shot = evaluate(t, f);
        currentLook = shot.look();
        Vec3 dir = shot.look().m_82546_(event.getCamera().m_90583_());
        event.setYaw((float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * 57.2957763671875) - 90);
        event.setPitch((float) -(Mth.m_14136_(dir.f_82480_,
                Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)) * 57.2957763671875));
        // temblor: leve en el acercamiento (70–79), más fuerte en el impacto y decayendo en la reacción.
        float amount = 0;
        if (t >= 70 && t < 80) amount += 0.25F;
        float rise = (t - 80) / 4;
        if (rise >= 0 && rise <= 1) amount += 1.2F * (1 - rise);
        float sway = (t - 84) / 14;
        if (sway >= 0 && sway <= 1) amount += 3.6F * (1 - sway) * (1 - sway);
        event.setYaw(event.getYaw() + (Mth.m_14031_(t * 2.1F) + Mth.m_14031_(t * 4.7F) * 0.5F) * amount);
        event.setPitch(event.getPitch() + (Mth.m_14089_(t * 2.5F) + Mth.m_14031_(t * 5.3F) * 0.5F) * amount);
        event.setRoll(shot.roll() + Mth.m_14031_(t * 3.9F) * amount * 0.8F);
    }

    /**
     * Sin HUD durante la cinemática.
     */
    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre event) {
        if (camera != null) event.setCanceled(true);
    }

    /**
     * Oculta al jugador o a la criatura cuando tapan la vista de la cámara.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (camera == null) return;
        Entity e = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();
        if ((e.m_19879_() == targetId || e == mc.f_91074_)
                && CinematicStage.blocksView(e, mc.f_91063_.m_109153_().m_90583_(), currentLook)) {
            event.setCanceled(true);
        }
    }

    // ================================================================= fotograma de impacto

    /**
     * En los ticks 80–83 aplica el fotograma de impacto: normal en 80–81, invertido en 82–83.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (camera == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (tick < 80 || tick >= 84 || ClientConfig.REDUCE_FLASHING.get() || !loadChains()) return;
        Minecraft mc = Minecraft.m_91087_();
        PostChain chain = tick < 82 ? frameChain : invertedChain;
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.m_110023_(event.getPartialTick());
        mc.m_91385_().m_83947_(false);
        RenderSystem.enableDepthTest();
    }

    /**
     * Carga las cadenas la primera vez y las redimensiona si cambió la ventana; false si no se pudieron
     * cargar.
     */
    private static boolean loadChains() {
        if (shaderFailed) return false;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        try {
            if (frameChain == null) {
                frameChain = new PostChain(mc.m_91097_(), mc.m_91098_(), main, IMPACT_FRAME);
                invertedChain = new PostChain(mc.m_91097_(), mc.m_91098_(), main, IMPACT_FRAME_INVERTED);
                chainWidth = -1;  // fuerza el redimensionado
            }
        } catch (Exception e) {
            FortressGolem.LOGGER.error("No se pudo cargar el shader del fotograma de impacto", e);
            shaderFailed = true;
            closeChains();
            return false;
        }
        if (chainWidth != main.f_83915_ || chainHeight != main.f_83916_) {
            chainWidth = main.f_83915_;
            chainHeight = main.f_83916_;
            frameChain.m_110025_(chainWidth, chainHeight);
            invertedChain.m_110025_(chainWidth, chainHeight);
        }
        return true;
    }

    /**
     * Libera las cadenas de post-procesado.
     */
    private static void closeChains() {
        if (frameChain != null) frameChain.close();
        if (invertedChain != null) invertedChain.close();
        frameChain = null;
        invertedChain = null;
    }

    /**
     * Al salir del mundo se suelta la cámara y se liberan las cadenas.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (camera != null) Minecraft.m_91087_().f_91066_.m_92157_(savedCameraType);
        camera = null;  // el marcador pertenece al mundo que se cierra
        currentLook = null;
        stage = null;
        closeChains();
    }

    private static final ResourceLocation IMPACT_FRAME = new ResourceLocation("fortressgolem", "shaders/post/impact_frame.json");
    private static final ResourceLocation IMPACT_FRAME_INVERTED = new ResourceLocation("fortressgolem", "shaders/post/impact_frame_inverted.json");

    /**
     * Trazos horizontales que barren la pantalla de izquierda a derecha según {@code p}.
     */
    private static void whipStreaks(Matrix4f m, int w, int h, float a, float p) {
        RandomSource r = RandomSource.m_216335_(9173L);
        BufferBuilder b = begin(true);
        for (int i = 0; i < 40; i++) {
            float y = r.m_188501_() * h;
            float th = 0.6F + r.m_188501_() * 2.2F;
            float len = w * (0.3F + r.m_188501_() * 0.7F);
            float x = (r.m_188501_() * 2 - 0.5F + p * 1.5F) * w - len;
            int al = (int) (200 * a * (0.4F + r.m_188501_() * 0.6F));
            b.m_252986_(m, x, y, 0).m_6122_(0xC8, 0xE1, 0xFF, 0).m_5752_();  // cola transparente
            b.m_252986_(m, x + len, y - th, 0).m_6122_(0xE6, 0xF0, 0xFF, al).m_5752_();
            b.m_252986_(m, x + len, y + th, 0).m_6122_(0xE6, 0xF0, 0xFF, al).m_5752_();
        }
        finish(b);
    }

    /**
     * Aplica un fotograma de impacto, normal o invertido.
     */
    static void impactFrame(float partialTick, boolean inverted) {
        if (!loadChains()) return;
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        (inverted ? invertedChain : frameChain).m_110023_(partialTick);
        Minecraft.m_91087_().m_91385_().m_83947_(false);
        RenderSystem.enableDepthTest();
    }

    // ================================================================= capas de pantalla y barras negras

    /**
     * Dibuja los efectos de pantalla de cada fase y las barras negras.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (camera == null) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float t = renderTime(event.getPartialTick());
        boolean frames = tick >= 80 && tick < 84;  // ticks del fotograma de impacto

        // con destellos reducidos, el fotograma de impacto se sustituye por un oscurecido.
        if (frames && ClientConfig.REDUCE_FLASHING.get()) {
            g.m_280509_(0, 0, w, h, 0x90000000);
        }
        if (!frames) {
            Matrix4f m = g.m_280168_().m_85850_().m_252922_();

            // 1) destello cálido tras el primer corte.
            float fl = (t - 6 - 1) / 3;
            if (fl >= 0 && fl <= 1) {
                g.m_280509_(0, 0, w, h, (int) (170 * (1 - fl)) << 24 | 0xFFE8C0);
            }

            // 2) velo azul y trazos durante el paso a la órbita.
            float pl = (t - 36) / 4;
            if (pl >= 0 && pl <= 1) {
                float one = Mth.m_14031_(pl * 3.1415927F);  // 0→1→0
                g.m_280509_(0, 0, w, h, (int) (200 * one) << 24 | 0x1E3C9C);
                whipStreaks(m, w, h, one, pl);
            }

            // 3) oscurecido progresivo hasta el acercamiento.
            float dl = (t - 58 - 2) / 4;
            if (dl >= 0 && t < 70) {
                g.m_280509_(0, 0, w, h, (int) (120 * Math.min(1, dl)) << 24);
            }

            // 4) líneas de velocidad durante el acercamiento.
            if (t >= 70 && t < 80) {
                speedLines(m, w, h, 0.75F, tick);
            }

            // 5) estallido tras el impacto.
            float bl = (t - 84) / 14;
            if (bl >= 0 && bl <= 1) {
                burst(m, w, h, bl);
            }

            float rl = (t - 84) / 18;  // velo rojo que se desvanece
            if (rl >= 0 && rl <= 1) {
                int va = (int) (110 * (1 - rl) * (1 - rl));
                g.m_280509_(0, 0, w, h, va << 24 | 0xD01808);
            }
        }

        // 6) barras negras: entran al principio, salen al final y nunca bajan del 15%.
        float bars = Mth.m_14036_(t / 4, 0, 1) * Mth.m_14036_((106 - t) / 5, 0, 1);
        int barH = Math.round(h * BAR * Math.max(bars, 0.15F));
        g.m_280509_(0, 0, w, barH, 0xFF000000);
        g.m_280509_(0, h - barH, w, h, 0xFF000000);
    }

    /**
     * Estallido radial desde el centro de la pantalla: puntas y un núcleo que crecen y se desvanecen
     * con {@code x} de 0 a 1.
     */
    static void burst(Matrix4f m, int w, int h, float x) {
        RandomSource r = RandomSource.m_216335_(4242L);
        float cx = w / 2f;
        float cy = h / 2f;
        float reach = (float) Math.sqrt(cx * cx + cy * cy);
        float out = 1 - (1 - x) * (1 - x) * (1 - x);  // 1 − (1 − x)³
        BufferBuilder b = begin(true);
        int a1 = (int) (230 * (1 - x));
        int a2 = (int) (170 * (1 - x));
        // 1) puntas: dos triángulos por punta, del centro a la base y de la base al extremo.
        int n = 28;
        for (int i = 0; i < n; i++) {
            float a0 = (i + r.m_188501_() * 0.6F) / n * 6.2831855F;
            float len = reach * (0.35F + r.m_188501_() * 0.9F) * (0.2F + out);
            float w0 = 0.05F + r.m_188501_() * 0.06F;  // media apertura angular de la punta
            float al = a0 - w0;
            float ar = a0 + w0;
            float bl = len * 0.25F;
            b   .m_252986_(m, cx, cy, 0)
                    .m_6122_(0xFF, 0xF4, 0x96, a1).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(al) * bl, cy + Mth.m_14031_(al) * bl, 0)
                    .m_6122_(0xFF, 0xAA, 0x28, a2).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(a0) * len, cy + Mth.m_14031_(a0) * len, 0)
                    .m_6122_(0xDC, 0x1E, 0x0A, 0).m_5752_();
            b   .m_252986_(m, cx, cy, 0)
                    .m_6122_(0xFF, 0xF4, 0x96, a1).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(a0) * len, cy + Mth.m_14031_(a0) * len, 0)
                    .m_6122_(0xDC, 0x1E, 0x0A, 0).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(ar) * bl, cy + Mth.m_14031_(ar) * bl, 0)
                    .m_6122_(0xFF, 0xAA, 0x28, a2).m_5752_();
        }
        // 2) núcleo: un abanico de triángulos con el centro opaco y el borde transparente.
        float corr = reach * (0.12F + 0.25F * out);
        int m2 = 24;
        for (int i = 0; i < m2; i++) {
            float a0 = (float) i / m2 * 6.2831855F;
            float a1b = (float) (i + 1) / m2 * 6.2831855F;
            b   .m_252986_(m, cx, cy, 0)
                    .m_6122_(0xFF, 0xFF, 0xDC, (int) (200 * (1 - x))).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(a0) * corr, cy + Mth.m_14031_(a0) * corr, 0)
                    .m_6122_(0xFF, 0x78, 0x14, 0).m_5752_();
            b   .m_252986_(m, cx + Mth.m_14089_(a1b) * corr, cy + Mth.m_14031_(a1b) * corr, 0)
                    .m_6122_(0xFF, 0x78, 0x14, 0).m_5752_();
        }
        finish(b);
    }

    /**
     * Líneas radiales que convergen hacia el centro de la pantalla; {@code t} fija su disposición.
     */
    static void speedLines(Matrix4f m, int w, int h, float a, long t) {
        RandomSource r = RandomSource.m_216335_(t * 7919L);
        float cx = w / 2f;
        float cy = h / 2f;
        float reach = (float) Math.sqrt(cx * cx + cy * cy) * 1.1F;  // más allá de las esquinas
        BufferBuilder b = begin(false);
        int n = 56;
        for (int i = 0; i < n; i++) {
            float ang = r.m_188501_() * 6.2831855F;
            float from = reach * (0.38F + r.m_188501_() * 0.3F);  // extremo interior
            float half = 0.004F + r.m_188501_() * 0.008F;  // medio grosor en el borde, relativo a reach
            float dx = Mth.m_14089_(ang);
            float dy = Mth.m_14031_(ang);
            float px = -dy * reach * half;
            float py = dx * reach * half;
            float ox = cx + dx * reach;
            float oy = cy + dy * reach;
            int al = (int) (255 * a * (0.5F + r.m_188501_() * 0.5F));
            b   .m_252986_(m, cx + dx * from, cy + dy * from, 0).m_6122_(0xFF, 0xFF, 0xFF, 0).m_5752_();
            b   .m_252986_(m, ox + px, oy + py, 0).m_6122_(0xFF, 0xFF, 0xFF, al).m_5752_();
            b   .m_252986_(m, ox - px, oy - py, 0).m_6122_(0xFF, 0xFF, 0xFF, al).m_5752_();
        }
        finish(b);
    }

    private static BufferBuilder begin(boolean additive) {
        RenderSystem.enableBlend();
        if (additive) RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        else RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        return b;
    }

    private static void finish(BufferBuilder b) {
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
    }
}
