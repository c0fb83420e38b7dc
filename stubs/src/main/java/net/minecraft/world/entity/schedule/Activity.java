// Stand-in for Minecraft's Activity (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.schedule;

/** A brain activity. */
public class Activity {
    public static final Activity CORE = new Activity("core");
    public static final Activity IDLE = new Activity("idle");
    public static final Activity REST = new Activity("rest");

    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
