/*
 * Two values, AD and CHAPTER, naming what the content manager plays.
 */
package com.calbeto.pdk.state.impl.shared.player.content.enums;

/**
 * Whether the content manager plays ads or chapters.
 */
public enum ManagerMode {
    AD,
    CHAPTER
}
