package com.cw.app.support

import android.os.Build
import android.util.Log
import java.util.regex.Pattern
import kotlin.math.min
import timber.log.Timber

internal class DebugTree : Timber.Tree() {
	private fun createStackElementTag(element: StackTraceElement): String {
		var tag = element.className
		val m = ANONYMOUS_CLASS.matcher(tag)
		if (m.find()) {
			tag = m.replaceAll("")
		}
		tag = tag.substring(tag.lastIndexOf('.') + 1)
		// Before API 24 (N), tags are cut to 23 characters; from N on, they are kept whole.
		return if (tag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			tag.substring(0, MAX_TAG_LENGTH)
		} else {
			tag
		}
	}

	/**
	 * Returns the frame just after the first Logger frame. Returns null if Logger is not on the
	 * stack or is the last frame.
	 */
	private fun getPreferredStackElement(): StackTraceElement? {
		val stackTrace = Throwable().stackTrace
		val className = Logger::class.java.name
		var i: Int = -1
		val size = stackTrace.size
		var idx = 0
		while (idx < size) {
			if (stackTrace[idx].className == className) {
				i = idx
				break
			}
			idx++
		}

		// Find the first stack element that called into our Logger, and return the next caller.
		// This should be the callsite users are most likely interested in.
		return if ((i == -1) || (i == stackTrace.size - 1)) {
			null // If no valid call was found, return null.
		}  else {
			stackTrace[i + 1]
		}
	}

	override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
		var logTag: String? = tag
		if (tag.isNullOrEmpty()) {
			logTag = getPreferredStackElement()?.let {
				createStackElementTag(it)
			}
		}
		// A message under 4000 characters is logged in a single call.
		if (message.length < MAX_LOG_LENGTH) {
			commitLog(priority, logTag, message)
			return
		}

		// Split by line, then ensure each line can fit into Log's maximum length.
		var i = 0
		val length = message.length
		while (i < length) {
			var newline = message.indexOf('\n', i)
			newline = if (newline != -1) newline else length
			// Splits one line into chunks of at most 4000 characters, e.g. a 9000-character line
			// logs as 4000, 4000 and 1000.
			do {
				val end = min(newline, i + MAX_LOG_LENGTH)
				val part = message.substring(i, end)
				commitLog(priority, logTag, part)
				i = end
			} while (i < newline)
			// Steps past the newline, so it never starts the next chunk.
			i++
		}
	}

	private fun commitLog(priority: Int, tag: String?, msg: String) {
		// ASSERT goes through Log.wtf; all other priorities go through println.
		if (priority == Log.ASSERT) {
			Log.wtf(tag, msg)
		} else {
			Log.println(priority, tag, msg)
		}
	}

	companion object {
		/**
		 * Matches trailing anonymous-class suffixes, e.g. Foo$1$2 becomes Foo.
		 */
		private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
		private const val MAX_TAG_LENGTH = 23
		private const val MAX_LOG_LENGTH = 4000
	}
}
