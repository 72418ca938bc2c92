// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * A config spec: the tree of ValueSpecs (defaults, ranges, validators, comments) and the matching tree of
 * ConfigValue handles. setConfig(...) binds it to a night-config CommentedConfig (the loaded TOML file),
 * correcting missing, mistyped and out-of-range entries to their defaults (numbers are clamped).
 */
public class ForgeConfigSpec {
    private final Config spec;
    private final Config values;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, Config values, Map<List<String>, String> levelComments,
                            Map<List<String>, String> levelTranslationKeys) {
        this.spec = spec;
        this.values = values;
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    static Config orderedConfig() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** The ValueSpec tree, keyed by path. */
    public UnmodifiableConfig getSpec() {
        return spec.unmodifiable();
    }

    /** The ConfigValue tree, keyed by path, in definition order. */
    public UnmodifiableConfig getValues() {
        return values.unmodifiable();
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    /** Binds the loaded data, corrects it against the spec and writes a file config back. */
    public void setConfig(CommentedConfig config) {
        this.childConfig = config;
        // Corrects and then saves a file config every time one is bound, even when nothing needed
        // fixing; Forge only corrects and saves when the loaded data fails its check.
        if (config != null) {
            correct(config);
            if (config instanceof FileConfig fc) {
                fc.save();
            }
        }
    }

    CommentedConfig childConfig() {
        return childConfig;
    }

    /** Writes the current values to the file (when bound to one). */
    public void save() {
        Objects.requireNonNull(childConfig, "Cannot save config value without assigned Config object present");
        if (childConfig instanceof FileConfig fc) {
            fc.save();
        }
    }

    /** Fixes config in place; returns the number of entries changed. */
    public int correct(CommentedConfig config) {
        return correct(spec, config, new ArrayList<>());
    }

    private int correct(UnmodifiableConfig specLevel, CommentedConfig config, List<String> parent) {
        int count = 0;
        for (Map.Entry<String, Object> e : specLevel.valueMap().entrySet()) {
            String key = e.getKey();
            List<String> keyPath = List.of(key);
            List<String> fullPath = new ArrayList<>(parent);
            fullPath.add(key);
            Object have = config.valueMap().get(key);
            if (e.getValue() instanceof UnmodifiableConfig sub) {
                CommentedConfig child;
                if (have instanceof CommentedConfig c) {
                    child = c;
                } else {
                    child = config.createSubConfig();
                    config.set(keyPath, child);
                    count++;
                }
                count += correct(sub, child, fullPath);
                String comment = levelComments.get(fullPath);
                if (comment != null) config.setComment(keyPath, comment);
            } else {
                ValueSpec vs = (ValueSpec) e.getValue();
                if (!vs.test(have)) {
                    config.set(keyPath, vs.correct(have));
                    count++;
                }
                String comment = vs.getComment();
                if (vs.getRange() != null) {
                    comment = (comment == null ? "" : comment + "\n") + "Range: " + vs.getRange();
                }
                if (comment != null) config.setComment(keyPath, comment);
            }
        }
        List<String> unknown = new ArrayList<>();
        for (String key : config.valueMap().keySet()) {
            if (!specLevel.valueMap().containsKey(key)) unknown.add(key);
        }
        for (String key : unknown) {
            config.remove(List.of(key));
            count++;
        }
        return count;
    }

    // ------------------------------------------------------------------------------------------

    public static class Builder {
        private final Config storage = orderedConfig();
        private final Config valueTree = orderedConfig();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;
        private String pendingTranslation;
        private boolean pendingWorldRestart;

        public Builder() {
        }

        // ---- generic defines ----

        public BooleanValue define(String path, boolean defaultValue) {
            return define(split(path), defaultValue);
        }

        public BooleanValue define(List<String> path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            ValueSpec spec = new ValueSpec(def, o -> o instanceof Boolean, null, Boolean.class, false);
            return add(path, spec, new BooleanValue(fullPath(path), def));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            Supplier<Integer> def = () -> defaultValue;
            return add(split(path), new ValueSpec(def, range::test, range, Integer.class, false),
                    new IntValue(fullPath(split(path)), def));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            Supplier<Double> def = () -> defaultValue;
            return add(split(path), new ValueSpec(def, range::test, range, Double.class, false),
                    new DoubleValue(fullPath(split(path)), def));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return defineList(split(path), defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(List<String> path, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator, boolean allowEmpty) {
            List<? extends T> copy = List.copyOf(defaultValue);
            Supplier<List<? extends T>> def = () -> copy;
            Predicate<Object> validator = o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator);
            ValueSpec spec = new ValueSpec(def, validator, null, List.class, false) {
                @Override
                public Object correct(Object value) {
                    if (!(value instanceof List<?> list)) return getDefault();
                    List<Object> kept = new ArrayList<>();
                    for (Object element : list) {
                        if (elementValidator.test(element)) kept.add(element);
                    }
                    if (kept.isEmpty() && !allowEmpty) return getDefault();
                    return kept;
                }
            };
            return add(path, spec, new ConfigValue<>(fullPath(path), def));
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(List<String> path, ValueSpec spec, V value) {
            List<String> full = value.getPath();
            if (storage.contains(full)) {
                throw new IllegalArgumentException("Config path " + full + " already defined");
            }
            spec.comment = pendingComment;
            spec.translationKey = pendingTranslation;
            spec.worldRestart = pendingWorldRestart;
            pendingComment = null;
            pendingTranslation = null;
            pendingWorldRestart = false;
            storage.set(full, spec);
            valueTree.set(full, value);
            values.add(value);
            return value;
        }

        // ---- context ----

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> key = List.copyOf(currentPath);
            if (pendingComment != null) {
                levelComments.put(key, pendingComment);
                pendingComment = null;
            }
            if (pendingTranslation != null) {
                levelTranslationKeys.put(key, pendingTranslation);
                pendingTranslation = null;
            }
            pendingWorldRestart = false;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(storage, valueTree, Map.copyOf(levelComments),
                    Map.copyOf(levelTranslationKeys));
            for (ConfigValue<?> v : values) {
                v.spec = built;
            }
            return built;
        }
    }

    // ------------------------------------------------------------------------------------------

    /** A number range; test checks the exact class and bounds, correct converts and clamps. */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public boolean test(Object t) {
            if (!clazz.isInstance(t)) return false;
            V c = clazz.cast(t);
            return c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
        }

        public Object correct(Object value, Object def) {
            if (!(value instanceof Number n)) return def;
            V v = convert(n);
            if (v.compareTo(min) < 0) return min;
            if (v.compareTo(max) > 0) return max;
            return v;
        }

        private V convert(Number n) {
            Object o;
            if (clazz == Integer.class) o = n.intValue();
            else if (clazz == Long.class) o = n.longValue();
            else o = n.doubleValue();
            return clazz.cast(o);
        }

        @Override
        public String toString() {
            // Always prints min ~ max; for an Integer range that runs up to Integer.MAX_VALUE or
            // down from Integer.MIN_VALUE, Forge prints > min or < max instead, so the Range: line
            // that correct writes into the file can differ from Forge's.
            return min + " ~ " + max;
        }
    }

    public static class ValueSpec {
        private String comment;
        private String translationKey;
        private final Range<?> range;
        private boolean worldRestart;
        private final Class<?> clazz;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;

        ValueSpec(Supplier<?> supplier, Predicate<Object> validator, Range<?> range, Class<?> clazz,
                  boolean worldRestart) {
            this.supplier = supplier;
            this.validator = validator;
            this.range = range;
            this.clazz = clazz;
            this.worldRestart = worldRestart;
        }

        public String getComment() {
            return comment;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        public Object correct(Object value) {
            return range == null ? getDefault() : range.correct(value, getDefault());
        }

        public Object getDefault() {
            return supplier.get();
        }
    }

    /** Handle of one value: reads and writes the bound config at its path. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        @Override
        public T get() {
            Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            CommentedConfig config = spec.childConfig();
            if (config == null) {
                if (FMLEnvironment.production) return defaultSupplier.get();
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return getRaw(config, path, defaultSupplier);
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            return config.getOrElse(path, defaultSupplier);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            CommentedConfig config = spec.childConfig();
            if (config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.intValue() : defaultSupplier.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }
}
