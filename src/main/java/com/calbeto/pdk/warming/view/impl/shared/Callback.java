package com.calbeto.pdk.warming.view.impl.shared;

/**
 * Called when the warming overlay is pressed.
 */
public interface Callback {
}
