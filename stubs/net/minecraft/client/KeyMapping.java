// Stand-in for Minecraft's net.minecraft.client.KeyMapping, written from this mod's calls; not the real class.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * A named key binding with a held state and a count of pending clicks. Every mapping made is
 * listed in ALL by name. Pressing a physical key (click/set with its InputConstants.Key) reaches
 * every mapping bound to that key.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private final KeyConflictContext conflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, type, keyCode, category);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.conflictContext = context;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        ALL.put(name, this);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) m.release();
    }

    /** Press: goes down and counts one click (what a key press does in the game). */
    public void press() {
        clickCount++;
        isDown = true;
    }

    public void release() {
        isDown = false;
    }

    public boolean isDown() { return isDown; }
    public boolean m_90857_() { return isDown(); }

    public void setDown(boolean down) { this.isDown = down; }
    public void m_7249_(boolean down) { setDown(down); }

    /** True once per pending click. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90859_() { return consumeClick(); }

    public String m_90858_() { return category; }

    /** The bound key's display name, e.g. "C" or "Space". */
    public Component getTranslatedKeyMessage() {
        return Component.m_237113_(displayName(key));
    }

    public Component m_90863_() { return getTranslatedKeyMessage(); }

    static String displayName(InputConstants.Key key) {
        String n = key.getName();
        String last = n.substring(n.lastIndexOf('.') + 1);
        if (key.getType() == InputConstants.Type.MOUSE) {
            return switch (key.getValue()) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (key.getValue() + 1);
            };
        }
        if (n.endsWith("left.shift")) return "Left Shift";
        if (n.endsWith("left.control")) return "Left Control";
        if (n.endsWith("left.alt")) return "Left Alt";
        if (last.isEmpty()) return n;
        return Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }

    @Override
    public int compareTo(KeyMapping other) {
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }
}
