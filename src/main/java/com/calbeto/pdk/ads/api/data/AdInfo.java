package com.calbeto.pdk.ads.api.data;

/**
 * Describes an ad pod.
 */
public interface AdInfo {
}
