/*
 * Implemented by whatever can expose its pod Controls.
 */
package com.calbeto.adk.plugins.ads.ssa.shared;

public interface HasControls {

    Controls asControls();
}
