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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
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
        // The key is looked up only in the English file of the namespace named by its second dot
        // part, so a key with no dot shows as written; Minecraft merges every namespace's file
        // into one table.
        String pattern = parts.length > 1 ? language(parts[1]).get(key) : null;
        if (pattern == null) return key;
        // As Minecraft: %s and %n$s take the arguments, %% is a percent sign, any other text is shown as written.
        Matcher m = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i < 0 ? "%" : i < args.length ? args[i] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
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

    /**
     * Gives the text, unlike Minecraft, whose toString describes the component's structure.
     */
    @Override
    public String toString() { return getString(); }
}
