// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist, written for this project.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
