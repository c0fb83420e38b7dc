// Stand-in for Minecraft's Coordinates (host engine, not served here): only what this mod calls.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Parsed coordinates, resolved against a command source. */
public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);

    default BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 pos = getPosition(source);
        return new BlockPos((int) Math.floor(pos.x), (int) Math.floor(pos.y), (int) Math.floor(pos.z));
    }
}
