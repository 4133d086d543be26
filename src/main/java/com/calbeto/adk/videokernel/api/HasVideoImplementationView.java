/*
 * Gives the view that the video implementation draws its picture into.
 */
package com.calbeto.adk.videokernel.api;

import android.view.View;

public interface HasVideoImplementationView {

    View getView();
}
