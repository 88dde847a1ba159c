// Stand-in for Forge: a config's layout, its comments, and the corrections Forge makes to what a file holds.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Puts each value in the loaded data corrected (a missing one takes its default) with its comment, then serves the values from it. */
    public void setConfig(CommentedConfig loaded) {
        for (ConfigValue<?> value : values) {
            loaded.set(value.path, value.correct.apply(loaded.get(value.path)));
            loaded.setComment(value.path, value.comment);
        }
        this.data = loaded;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** The comment written above the next value in the file. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, o -> o instanceof Boolean ? o : defaultValue);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(), name, o -> defaultValue.getClass().isInstance(o) ? o : defaultValue);
        }

        /** A list keeps the elements that pass the validator; the default when it is no list or none passes. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), name, o -> {
                List<?> valid = o instanceof List<?> list ? list.stream().filter(elementValidator).toList() : List.of();
                return valid.isEmpty() ? defaultValue : valid;
            });
        }

        /** A number is clamped to the range; anything else takes the default. */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue);
        }

        /** A whole number is clamped to the range; anything else takes the default. */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name,
                    o -> o instanceof Integer || o instanceof Long ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : defaultValue);
        }

        private <V extends ConfigValue<?>> V add(V value, String name, UnaryOperator<Object> correct) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.correct = correct;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(values);
            values.forEach(v -> v.owner = built);
            return built;
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        UnaryOperator<Object> correct;
        String comment;
        ForgeConfigSpec owner;

        @SuppressWarnings("unchecked")
        public T get() {
            if (owner.data == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) owner.data.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
