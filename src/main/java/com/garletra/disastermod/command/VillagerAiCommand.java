/*
 * Registers the operator-only /villagerai command: with no argument it reports the global
 * smart-villager flag held by SmartVillagers, and with a boolean argument it sets that flag. The
 * query returns 1 or 0 to mirror the flag, while the setter broadcasts the change to operators and
 * logs it.
 */
package com.garletra.disastermod.command;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.villager.SmartVillagers;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Command: {@code /villagerai [true|false]}.
 *
 * Shows or toggles the smart villager AI globally.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class VillagerAiCommand {

    private VillagerAiCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare literal and its boolean child sit under one permission check, so both the query
        // and the toggle require level 2.
        dispatcher.register(
                Commands.literal("villagerai")
                        .requires(src -> src.hasPermission(2))
                        // Query: /villagerai
                        .executes(VillagerAiCommand::show)
                        // /villagerai <true|false>
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> set(ctx, BoolArgumentType.getBool(ctx, "enabled")))));
    }

    private static int show(CommandContext<CommandSourceStack> ctx) {
        boolean on = SmartVillagers.isEnabled();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.groszkowomod.villagerai_state",
                Component.literal(String.valueOf(on))
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY)
        ), false);
        // Returning the flag lets other commands store the state, e.g. 1 when enabled and 0 when
        // disabled.
        return on ? 1 : 0;
    }

    private static int set(CommandContext<CommandSourceStack> ctx, boolean value) {
        // The new value is applied through SmartVillagers before feedback is sent, and the log
        // line records the change in the server log.
        SmartVillagers.setEnabled(value);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.groszkowomod.villagerai_set",
                Component.literal(String.valueOf(value))
                        .withStyle(value ? ChatFormatting.GREEN : ChatFormatting.GRAY)
        ), true);
        GarletraMod.LOGGER.info("Smart villager AI set to {}", value);
        return 1;
    }
}
