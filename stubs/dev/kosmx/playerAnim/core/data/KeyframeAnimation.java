// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.data.KeyframeAnimation, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;

/**
 * A keyframed player animation: timing (begin, end, stop, loop back to returnToTick) and, per
 * body part, keyframe lists for x, y, z, pitch, yaw, roll, bend and bend direction.
 */
public final class KeyframeAnimation {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    public final boolean isEasingBefore;
    public final AnimationFormat animationFormat;
    private final Map<String, StateCollection> bodyParts;

    private KeyframeAnimation(AnimationBuilder b) {
        this.beginTick = b.beginTick;
        this.endTick = b.endTick;
        this.stopTick = Math.max(b.stopTick, b.endTick);
        this.isInfinite = b.isLooped;
        this.returnToTick = b.returnTick;
        this.isEasingBefore = b.isEasingBefore;
        this.animationFormat = b.format;
        this.bodyParts = Collections.unmodifiableMap(new LinkedHashMap<>(b.parts));
    }

    /** The part's transform at the given time (ticks from the start); value0 for what has no keyframes. */
    public Vec3f getTransform(String part, TransformType type, float time, Vec3f value0) {
        StateCollection c = bodyParts.get(part);
        if (c == null) return value0;
        return switch (type) {
            case POSITION -> new Vec3f(c.x.getValue(time, value0.getX(), isEasingBefore),
                    c.y.getValue(time, value0.getY(), isEasingBefore), c.z.getValue(time, value0.getZ(), isEasingBefore));
            case ROTATION -> new Vec3f(c.pitch.getValue(time, value0.getX(), isEasingBefore),
                    c.yaw.getValue(time, value0.getY(), isEasingBefore), c.roll.getValue(time, value0.getZ(), isEasingBefore));
            case BEND -> new Vec3f(c.bendDirection.getValue(time, value0.getX(), isEasingBefore),
                    c.bend.getValue(time, value0.getY(), isEasingBefore), value0.getZ());
            case SCALE -> value0;
        };
    }

    /** One keyframe: at tick, value, reached with ease. */
    public record KeyFrame(int tick, float value, Ease ease) {}

    /** The keyframes of one value of one part, sorted by tick. */
    public static final class State {
        public final String name;
        private final List<KeyFrame> keyFrames = new ArrayList<>();

        public State(String name) {
            this.name = name;
        }

        /** Adds (or replaces, at the same tick) a keyframe; false if tick is negative. */
        public boolean addKeyFrame(int tick, float value, Ease ease) {
            if (tick < 0) return false;
            int i = 0;
            while (i < keyFrames.size() && keyFrames.get(i).tick() < tick) i++;
            if (i < keyFrames.size() && keyFrames.get(i).tick() == tick) keyFrames.set(i, new KeyFrame(tick, value, ease));
            else keyFrames.add(i, new KeyFrame(tick, value, ease));
            return true;
        }

        /**
         * The value at a time: between two keyframes it eases from one to the next (with the later
         * frame's ease when easingBefore, else the earlier's); before the first it eases in from the
         * default; after the last it holds.
         */
        public float getValue(float time, float defaultValue, boolean easingBefore) {
            if (keyFrames.isEmpty()) return defaultValue;
            KeyFrame first = keyFrames.get(0);
            if (time <= first.tick()) {
                if (first.tick() == 0) return first.value();
                float t = Math.max(0, time) / first.tick();
                return lerp(defaultValue, first.value(), first.ease().invoke(t));
            }
            for (int i = 0; i + 1 < keyFrames.size(); i++) {
                KeyFrame a = keyFrames.get(i);
                KeyFrame b = keyFrames.get(i + 1);
                if (time < b.tick()) {
                    float t = (time - a.tick()) / (float) (b.tick() - a.tick());
                    Ease ease = easingBefore ? b.ease() : a.ease();
                    return lerp(a.value(), b.value(), ease.invoke(t));
                }
            }
            return keyFrames.get(keyFrames.size() - 1).value();
        }

        private static float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }
    }

    /** The values of one body part. */
    public static final class StateCollection {
        public final String name;
        public final State x, y, z, pitch, yaw, roll, bend, bendDirection;

        public StateCollection(String name) {
            this.name = name;
            this.x = new State(name + ".x");
            this.y = new State(name + ".y");
            this.z = new State(name + ".z");
            this.pitch = new State(name + ".pitch");
            this.yaw = new State(name + ".yaw");
            this.roll = new State(name + ".roll");
            this.bend = new State(name + ".bend");
            this.bendDirection = new State(name + ".axis");
        }
    }

    /** Mutable description filled in field by field, then built. */
    public static final class AnimationBuilder {
        public int beginTick;
        public int endTick;
        public int stopTick;
        public boolean isLooped;
        public int returnTick;
        public boolean isEasingBefore;
        public final AnimationFormat format;
        private final Map<String, StateCollection> parts = new LinkedHashMap<>();
        public final StateCollection head = part("head");
        public final StateCollection body = part("body");
        public final StateCollection rightArm = part("rightArm");
        public final StateCollection leftArm = part("leftArm");
        public final StateCollection rightLeg = part("rightLeg");
        public final StateCollection leftLeg = part("leftLeg");
        public final StateCollection torso = part("torso");

        public AnimationBuilder(AnimationFormat format) {
            this.format = format;
        }

        private StateCollection part(String name) {
            StateCollection c = new StateCollection(name);
            parts.put(name, c);
            return c;
        }

        public KeyframeAnimation build() {
            return new KeyframeAnimation(this);
        }
    }
}
