// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar, written for this project.
package net.neoforged.neoforge.network.registration;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** One payload type registered for the server to send to clients. */
    public record Registration(CustomPacketPayload.Type<?> type, String version) {
    }

    private final String version;
    private final List<Registration> registrations;

    public PayloadRegistrar(String version, List<Registration> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version, registrations);
    }

    /**
     * The codec and handler are ignored here, while NeoForge keeps both to encode and handle
     * payloads; only type and version are recorded.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (registrations.stream().anyMatch(r -> r.type().equals(type))) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
        registrations.add(new Registration(type, version));
        return this;
    }
}
