package com.cyveto.net;

import com.cyveto.CivilizationsMC;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers mod-level networking: a versioned payload registrar with a single zero-field
 * payload whose handler does nothing.
 */
@EventBusSubscriber(modid = "civ")
public final class CivNetwork {

	private CivNetwork() {
	}

	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// The channel carries CivilizationsMC.VERSION. The payload is not marked optional, so
		// NeoForge's negotiation treats it as required and compares the version with the peer.
		PayloadRegistrar registrar = event.registrar("civ").versioned(CivilizationsMC.VERSION);
		// The handler is empty. The payload only has to exist on the channel for the negotiation
		// to see it.
		registrar.playToClient(VersionPayload.TYPE, VersionPayload.STREAM_CODEC, (VersionPayload payload, IPayloadContext context) -> {
			// Nothing to do on receipt.
		});
	}

	/** A zero-field payload carrying no data and doing nothing on receipt. */
	public record VersionPayload() implements CustomPacketPayload {
		public static final Type<VersionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("civ", "version"));

		public static final StreamCodec<RegistryFriendlyByteBuf, VersionPayload> STREAM_CODEC =
				StreamCodec.unit(new VersionPayload());

		@Override
		public Type<VersionPayload> type() {
			return TYPE;
		}
	}
}
