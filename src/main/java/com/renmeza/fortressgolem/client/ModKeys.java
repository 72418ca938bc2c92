/*
 * Declares six key mappings that share one category, each with its own translation key and default
 * GLFW key. IN_GAME limits conflict checks to other in-game bindings. The mappings are only
 * constructed here, and the private constructor keeps the class from being instantiated.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/** Client-side key mappings. */
public final class ModKeys {

    /**
     * Translation key under which all six bindings are grouped.
     */
    public static final String CATEGORY = "key.categories.fortressgolem";

    /**
     * All bindings use KEYSYM, so the default is a keyboard key rather than a scan code or mouse
     * button.
     */
    public static final KeyMapping STORM = new KeyMapping(
            "key.fortressgolem.storm", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY);

    public static final KeyMapping PILLAR = new KeyMapping(
            "key.fortressgolem.pillar", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);

    public static final KeyMapping ROAR = new KeyMapping(
            "key.fortressgolem.roar", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);

    public static final KeyMapping AWAKEN = new KeyMapping(
            "key.fortressgolem.awaken", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY);

    public static final KeyMapping LUNAR = new KeyMapping(
            "key.fortressgolem.lunar_judgement", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);

    public static final KeyMapping RUNIC_STRIKE = new KeyMapping(
            "key.fortressgolem.runic_strike", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, CATEGORY);

    private ModKeys() {
    }
}
