// Stand-in for Minecraft's net.minecraft.client.Options, written from this mod's calls; not the real class.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

/** The options the mod reads: the vanilla key mappings, hideGui and the camera type. */
public class Options {
    public boolean f_92062_;  // hideGui
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");  // keyJump
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");  // keyShift
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");  // keySprint
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory");  // keySwapOffhand
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");  // keyUse
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");  // keyAttack

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private int fov = 70;

    public CameraType getCameraType() { return cameraType; }
    public CameraType m_92176_() { return getCameraType(); }

    public void setCameraType(CameraType type) { this.cameraType = type; }
    public void m_92157_(CameraType type) { setCameraType(type); }

    /** Field of view in degrees (70 by default). */
    public int fovDegrees() { return fov; }
}
