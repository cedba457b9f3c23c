// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo, written for this project.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    ArtifactVersion getVersion();
}
