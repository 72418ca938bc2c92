// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from this mod's calls; not the real class.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public enum Type {
        KEYSYM("key.keyboard"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + (v < 0 ? "unknown" : keyName(this, v)), this, v));
        }

        private static String keyName(Type type, int value) {
            if (type == MOUSE) return value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
            if (value >= 65 && value <= 90) return String.valueOf((char) ('a' + value - 65));
            if (value >= 48 && value <= 57) return String.valueOf((char) value);
            return switch (value) {
                case 32 -> "space";
                case 340 -> "left.shift";
                case 341 -> "left.control";
                case 342 -> "left.alt";
                case 256 -> "escape";
                case 257 -> "enter";
                case 258 -> "tab";
                // Any keyboard code not listed is named by its number here, e.g. 290 gives
                // key.keyboard.290, while Minecraft names the keys GLFW defines, e.g.
                // key.keyboard.f1.
                default -> String.valueOf(value);
            };
        }
    }

    /** One physical key or button, named by its translation key (e.g. key.keyboard.c). */
    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        public String getName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
