// Stand-in for Minecraft's net.minecraft.client.Minecraft, written from this mod's calls; not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

/**
 * The client: one instance holding the level and player the launcher gives it, the open screen,
 * options and key mappings, a fixed window, and managers whose drawing and sound do nothing.
 * Field pairs (player / f_91074_, level / f_91073_, screen / f_91080_) always hold the same value;
 * change them only through setLevel, setPlayer and setScreen.
 */
public class Minecraft {
    public static final boolean f_91002_ = false;  // ON_OSX
    private static Minecraft instance;

    /** Extra per-frame GUI drawing, run after the HUD and before the screen (see renderFrame). */
    public static final List<BiConsumer<GuiGraphics, Float>> GUI_LAYERS = new ArrayList<>();

    public final Font f_91062_ = new Font();
    public final Font font = f_91062_;
    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final GameRenderer gameRenderer = f_91063_;

    public ClientLevel f_91073_;
    public ClientLevel level;
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    public Screen f_91080_;
    public Screen screen;
    public Entity f_91076_;   // crosshairPickEntity
    public HitResult f_91077_;  // hitResult

    private Entity cameraEntity;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager() {};
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final RenderTarget mainRenderTarget;
    private float partialTick;
    private double mouseX, mouseY;
    private GuiGraphics lastFrame;
    private final ForgeGui forgeGui = new ForgeGui(this);

    public Minecraft() {
        instance = this;
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, blockRenderer, entityModels, f_91062_);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(f_91062_, entityModels, blockRenderer, itemRenderer, entityRenderDispatcher);
        this.mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    }

    /** The one client; made on first use. */
    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    public static Minecraft m_91087_() { return getInstance(); }

    // ---- state set by the launcher ----

    public void setLevel(ClientLevel level) {
        this.level = level;
        this.f_91073_ = level;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
        this.f_91074_ = player;
        this.cameraEntity = player;
    }

    // ---- screens ----

    /** Closes the current screen (its removed hook runs) and opens the new one at the window's GUI size. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) old.m_7861_();
        this.screen = screen;
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void m_91152_(Screen screen) { setScreen(screen); }

    /**
     * Draws one frame. In a world (level and player set) the level comes first (GameRenderer's
     * renderLevel: camera, fog, level stages, living entities and hands, with their events); then,
     * with the GUI not hidden, the HUD as Forge draws it: RenderGuiEvent.Pre (a cancel skips the
     * HUD), the registered overlays in order, RenderGuiEvent.Post; then every GUI_LAYERS entry; then
     * the open screen at the current mouse position. Returns the graphics, which holds every string
     * drawn (also kept as lastFrame).
     */
    public GuiGraphics renderFrame(float partialTick) {
        this.partialTick = partialTick;
        if (level != null && player != null) f_91063_.renderLevel(partialTick);
        GuiGraphics g = new GuiGraphics(this);
        if (!options.f_92062_ && level != null && player != null) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partialTick))) {
                GuiOverlayManager.renderOverlays(forgeGui, g, window, partialTick, g.guiWidth(), g.guiHeight());
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partialTick));
            }
        }
        for (BiConsumer<GuiGraphics, Float> layer : GUI_LAYERS) layer.accept(g, partialTick);
        if (screen != null) screen.m_88315_(g, (int) mouseX, (int) mouseY, partialTick);
        lastFrame = g;
        return g;
    }

    public GuiGraphics lastFrame() { return lastFrame; }

    /** The partial tick of the frame being drawn. */
    public float getFrameTime() { return partialTick; }

    /**
     * One client tick: the open screen's tick (else the attack / use keys' clicks), the playing
     * sounds, and the player animations (playerAnimator advances them once per tick).
     */
    public void tick() {
        if (screen != null) screen.m_86600_();
        else if (player != null) handleKeybinds();
        soundManager.tick();
        PlayerAnimationAccess.tickAll();
    }

    /**
     * The attack and use keys' pending clicks as the game handles them: Forge's
     * InteractionKeyMappingTriggered first (cancelled: nothing more); else the hand swings and the
     * action reaches the server player standing for this client: attack or use the entity under
     * the crosshair; use the block under it (the server's useItemOn), and when that passes, use
     * the held item (on this client's level, then on the server's).
     */
    private void handleKeybinds() {
        while (options.f_92096_.consumeClick()) interact(0, options.f_92096_, InteractionHand.MAIN_HAND);
        while (options.f_92095_.consumeClick()) {
            if (!interact(1, options.f_92095_, InteractionHand.MAIN_HAND)) interact(1, options.f_92095_, InteractionHand.OFF_HAND);
        }
    }

    /** One triggered interaction; true when it was cancelled or acted on. */
    private boolean interact(int button, KeyMapping key, InteractionHand hand) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button, key, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return true;
        ServerPlayer sender = SimpleChannel.clientPlayer.get();
        Entity target = !(f_91077_ instanceof EntityHitResult hit) || sender == null ? null
                : sender.m_284548_().m_6815_(hit.m_82443_().m_19879_());
        if (button == 0 || target != null || !player.m_21120_(hand).m_41619_()) {
            if (event.shouldSwingHand()) player.m_6674_(hand);
        }
        if (sender == null) return false;
        if (button == 0) {
            if (target != null) sender.attack(target);
            return true;
        }
        if (target != null) return sender.interactOn(target, hand).m_19077_();
        if (f_91077_ instanceof BlockHitResult block && block.m_6662_() == HitResult.Type.BLOCK) {
            InteractionResult used = sender.f_8941_.useItemOn(sender, sender.m_284548_(), sender.m_21120_(hand), hand, block);
            if (used.m_19077_() || used == InteractionResult.FAIL) return true;
        }
        // an item on cooldown is not used (the game's client holds the server's cooldowns)
        if (player.m_21120_(hand).m_41619_() || sender.m_36335_().isOnCooldown(player.m_21120_(hand).m_41720_())) return false;
        player.m_21120_(hand).use(level, player, hand);
        ItemStack held = sender.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = held.use(sender.m_284548_(), sender, hand);
        if (result.m_19095_() != held) sender.m_21008_(hand, result.m_19095_());
        return result.m_19089_().m_19077_();
    }

    /** Paused when the open screen pauses the game (single player). */
    public boolean isPaused() { return screen != null && screen.m_7043_(); }

    public boolean m_91104_() { return isPaused(); }

    // ---- managers ----

    public Window getWindow() { return window; }
    public Window m_91268_() { return window; }

    public SoundManager getSoundManager() { return soundManager; }
    public SoundManager m_91106_() { return soundManager; }

    public MusicManager getMusicManager() { return musicManager; }
    public MusicManager m_91397_() { return musicManager; }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager getResourceManager() { return resourceManager; }
    public ResourceManager m_91098_() { return resourceManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }
    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityModelSet m_167973_() { return entityModels; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public RenderTarget m_91385_() { return mainRenderTarget; }

    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public Entity m_91288_() { return getCameraEntity(); }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public void m_91118_(Entity entity) { setCameraEntity(entity); }
}
