package com.calbeto.pdk.log.view.impl.android;

import com.calbeto.pdk.log.view.api.shared.LogView;

/**
 * The log view bound by default; it shows nothing.
 */
public class LogViewDefaultImpl implements LogView {
}
