// Stand-in for Minecraft's MobCategory (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

/** Spawn category; mobs beyond the despawn distance from every player go away. */
public enum MobCategory {
    MONSTER("monster"),
    CREATURE("creature"),
    AMBIENT("ambient"),
    WATER_CREATURE("water_creature"),
    WATER_AMBIENT("water_ambient"),
    MISC("misc");

    private final String name;

    MobCategory(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public int getDespawnDistance() { return 128; }
    public int getNoDespawnDistance() { return 32; }
}
