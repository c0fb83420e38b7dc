// Stand-in for NeoForge's ModConfigSpec (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * A config spec: values with defaults, comments and ranges, grouped in sections. Values read the
 * loaded file live; before {@link #loadFrom} they give their defaults.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /**
     * Stand-in internal: loads the TOML file at {@code path} and binds the values to it. A missing
     * file, missing or invalid values (wrong type, out of range) and missing comments are replaced
     * by the defaults and comments, and the file is then written. The file is reloaded, and
     * corrected the same way, whenever it changes on disk while the game runs.
     */
    public void loadFrom(Path path) {
        try {
            Path parent = path.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync().autoreload().onAutoReload(this::correct).preserveInsertionOrder().build();
        file.load();
        if (config != null) {
            config.close();
        }
        config = file;
        correct();
    }

    /** Puts the defaults and comments in place of what is missing or invalid, then writes the file if anything changed. */
    private void correct() {
        // Keys in the file that no value defines are left in place here, whereas NeoForge's
        // correction removes such unknown keys.
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.accepts(config.get(value.path))) {
                // An out-of-range number is reset to the default here, whereas NeoForge clamps it
                // to the nearest bound of the range.
                config.set(value.path, value.defaultValue);
                changed = true;
            }
        }
        for (Map.Entry<List<String>, String> comment : comments.entrySet()) {
            if (!comment.getValue().equals(config.getComment(comment.getKey()))) {
                config.setComment(comment.getKey(), comment.getValue());
                changed = true;
            }
        }
        if (changed) {
            config.save();
        }
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Writes the loaded file. */
    public void save() {
        if (config != null) {
            config.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String[] pendingComment;

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.add(path);
            if (pendingComment != null) {
                comments.put(List.copyOf(currentPath), commentText(pendingComment, List.of()));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(pathOf(path), defaultValue), List.of("Default: " + defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(path), defaultValue, min, max),
                    List.of("Default: " + defaultValue, "Range: " + min + " ~ " + max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(path), defaultValue, min, max),
                    List.of("Default: " + defaultValue, "Range: " + min + " ~ " + max));
        }

        /** Builds the object against this builder and pairs it with the finished spec. */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            return Pair.of(object, build());
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(comments));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value, List<String> extraLines) {
            values.add(value);
            comments.put(value.path, commentText(pendingComment == null ? new String[0] : pendingComment, extraLines));
            pendingComment = null;
            return value;
        }

        private static String commentText(String[] lines, List<String> extraLines) {
            List<String> all = new ArrayList<>(List.of(lines));
            all.addAll(extraLines);
            StringBuilder text = new StringBuilder();
            for (String line : all) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(' ').append(line);
            }
            return text.toString();
        }
    }

    /** One config value; {@link #get()} reads the loaded file each time. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            // Before the config is loaded this stub returns the default, whereas NeoForge's get()
            // throws IllegalStateException; NeoForge also caches the value until a reload, but
            // this stub reads the file's map on every call.
            if (spec == null || spec.config == null) {
                return defaultValue;
            }
            Object raw = spec.config.get(path);
            return accepts(raw) ? convert(raw) : defaultValue;
        }

        /** Changes the value in the loaded config (not yet written: see {@link #save()}). */
        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before the config is loaded");
            }
            spec.config.set(path, value);
        }

        public void save() {
            Objects.requireNonNull(spec, "Spec not built").save();
        }

        boolean accepts(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return false;
            }
            long v = ((Number) raw).longValue();
            return v >= min && v <= max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            if (!(raw instanceof Number)) {
                return false;
            }
            double v = ((Number) raw).doubleValue();
            return v >= min && v <= max;
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
