// Stand-in for Brigadier's CommandContextBuilder: accumulates nodes and arguments while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    /** A node matched during parsing and the input range [start, end) it consumed. */
    public static final class ParsedNode<S> {
        private final CommandNode<S> node;
        private final int start;
        private final int end;

        public ParsedNode(CommandNode<S> node, int start, int end) {
            this.node = node;
            this.start = start;
            this.end = end;
        }

        public CommandNode<S> getNode() { return node; }
        public int getStart() { return start; }
        public int getEnd() { return end; }
    }

    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<ParsedNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
    public Map<String, Object> getArguments() { return arguments; }
    public List<ParsedNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }

    /**
     * Stores the bare value, where Brigadier's builder takes a ParsedArgument that also holds the
     * value's input range.
     */
    public CommandContextBuilder<S> withArgument(String name, Object value) { arguments.put(name, value); return this; }
    public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, int end) {
        nodes.add(new ParsedNode<>(node, start, end));
        return this;
    }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, arguments, command); }
}
