// Stand-in for Minecraft's MemoryStatus (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT, VALUE_ABSENT, REGISTERED
}
