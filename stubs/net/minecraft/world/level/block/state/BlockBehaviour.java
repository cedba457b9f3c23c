// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour, written for this project.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    /** A right-click with an empty hand or an item that does nothing of its own. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** How hard the block is to break and whether it hides its neighbours: nothing here mines or renders. */
    public static class Properties {
        public static BlockBehaviour.Properties of() {
            return new BlockBehaviour.Properties();
        }

        public BlockBehaviour.Properties strength(float strength) {
            return this;
        }

        public BlockBehaviour.Properties noOcclusion() {
            return this;
        }
    }
}
