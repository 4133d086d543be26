/*
 * Hands out the single injected VideoImplementationResource for every stream, so all media items
 * built from one provider share it. reset forwards to that resource, and destroy goes through the
 * resource's lifecycle.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.timeline.media.api.VideoImplementationResource;
import com.calbeto.adk.timeline.media.api.VideoImplementationResourceProvider;

import javax.inject.Inject;

public class VideoImplementationResourceProviderDefaultImpl implements VideoImplementationResourceProvider, Lifecycle {

	private final VideoImplementationResource videoImplementationResource;

	@Inject public VideoImplementationResourceProviderDefaultImpl(VideoImplementationResource videoImplementationResource) {
		this.videoImplementationResource = videoImplementationResource;
	}

	@Override public void reset() {
		videoImplementationResource.reset();
	}

	/**
	 * streamInfo is ignored; each call returns the same instance.
	 */
	@Override public VideoImplementationResource get(StreamInfo streamInfo) {
		return videoImplementationResource;
	}

	@Override public void destroy() {
		videoImplementationResource.getLifecycle().destroy();
	}

	@Override public Lifecycle getLifecycle() {
		return this;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
