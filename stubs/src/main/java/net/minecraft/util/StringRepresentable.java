// Stand-in for Minecraft's StringRepresentable (host engine, not served here): only what this mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
