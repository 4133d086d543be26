/*
 * Implemented by whatever exposes the player's PlayerSettings.
 */
package com.calbeto.adk.player.settings;

public interface HasPlayerSettings {

    PlayerSettings getPlayerSettings();
}
