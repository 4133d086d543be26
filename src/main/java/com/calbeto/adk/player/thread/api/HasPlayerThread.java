/*
 * Implemented by whatever exposes the player's single work thread.
 */
package com.calbeto.adk.player.thread.api;

public interface HasPlayerThread {

    PlayerThread getPlayerThread();
}
