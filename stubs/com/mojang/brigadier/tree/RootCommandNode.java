// Stand-in for Brigadier's com.mojang.brigadier.tree.RootCommandNode, written for this project.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, c -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
