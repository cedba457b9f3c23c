// Stand-in for Minecraft's net.minecraft.world.inventory.ResultContainer, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
