/*
 * Holds an ordered list of commands over one value type and runs them as a pipeline, each taking
 * the previous one's result.
 */
package com.calbeto.pdk.renderer.processes.chain;

import java.util.ArrayList;
import java.util.List;

public class CommandChain<E> {

	private String id;
	private List<Command<E>> list = new ArrayList<Command<E>>();

	public CommandChain()
	{
		this.id = Double.toString(Math.random() * 10000.0);
	}
	
	public void insertCommand(Command<E> command)
	{
		this.list.add(command);
	}
	
	public void insertCommand(Command<E> command, int value)
	{
		this.list.add(command);
	}
	
	public String getId() {
		return id;
	}

	/**
	 * The copy gets a fresh random id and its own list holding the same command objects.
	 */
	public CommandChain copy()
	{
		CommandChain copyCommand = new CommandChain();
		copyCommand.list = new ArrayList<Command<E>>(this.list);
		return copyCommand;
	}
	
	/**
	 * An empty chain returns the input as is.
	 */
	private E doExecute(E value) {
		E result = value;
		for (Command<E> command : this.list) {
			result = command.execute(result);
		}
		return result;
	}

	public E executeSynchronous(E value) {
		return this.doExecute(value);
	}
}
