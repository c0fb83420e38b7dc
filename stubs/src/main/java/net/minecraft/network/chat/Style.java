// Stand-in for Minecraft's Style (host engine, not served here): only what this mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** A colour and text formats; immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    /**
     * Colours are only formatting codes here; Minecraft's style holds a TextColor, which can also
     * be any RGB value.
     */
    @Nullable
    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    @Nullable
    public ChatFormatting getColor() { return color; }
    public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }
    public boolean isItalic() { return formats.contains(ChatFormatting.ITALIC); }
    public boolean isUnderlined() { return formats.contains(ChatFormatting.UNDERLINE); }
    public boolean isStrikethrough() { return formats.contains(ChatFormatting.STRIKETHROUGH); }
    public boolean isObfuscated() { return formats.contains(ChatFormatting.OBFUSCATED); }
    public boolean isEmpty() { return this == EMPTY || color == null && formats.isEmpty(); }

    public Style withColor(@Nullable ChatFormatting color) {
        return new Style(color, formats);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return withColor(format);
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(format);
        return new Style(color, next);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return style;
    }
}
