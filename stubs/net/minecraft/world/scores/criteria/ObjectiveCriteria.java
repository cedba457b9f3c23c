// Stand-in for Minecraft's net.minecraft.world.scores.criteria.ObjectiveCriteria, written for this project.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria("dummy");

    private final String name;

    public ObjectiveCriteria(String name) {
        this.name = name;
    }

    public enum RenderType {
        INTEGER,
        HEARTS
    }
}
