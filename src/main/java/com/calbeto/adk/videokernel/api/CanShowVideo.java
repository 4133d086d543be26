/*
 * Lets callers show or hide the kernel's video on request.
 */
package com.calbeto.adk.videokernel.api;

public interface CanShowVideo {

    void show();

    void hide();
}
