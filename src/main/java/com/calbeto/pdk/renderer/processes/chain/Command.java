/*
 * Commands compose by feeding each result into the next execute call.
 */
package com.calbeto.pdk.renderer.processes.chain;

/**
 * One step of a CommandChain: takes the previous step's value and returns the value for the next.
 */
public interface Command<E> {
	E execute(E value);
}
