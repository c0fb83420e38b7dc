// Stand-in for Minecraft's BlockPosArgument (host engine, not served here): only what this mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A block position: three integer coordinates, each absolute or {@code ~}-relative to the source. */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, refused when it is not loaded in the source's level or outside its build height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = getBlockPos(context, name);
        if (!level.isLoaded(pos)) {
            throw new CommandSyntaxException(new LiteralMessage("That position is not loaded"));
        }
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) {
            throw new CommandSyntaxException(new LiteralMessage("That position is out of this world!"));
        }
        return pos;
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parseInt(reader);
    }
}
