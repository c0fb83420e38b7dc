// Stand-in for Brigadier's CommandDispatcher (host engine, not served here): only what this mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree, parses lines against it and runs them. Tokens are separated by single
 * spaces; at each node the literal child named by the next word is tried, otherwise its argument
 * children; children whose requirement the source fails are skipped.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getNodes().isEmpty()) {
                throw CommandSyntaxException.at("Unknown or incomplete command", reader, reader.getCursor());
            }
            throw CommandSyntaxException.at("Incorrect argument for command", reader, reader.getCursor());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw CommandSyntaxException.at("Unknown or incomplete command", reader, reader.getCursor());
        }
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<CommandNode<S>> nodes = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int cursor = reader.getCursor();
            CommandNode<S> next = null;
            errors.clear();
            // The first usable child that parses is kept, and no other child is tried. Brigadier
            // parses every matching child and keeps the best result, so a branch that fails
            // further along is not recovered in this stub.
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(cursor);
                Map<String, Object> parsed = new LinkedHashMap<>();
                try {
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data",
                                reader, reader.getCursor());
                    }
                    arguments.putAll(parsed);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                }
            }
            if (next == null) {
                reader.setCursor(cursor);
                break;
            }
            nodes.add(next);
            starts.add(cursor);
            node = next;
            if (reader.canRead()) {
                reader.skip();
            }
        }
        CommandContext<S> context = new CommandContext<>(source, command, arguments, node.getCommand(), nodes);
        return new ParseResults<>(context, reader, errors, starts);
    }

    /**
     * Completions for the token being typed at the end of the parsed line: the literals and argument
     * suggestions of the node it belongs under, sorted.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = parse.getReader().getString();
        List<CommandNode<S>> nodes = context.getNodes();
        int start = parse.getReader().getCursor();
        int parentIndex = nodes.size() - 1;
        if (!nodes.isEmpty() && start == input.length() && !input.endsWith(" ")) {
            start = parse.getNodeStarts().get(nodes.size() - 1);
            parentIndex--;
        }
        CommandNode<S> parent = parentIndex < 0 ? root : nodes.get(parentIndex);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                for (Suggestion s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                    if (all.stream().noneMatch(o -> o.getText().equals(s.getText()))) {
                        all.add(s);
                    }
                }
            } catch (CommandSyntaxException ignored) {
                // no suggestions from this child
            }
        }
        all.sort(Comparator.comparing(Suggestion::getText));
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
