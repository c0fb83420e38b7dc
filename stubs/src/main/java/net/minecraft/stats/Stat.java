// Stand-in for Minecraft's Stat (host engine, not served here): only what this mod calls.
package net.minecraft.stats;

/** One counted statistic: a stat type for one value. The same object for the same pair. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() { return type; }
    public T getValue() { return value; }

    @Override
    public String toString() {
        return "Stat{" + type.getName() + ":" + value + "}";
    }
}
