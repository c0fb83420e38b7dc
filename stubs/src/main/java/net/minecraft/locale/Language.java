// Stand-in for Minecraft's Language (host engine, not served here): only what this mod calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The loaded translations (en_us). */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Stand-in internal: adds translations (a lang file's entries); later entries win. */
    public static void load(Map<String, String> translations) {
        INSTANCE.entries.putAll(translations);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
