/*
 * Wraps a player exception so it also carries the Player it belongs to; each constructor forwards
 * its error data to PlayerException and stores the player, which getPlayer returns.
 */
package com.calbeto.adk;

import com.calbeto.pdk.error.api.PlayerException;

public class PlayerError extends PlayerException {
    private final Player player;

    public PlayerError(PlayerException exception, Player player) {
        // Copies the message, cause, exception text, error type and extra code from the wrapped
        // exception, so the new error reports the same details plus the player.
        super(exception.getMessage(), exception.getCause(), exception.getException(), exception.getPlayerErrorType(), exception.getPlayerExtraCode());
        this.player = player;
    }

    public PlayerError(String message, int playerErrorType, int playerExtraCode, Player player) {
        super(message, playerErrorType, playerExtraCode);
        this.player = player;
    }

    public PlayerError(String message, Throwable cause, String exception, int playerErrorType, int playerExtraCode, Player player) {
        super(message, cause, exception, playerErrorType, playerExtraCode);
        this.player = player;
    }

    public PlayerError(Throwable cause, int playerErrorType, int playerExtraCode, Player player) {
        super(cause, playerErrorType, playerExtraCode);
        this.player = player;
    }

    public PlayerError(int playerErrorType, int playerExtraCode, Player player) {
        super(playerErrorType, playerExtraCode);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
