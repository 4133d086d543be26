/*
 * Gives clips string ids, either generated from a shared counter or taken as given.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Identifies a clip. A new id is unique within the process; an id made from a string keeps that
 * string, so clips given the same id match in transferValues.
 */
public class SmilDataId {
	private static final AtomicLong next = new AtomicLong();

	private final String id;

	public SmilDataId() {
		// incrementAndGet gives concurrent constructors distinct numbers, and the first generated
		// id is "smil-1". Because equals is not overridden, compare ids through toString.
		this("smil-" + next.incrementAndGet());
	}

	public SmilDataId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
