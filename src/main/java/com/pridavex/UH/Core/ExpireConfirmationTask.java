package com.pridavex.UH.Core;

import java.util.UUID;

/**
 * Clears a player's pending unsafe-teleport confirmation once the scheduled delay ends, unless a
 * later warning has replaced it.
 */
class ExpireConfirmationTask implements Runnable {
    final UUID playerId;
    final Main plugin;
    final String fullId;

    ExpireConfirmationTask(Main main, UUID playerId, String fullId) {
        this.plugin = main;
        this.playerId = playerId;
        this.fullId = fullId;
    }

    @Override
    public void run() {
        // == on purpose: only the entry this task was scheduled with is cleared, so a later
        // warning, even for the same home, keeps its own five seconds.
        if (plugin.pendingConfirmations.get(playerId) == fullId) {
            plugin.pendingConfirmations.remove(playerId);
        }
    }
}
