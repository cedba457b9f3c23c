// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent, written for this project.
package net.neoforged.fml.event;

/** Marks the events posted on a mod's own bus. */
public interface IModBusEvent {
}
