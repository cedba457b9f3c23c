/*
 * Mod entry point: the loader constructs it with the mod event bus and container, and the
 * constructor records the version, registers the shop blocks on that bus, then logs startup.
 */
package com.cyveto;

import com.cyveto.shop.CivBlocks;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(CivilizationsMC.MODID)
public final class CivilizationsMC {

    public static final String MODID = "civ";
    public static final Logger LOGGER = LogUtils.getLogger();
    /** Mod version, read from the mod info at construction. */
    public static String VERSION = "0.0.0";

    public CivilizationsMC(IEventBus modEventBus, ModContainer modContainer) {
        // Overwrites the "0.0.0" default, so VERSION holds the real value only after this
        // constructor has run.
        VERSION = modContainer.getModInfo().getVersion().toString();
        CivBlocks.register(modEventBus);
        LOGGER.info("CivilizationsMC initialised (version {})", VERSION);
    }

}
