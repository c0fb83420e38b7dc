// Stand-in for Minecraft's Component (host engine, not served here): only what this mod calls.
package net.minecraft.network.chat;

import java.util.List;

/** Chat text: literal or translated (resolved through Language when read), with a style and siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this component and its siblings, translations resolved. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }
}
