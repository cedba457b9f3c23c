package com.cyveto.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** GUI feedback sounds, heard by that player alone. */
public final class Sfx {
    private Sfx() {
    }

    public static void play(ServerPlayer player, SoundEvent sound, float pitch) {
        // playNotifySound reaches this player only. It plays in the MASTER category at full volume
        // with the caller's pitch.
        player.playNotifySound(sound, SoundSource.MASTER, 1.0f, pitch);
    }

    /** The UI button click. */
    public static void click(ServerPlayer player, float pitch) {
        play(player, SoundEvents.UI_BUTTON_CLICK.value(), pitch);
    }
}
