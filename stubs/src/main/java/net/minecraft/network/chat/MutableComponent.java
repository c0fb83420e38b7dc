// Stand-in for Minecraft's MutableComponent (host engine, not served here): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /** %s, %1$s or %%; any other conversion makes the text fall back to the unformatted translation. */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the whole style; Minecraft's withStyle(Style) merges the given style over the
        // current one, keeping what the argument leaves unset.
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** This component's own text, without siblings. */
    public String contents() {
        if (key == null) return text;
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        try {
            return format(format);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return format;
        }
    }

    private String format(String format) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int pos = 0;
        while (m.find(pos)) {
            out.append(format, pos, m.start());
            String conversion = m.group(2);
            if ("%".equals(conversion)) {
                out.append('%');
            } else if ("s".equals(conversion)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = args[index];
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
            }
            pos = m.end();
        }
        return out.append(format.substring(pos)).toString();
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args);
        copy.style = style;
        // Siblings are copied deeply here; Minecraft's copy puts the same sibling components into
        // a new list.
        for (Component sibling : siblings) copy.siblings.add(sibling.copy());
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
