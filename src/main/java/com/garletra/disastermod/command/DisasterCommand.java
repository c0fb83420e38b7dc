/*
 * Builds the operator-only /disaster command tree and sends each sub-command to a private handler
 * that reads its arguments from the Brigadier context. Starting, stopping and listing go through
 * DisasterManager for the sender's current ServerLevel, so each dimension is handled separately.
 * The griefing branch reads or writes the shared GarletraConfig.CFG value. The onRegisterCommands
 * subscriber passes the dispatcher from RegisterCommandsEvent into register, which must run before
 * any handler can be reached. Each handler's int return is the command result: 0 signals failure
 * or nothing found, and otherwise it is a count or a flag.
 */
package com.garletra.disastermod.command;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterManager;
import com.garletra.disastermod.disaster.DisasterType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Command: {@code /disaster}.
 *
 * <pre>
 * /disaster list                    List active disasters in the current dimension
 * /disaster start &lt;type&gt; [radius] [pos]   Force-start a disaster
 * /disaster stop                    Stop all disasters in this dimension
 * /disaster griefing &lt;true|false&gt;  Toggle the global griefing switch
 * /disaster griefing                Show the current griefing value
 * </pre>
 *
 * All sub-commands require operator permission level 2. Chat feedback is
 * emitted via the normal command source.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class DisasterCommand {

    /**
     * Suggests every DisasterType id, rebuilt from values() on each completion request; it only
     * helps tab-completion, so a typed name outside the list still reaches start and is rejected
     * there.
     */
    private static final SuggestionProvider<CommandSourceStack> TYPES = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    Arrays.stream(DisasterType.values()).map(DisasterType::id).collect(Collectors.toList()),
                    builder
            );

    private DisasterCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The event's dispatcher is handed straight to register, so the same tree can also be
        // built on any other dispatcher by calling register directly.
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so senders below level 2 can neither see
        // nor run any sub-command.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("disaster")
                        .requires(src -> src.hasPermission(2));

        // /disaster start <type> [radius] [pos]
        root.then(Commands.literal("start")
                .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(TYPES)
                        .executes(ctx -> start(ctx, null, -1))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(4, 512))
                                .executes(ctx -> start(ctx, null, IntegerArgumentType.getInteger(ctx, "radius")))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> start(ctx,
                                                BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                                IntegerArgumentType.getInteger(ctx, "radius"))))
                        )
                )
        );

        // /disaster stop
        root.then(Commands.literal("stop")
                .executes(DisasterCommand::stop));

        // /disaster list
        root.then(Commands.literal("list")
                .executes(DisasterCommand::list));

        // /disaster griefing [true|false]
        root.then(Commands.literal("griefing")
                .executes(DisasterCommand::showGriefing)
                .then(Commands.argument("value", BoolArgumentType.bool())
                        .executes(ctx -> setGriefing(ctx, BoolArgumentType.getBool(ctx, "value")))));

        dispatcher.register(root);
    }

    /**
     * Shared by the three start forms: explicitPos is null when no position was given, and radius
     * is -1 when no radius was given, which the later check maps to the configured default. A
     * supplied radius is already limited to 4..512 by the argument type.
     */
    private static int start(CommandContext<CommandSourceStack> ctx,
                             BlockPos explicitPos,
                             int radius) {
        CommandSourceStack source = ctx.getSource();
        String typeName = StringArgumentType.getString(ctx, "type");
        // The input is lower-cased with the root locale before lookup, so an id typed in upper
        // case still matches, and case folding does not depend on the server's default locale.
        DisasterType type = DisasterType.byId(typeName.toLowerCase(Locale.ROOT));
        if (type == null) {
            source.sendFailure(Component.translatable("command.groszkowomod.unknown_type", typeName));
            return 0;
        }
        // A known type can still be refused when its enabled flag is off; this check runs before
        // any level or position is resolved.
        if (!type.isEnabled()) {
            source.sendFailure(Component.translatable("command.groszkowomod.type_disabled", type.id()));
            return 0;
        }

        ServerLevel level = source.getLevel();
        // Without a pos argument the sender's exact position is floored to the containing block,
        // e.g. (10.7, 64.0, -3.2) becomes (10, 64, -4).
        BlockPos pos = explicitPos != null ? explicitPos : BlockPos.containing(source.getPosition());
        // A non-positive radius means "use the configured default"
        int effectiveRadius = radius > 0 ? radius : GarletraConfig.CFG.defaultRadius.get();

        // A null result from the manager is reported with the too_many message and returns 0, and
        // no success text is sent.
        ActiveDisaster disaster = DisasterManager.start(level, type, pos, effectiveRadius);
        if (disaster == null) {
            source.sendFailure(Component.translatable("command.groszkowomod.too_many"));
            return 0;
        }

        // The message uses the radius stored on the returned disaster rather than effectiveRadius,
        // and the true flag also broadcasts the start to other operators.
        source.sendSuccess(() -> Component.translatable(
                "command.groszkowomod.started",
                Component.translatable(type.translationKey()).withStyle(ChatFormatting.GOLD),
                pos.getX(), pos.getY(), pos.getZ(), disaster.radius()
        ), true);
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        // Stops only the sender's dimension; the count is both shown and returned, so stopping
        // nothing yields a result of 0.
        int stopped = DisasterManager.stopAll(ctx.getSource().getLevel());
        ctx.getSource().sendSuccess(() -> Component.translatable("command.groszkowomod.stopped", stopped), true);
        return stopped;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // An empty list produces one informational line and result 0; otherwise one line per
        // disaster shows epicentre, radius, phase name and age against total duration in ticks,
        // and the result is the number listed.
        List<ActiveDisaster> active = DisasterManager.active(source.getLevel());
        if (active.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.groszkowomod.none"), false);
            return 0;
        }
        for (ActiveDisaster d : active) {
            source.sendSuccess(() -> Component.literal(" - ")
                    .append(Component.translatable(d.type().translationKey()).withStyle(ChatFormatting.GOLD))
                    .append(Component.literal(String.format(
                            " @ %d,%d,%d  r=%d  %s  %d/%d ticks",
                            d.epicenter().getX(), d.epicenter().getY(), d.epicenter().getZ(),
                            d.radius(), d.phase().name(), d.age(), d.totalDuration()))), false);
        }
        return active.size();
    }

    private static int showGriefing(CommandContext<CommandSourceStack> ctx) {
        // The flag is shown in red when true and green when false, and the 1 or 0 result lets
        // other commands capture the current state.
        boolean value = GarletraConfig.CFG.griefing.get();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.groszkowomod.griefing_state",
                Component.literal(String.valueOf(value)).withStyle(value ? ChatFormatting.RED : ChatFormatting.GREEN)
        ), false);
        return value ? 1 : 0;
    }

    private static int setGriefing(CommandContext<CommandSourceStack> ctx, boolean value) {
        // set changes the in-memory value and save writes it to the config file, so the new value
        // outlasts a restart; the change is also broadcast to operators.
        GarletraConfig.CFG.griefing.set(value);
        GarletraConfig.CFG.griefing.save();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.groszkowomod.griefing_set",
                Component.literal(String.valueOf(value)).withStyle(value ? ChatFormatting.RED : ChatFormatting.GREEN)
        ), true);
        return 1;
    }
}
