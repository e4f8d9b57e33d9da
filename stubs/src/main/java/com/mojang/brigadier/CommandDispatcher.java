// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final BuiltInExceptions ERR = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the literal's tree under the root (merging into an existing literal of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        CommandContextBuilder<S> builder = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw (builder.getNodes().isEmpty() ? ERR.dispatcherUnknownCommand() : ERR.dispatcherUnknownArgument())
                .createWithContext(reader);
        }
        Command<S> command = builder.getCommand();
        if (command == null) throw ERR.dispatcherUnknownCommand().createWithContext(reader);
        return command.run(builder.build(reader.getString()));
    }

    public ParseResults<S> parse(String input, S source) { return parse(new StringReader(input), source); }

    public ParseResults<S> parse(StringReader input, S source) {
        return descend(root, new StringReader(input), new CommandContextBuilder<>(source));
    }

    /**
     * Tries the children of {@code node} at the reader's cursor. A literal matching the next word is
     * taken alone; otherwise each argument child is tried in registration order. A child the source
     * cannot use is skipped, so its subtree is invisible. Returns the best branch (one that consumes
     * all input and has a command, else one that consumes all input, else the first that parsed),
     * or, when no child parses, the results at this node with each child's error.
     */
    private ParseResults<S> descend(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        S source = context.getSource();
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && ((LiteralCommandNode<S>) child).matches(reader) && child.canUse(source)) {
                candidates.add(child);
            }
        }
        if (candidates.isEmpty()) {
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode) && child.canUse(source)) candidates.add(child);
            }
        }

        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        int bestScore = -1;
        for (CommandNode<S> child : candidates) {
            StringReader childReader = new StringReader(reader);
            CommandContextBuilder<S> childContext = context.copy();
            try {
                child.parse(childReader, childContext);
                if (childReader.canRead() && childReader.peek() != ' ') {
                    throw ERR.dispatcherExpectedArgumentSeparator().createWithContext(childReader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            childContext.withCommand(child.getCommand());
            ParseResults<S> result;
            if (childReader.canRead(2)) {
                childReader.skip();
                result = descend(child, childReader, childContext);
            } else {
                result = new ParseResults<>(childContext, childReader, Map.of());
            }
            int score = result.getReader().canRead() ? 0 : result.getContext().getCommand() == null ? 1 : 2;
            if (score > bestScore) {
                best = result;
                bestScore = score;
            }
            if (score == 2) break;
        }
        return best != null ? best : new ParseResults<>(context, reader, errors);
    }

    /**
     * Completions for the word being typed at the end of the input: if the last parsed node reaches the
     * end, its siblings (under its parent) are offered from its start; otherwise the last node's
     * children are offered from just after it. Literals match by prefix; argument nodes use their
     * suggestion provider, else their type's listSuggestions.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandContextBuilder<S> builder = parse.getContext();
        List<CommandContextBuilder.ParsedNode<S>> nodes = builder.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            CommandContextBuilder.ParsedNode<S> last = nodes.get(nodes.size() - 1);
            if (last.getEnd() >= input.length()) {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).getNode() : root;
                start = last.getStart();
            } else {
                parent = last.getNode();
                start = Math.min(last.getEnd() + 1, input.length());
            }
        }
        CommandContext<S> context = builder.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(builder.getSource())) continue;
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // a provider that fails simply contributes nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> f : futures) all.add(f.join());
            return Suggestions.merge(all);
        });
    }
}
