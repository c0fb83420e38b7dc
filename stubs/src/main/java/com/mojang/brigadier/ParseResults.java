// Stand-in for Brigadier's ParseResults (host engine, not served here): only what this mod calls.
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * How far a command line parsed: the context (arguments, nodes matched, command), the reader left where
 * parsing stopped, and the errors of the children tried there.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    private final List<Integer> nodeStarts;

    public ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions,
                        List<Integer> nodeStarts) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
        this.nodeStarts = nodeStarts;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    /** Stand-in internal: where each matched node's token starts in the input. */
    public List<Integer> getNodeStarts() {
        return nodeStarts;
    }
}
