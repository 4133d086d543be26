/*
 * Keeps an ordered list of instances and applies one extension function to each in insertion
 * order, passing the same zero to four arguments every time and discarding return values.
 */
package com.cw.app.support

// This class provides an implementation of an Invocation Chain when working in a single-threaded environment.
class InvocationChain<Type> {
	private val _instances = arrayListOf<Type>()
	/**
	 * This is the same list object as _instances, typed as read-only, so readers see later adds
	 * and removes.
	 */
	val instances: List<Type> = _instances

	fun add(instance: Type) {
		_instances.add(instance)
	}

	fun remove(instance: Type) {
		// Removes only the first match, so an instance added twice is invoked twice until it is
		// removed twice.
		_instances.remove(instance)
	}

	fun clear() = _instances.clear()

	fun  invoke(function: Type.() -> Any) {
		// Adding or removing instances from inside function during this loop makes ArrayList
		// iteration throw ConcurrentModificationException.
		_instances.forEach {
			function(it)
		}
	}

	fun <ValueType1> invoke(function: Type.(ValueType1) -> Any, value1: ValueType1) {
		_instances.forEach {
			function(it, value1)
		}
	}

	fun <ValueType1, ValueType2> invoke(function: Type.(ValueType1, ValueType2) -> Any, value1: ValueType1, value2: ValueType2) {
		_instances.forEach {
			function(it, value1, value2)
		}
	}

	fun <ValueType1, ValueType2, ValueType3> invoke(function: Type.(ValueType1, ValueType2, ValueType3) -> Any, value1: ValueType1, value2: ValueType2, value3: ValueType3) {
		_instances.forEach {
			function(it, value1, value2, value3)
		}
	}

	fun <ValueType1, ValueType2, ValueType3, ValueType4> invoke(function: Type.(ValueType1, ValueType2, ValueType3, ValueType4) -> Any, value1: ValueType1, value2: ValueType2, value3: ValueType3, value4: ValueType4) {
		_instances.forEach {
			function(it, value1, value2, value3, value4)
		}
	}
}
