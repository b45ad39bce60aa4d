// Stand-in for Brigadier's dispatcher: holds the command tree and runs a typed line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing; Brigadier's register returns the built node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Walks the tree token by token; the node the last token reaches must have a command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String token : input.trim().split(" +")) {
            node = find(children, token, arguments);
            children = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> children, String token, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException failure = new CommandSyntaxException("Unknown or incomplete command at '" + token + "'");
        // Children are tried in order and the first taker wins; Brigadier prefers a matching
        // literal over argument siblings.
        for (ArgumentBuilder<S, ?> child : children) {
            try {
                if (child.accept(token, arguments)) {
                    return child;
                }
            } catch (CommandSyntaxException exception) {
                failure = exception;
            }
        }
        throw failure;
    }
}
