// Stand-in for Minecraft: literal or translated text; translations come from assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
    private final String text, key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Styles change how text looks, not what it says: the stand-in shows no colours. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        return this;
    }

    @Override
    public String getString() {
        if (text != null) return text;
        String[] parts = key.split("\\.");
        String pattern = parts.length > 1 ? language(parts[1]).get(key) : null;
        if (pattern == null) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return String.format(pattern, shown);
    }

    private static Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ns -> {
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) return new HashMap<>();
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable language file of " + ns, e);
            }
        });
    }

    @Override
    public String toString() { return getString(); }
}
