// Stand-in for Minecraft's net.minecraft.world.scores.criteria.ObjectiveCriteria, written for this project.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType {
        /**
         * Minecraft also has HEARTS.
         */
        INTEGER
    }
}
