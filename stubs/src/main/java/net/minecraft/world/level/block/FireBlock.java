// Stand-in for Minecraft's FireBlock (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block;

public class FireBlock extends BaseFireBlock {
    public FireBlock(Properties properties) {
        super(properties);
    }
}
