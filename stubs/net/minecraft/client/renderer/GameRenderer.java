// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Holds the main camera; the shader getters hand out plain named shaders. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private static final ShaderInstance POSITION = new ShaderInstance("position");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() { return mainCamera; }
    public Camera m_109153_() { return mainCamera; }

    public Minecraft getMinecraft() { return minecraft; }

    public static ShaderInstance getPositionShader() { return POSITION; }
    public static ShaderInstance m_172808_() { return POSITION; }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    public static ShaderInstance getPositionTexShader() { return POSITION_TEX; }
    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }
}
