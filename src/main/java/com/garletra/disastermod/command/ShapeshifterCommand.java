/*
 * Builds the operator-only /shapeshifter command, whose branches build and verify stone-frame
 * portals, list the portals recorded for a level, and spawn shapeshifter mobs at the sender. The
 * portal handlers pair PortalBuilder, which places a portal and returns its centre, with
 * ShapeshifterPortalShape.find, which detects the frame again from a position and reports its
 * size, axis and lit state. Listing reads the PortalRegistry attached to the sender's ServerLevel.
 * Spawning creates entities through ShapeshifterEntity.create and adds them to that level. Each
 * handler returns 0 on failure or when nothing qualifies, and otherwise 1 or a count.
 */
package com.garletra.disastermod.command;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.garletra.disastermod.registry.ModDimensions;
import com.garletra.disastermod.world.portal.PortalBuilder;
import com.garletra.disastermod.world.portal.PortalRegistry;
import com.garletra.disastermod.world.portal.ShapeshifterPortalShape;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Command: {@code /shapeshifter}.
 *
 * <pre>
 * /shapeshifter portal [pos] [axis]   Build a portal at the given position or the source.
 * /shapeshifter check &lt;pos&gt;           Report whether a valid frame is present.
 * /shapeshifter portals               List recorded portals in this level.
 * /shapeshifter spawn &lt;variant&gt; [n]    Spawn shapeshifter(s) at the source.
 * </pre>
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class ShapeshifterCommand {

    /**
     * Suggests each ShapeshifterVariant id; spawn accepts only an exact match with one of these
     * ids after lower-casing the input.
     */
    private static final SuggestionProvider<CommandSourceStack> VARIANTS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    Arrays.stream(ShapeshifterVariant.values()).map(ShapeshifterVariant::id).collect(Collectors.toList()),
                    builder);

    /**
     * Only x and z are offered, and axisOf treats any other word as x.
     */
    private static final SuggestionProvider<CommandSourceStack> AXES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(List.of("x", "z"), builder);

    private ShapeshifterCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The level-2 requirement on the root covers every branch below it.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("shapeshifter")
                        .requires(src -> src.hasPermission(2));

        // /shapeshifter portal [pos] [axis]
        root.then(Commands.literal("portal")
                .executes(ctx -> buildPortal(ctx, null, Direction.Axis.X))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> buildPortal(ctx, BlockPosArgument.getLoadedBlockPos(ctx, "pos"), Direction.Axis.X))
                        .then(Commands.argument("axis", StringArgumentType.word())
                                .suggests(AXES)
                                .executes(ctx -> buildPortal(ctx,
                                        BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                        axisOf(StringArgumentType.getString(ctx, "axis")))))));

        // /shapeshifter check <pos>
        root.then(Commands.literal("check")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> checkFrame(ctx, BlockPosArgument.getLoadedBlockPos(ctx, "pos")))));

        // /shapeshifter portals
        root.then(Commands.literal("portals").executes(ShapeshifterCommand::listPortals));

        // /shapeshifter spawn <variant> [count]
        root.then(Commands.literal("spawn")
                .then(Commands.argument("variant", StringArgumentType.word())
                        .suggests(VARIANTS)
                        .executes(ctx -> spawn(ctx, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 32))
                                .executes(ctx -> spawn(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));

        dispatcher.register(root);
    }

    /**
     * Case-insensitive: "Z" and "z" give the Z axis, while "x", "y" or any other word falls back
     * to X, so the axis argument never fails to resolve.
     */
    private static Direction.Axis axisOf(String name) {
        return "z".equalsIgnoreCase(name) ? Direction.Axis.Z : Direction.Axis.X;
    }

    /**
     * explicit is null for the bare form, which builds at the sender's block position; the axis is
     * X unless the third argument is given.
     */
    private static int buildPortal(CommandContext<CommandSourceStack> ctx, BlockPos explicit, Direction.Axis axis) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        BlockPos pos = explicit != null ? explicit : BlockPos.containing(source.getPosition());

        BlockPos centre = PortalBuilder.createPortal(level, pos, axis);
        // The shape is detected again from the returned centre rather than taken from the builder,
        // so the reported frame and lit state describe what actually stands in the level
        // afterwards.
        Optional<ShapeshifterPortalShape> shape = ShapeshifterPortalShape.find(level, centre);
        boolean valid = shape.isPresent();
        // The valid check comes first and short-circuits, so get is never called on an empty
        // Optional.
        boolean complete = valid && shape.get().isComplete(level);

        source.sendSuccess(() -> Component.literal("Portal at " + centre.toShortString())
                .append(Component.literal(valid ? "  frame: OK" : "  frame: INVALID")
                        .withStyle(valid ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(complete ? "  lit: OK" : "  lit: NO")
                        .withStyle(complete ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(valid ? ("  " + shape.get().width() + "x" + shape.get().height()
                        + " axis=" + shape.get().axis().getName()) : "")), true);
        // Result 1 only when the frame is both found and lit; a valid but unlit frame still
        // returns 0.
        return complete ? 1 : 0;
    }

    /**
     * Only inspects the frame and builds or changes nothing; the position argument must be in a
     * loaded chunk to resolve.
     */
    private static int checkFrame(CommandContext<CommandSourceStack> ctx, BlockPos pos) {
        CommandSourceStack source = ctx.getSource();
        Optional<ShapeshifterPortalShape> shape = ShapeshifterPortalShape.find(source.getLevel(), pos);
        if (shape.isEmpty()) {
            source.sendFailure(Component.literal("No valid stone frame around " + pos.toShortString()));
            return 0;
        }
        ShapeshifterPortalShape found = shape.get();
        // The message reports the frame's size, axis name and bottom-left corner together with its
        // lit state, which is computed against the sender's level.
        source.sendSuccess(() -> Component.literal(String.format(
                "Valid frame: %dx%d on axis %s, bottom-left %s, lit=%s",
                found.width(), found.height(), found.axis().getName(),
                found.bottomLeft().toShortString(), found.isComplete(source.getLevel())))
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int listPortals(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        // Portals come from the registry attached to this level, so other dimensions' portals are
        // not listed; the result is the number of entries.
        List<BlockPos> portals = PortalRegistry.get(level).all();
        if (portals.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No portals recorded in " + level.dimension().location()), false);
            return 0;
        }
        for (BlockPos pos : portals) {
            source.sendSuccess(() -> Component.literal(" - " + pos.toShortString()), false);
        }
        return portals.size();
    }

    /**
     * count is 1 for the bare form and 1..32 when given.
     */
    private static int spawn(CommandContext<CommandSourceStack> ctx, int count) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "variant").toLowerCase(Locale.ROOT);
        ShapeshifterVariant variant = null;
        // Scans all variants comparing each id with the lower-cased name; with no match the
        // variant stays null and the command fails with result 0.
        for (ShapeshifterVariant v : ShapeshifterVariant.values()) {
            if (v.id().equals(name)) {
                variant = v;
            }
        }
        if (variant == null) {
            source.sendFailure(Component.literal("Unknown variant: " + name));
            return 0;
        }

        ServerLevel level = source.getLevel();
        BlockPos pos = BlockPos.containing(source.getPosition());
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Spread the mobs on a 4-wide grid around the source; the requested
            // variant is set again after finalizeSpawn so it takes precedence.
            ShapeshifterEntity entity = ShapeshifterEntity.create(level, variant);
            // Worked offsets relative to the sender's block: i=0 lands at x-1, z-1; i=3 at x+2,
            // z-1; i=5 at x+0, z+0, so 32 mobs fill eight rows of four. Yaw is random and pitch is
            // zero.
            entity.moveTo(pos.getX() + 0.5 + (i % 4) - 1.5,
                    pos.getY(), pos.getZ() + 0.5 + (i / 4) - 1.5,
                    level.getRandom().nextFloat() * 360f, 0f);
            // finalizeSpawn uses the difficulty at the sender's block and the COMMAND spawn type,
            // with no group data.
            entity.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.COMMAND, null);
            entity.setVariant(variant);
            // Marked persistent so the mobs are not removed by natural despawning.
            entity.setPersistenceRequired();
            // Only entities the level accepts are counted, so the reported and returned total can
            // be lower than count.
            if (level.addFreshEntity(entity)) {
                spawned++;
            }
        }
        // Effectively-final copies are needed because spawned and variant are reassigned above,
        // and the feedback lambda can only capture effectively-final locals.
        final int total = spawned;
        final ShapeshifterVariant finalVariant = variant;
        source.sendSuccess(() -> Component.literal("Spawned " + total + " " + finalVariant.id() + " shapeshifter(s)"), true);
        return spawned;
    }

    /**
     * Whether the given level is the shapeshifter planet dimension.
     */
    public static boolean isPlanet(ServerLevel level) {
        // Compares dimension keys by reference, which works because ResourceKey instances are
        // interned, so equal keys are the same object.
        return level.dimension() == ModDimensions.SHAPESHIFTER_PLANET;
    }
}
