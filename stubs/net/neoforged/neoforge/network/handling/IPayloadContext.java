// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext, written for this project.
package net.neoforged.neoforge.network.handling;

/** What a payload handler is told about where its payload came from. */
public interface IPayloadContext {
}
