package com.calbeto.pdk.warming.view.api.shared;

/**
 * The play overlay button was pressed.
 */
public class OverlayButtonValue {
}
