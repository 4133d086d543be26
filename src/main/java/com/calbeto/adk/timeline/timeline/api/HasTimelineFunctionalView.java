/*
 * Implemented by whatever can expose its TimelineFunctionalView.
 */
package com.calbeto.adk.timeline.timeline.api;

public interface HasTimelineFunctionalView {

    TimelineFunctionalView asTimelineFunctionalView();
}
