package com.calbeto.pdk.contentsequencer.api.data;

/**
 * The content of a live stream changed.
 */
public class LiveContentChange {
}
