// Stand-in for Forge: a config's layout, checked and corrected by night-config's ConfigSpec.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final ConfigSpec spec;
    private Config data;

    private ForgeConfigSpec(ConfigSpec spec) { this.spec = spec; }

    /** Puts defaults in for what the loaded data misses or gets wrong, then serves the values from it. */
    public void setConfig(Config loaded) {
        spec.correct(loaded);
        this.data = loaded;
    }

    public static class Builder {
        private final ConfigSpec spec = new ConfigSpec();
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** Comments describe the file for admins; the stand-in writes no file. */
        public Builder comment(String comment) { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, o -> o instanceof Boolean, o -> (Boolean) o);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(), name, defaultValue, defaultValue.getClass()::isInstance, o -> (T) o);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), name, defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    o -> (List<? extends T>) o);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue());
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> ((Number) o).intValue());
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, Object defaultValue, Predicate<Object> validator, Function<Object, T> read) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.read = read;
            spec.define(value.path, defaultValue, validator);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(spec);
            values.forEach(v -> v.owner = built);
            return built;
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        Function<Object, T> read;
        ForgeConfigSpec owner;

        public T get() {
            if (owner.data == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return read.apply(owner.data.get(path));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
