package com.calbeto.pdk.state.api.event;

/**
 * A group of ads finished playing.
 */
public interface AdGroupFinish {
}
