// Stand-in for NeoForge's net.neoforged.fml.ModContainer, written for this project.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

public abstract class ModContainer {
    protected final IModInfo modInfo;

    protected ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
