// Stand-in for Minecraft's FastColor (host engine, not served here): only what this mod calls.
package net.minecraft.util;

public class FastColor {
    /** Colours packed as 0xAARRGGBB. */
    public static class ARGB32 {
        public static int alpha(int color) { return color >>> 24; }
        public static int red(int color) { return color >> 16 & 0xFF; }
        public static int green(int color) { return color >> 8 & 0xFF; }
        public static int blue(int color) { return color & 0xFF; }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        public static int colorFromFloat(float alpha, float red, float green, float blue) {
            return color(channel(alpha), channel(red), channel(green), channel(blue));
        }

        private static int channel(float value) {
            return Mth.floor(value * 255.0F);
        }
    }
}
