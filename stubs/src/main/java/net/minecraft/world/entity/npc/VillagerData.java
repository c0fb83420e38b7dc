// Stand-in for Minecraft's VillagerData (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.npc;

/** A villager's profession and level. */
public record VillagerData(VillagerProfession profession, int level) {
    public VillagerProfession getProfession() { return profession; }
    public int getLevel() { return level; }
    public VillagerData setProfession(VillagerProfession newProfession) { return new VillagerData(newProfession, level); }
    public VillagerData setLevel(int newLevel) { return new VillagerData(profession, newLevel); }
}
