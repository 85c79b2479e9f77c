package com.pridavex.UH.Core;

import java.util.UUID;

/**
 * Clears a player's pending unsafe-teleport confirmation once the scheduled delay ends.
 */
class ExpireConfirmationTask implements Runnable {
    final UUID playerId;
    final Main plugin;

    ExpireConfirmationTask(Main main, UUID playerId) {
        this.plugin = main;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        plugin.pendingConfirmations.remove(playerId);
    }
}
