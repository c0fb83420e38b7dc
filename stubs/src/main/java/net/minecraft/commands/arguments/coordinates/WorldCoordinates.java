// Stand-in for Minecraft's WorldCoordinates (host engine, not served here): only what this mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Three coordinates, each absolute or relative to the source's position ({@code ~}, {@code ~n}). */
public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) implements Coordinates {

    /** Three space-separated integer coordinates; a relative offset may be a decimal. */
    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseInt(reader);
        expectSeparator(reader, start);
        WorldCoordinate y = WorldCoordinate.parseInt(reader);
        expectSeparator(reader, start);
        WorldCoordinate z = WorldCoordinate.parseInt(reader);
        return new WorldCoordinates(x, y, z);
    }

    private static void expectSeparator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw CommandSyntaxException.at("Incomplete (expected 3 coordinates)", reader, start);
        }
        reader.skip();
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(x.get(origin.x), y.get(origin.y), z.get(origin.z));
    }

    /** One coordinate: a value, relative to the source's or not. */
    public record WorldCoordinate(boolean relative, double value) {
        public double get(double origin) {
            return relative ? origin + value : value;
        }

        static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
            // Vanilla's BlockPosArgument hands input starting with '^' to its local-coordinate
            // parser before this method runs; the BlockPosArgument stub has no such branch, so any
            // '^' coordinate, such as "^ ^1 ^", is refused here.
            if (reader.canRead() && reader.peek() == '^') {
                throw CommandSyntaxException.at("Local coordinates (^) are not supported here", reader, reader.getCursor());
            }
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) {
                reader.skip();
            }
            if (!reader.canRead() || reader.peek() == ' ') {
                if (relative) {
                    return new WorldCoordinate(true, 0.0);
                }
                throw CommandSyntaxException.at("Expected integer", reader, reader.getCursor());
            }
            return new WorldCoordinate(relative, relative ? reader.readDouble() : reader.readInt());
        }
    }
}
