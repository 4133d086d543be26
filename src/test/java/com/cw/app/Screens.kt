/*
 * Provides settle and two find helpers for views. settle advances the main looper's clock by the
 * real time that passed, leaving other threads to run meanwhile. The find helpers search the view
 * tree depth first and skip invisible subtrees.
 */
package com.cw.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper on the real clock, as StartHarness.launch does, while the network and the
 * player work on their own threads, until [done] holds; fails after 20 s.
 */
fun settle(done: () -> Boolean) {
    val start = System.nanoTime()
    var then = start
    while (!done()) {
        // The limit is 20 s of real time in nanoseconds. check throws IllegalStateException with
        // the message once it is passed.
        check(then - start < 20_000_000_000) { "the screen never got there" }
        Thread.sleep(50)
        val now = System.nanoTime()
        // Each pass moves the looper's clock by the real nanoseconds since the last pass, e.g.
        // about 50 ms plus the time done took, so posted delays run on time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - then))
        then = now
    }
}

/** The first visible view, in tree order from this one, that [matches]. */
fun View.find(matches: (View) -> Boolean): View? {
    // An invisible view hides its whole subtree, so neither it nor its children can match.
    if (visibility != View.VISIBLE) return null
    if (matches(this)) return this
    // Children are tried in index order, and the first non-null result from a child's subtree
    // wins.
    return (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(matches) } }
}

/** The first visible view with this id whose text, else description, starts with [text]. */
fun View.find(id: Int, text: String): View? =
    find { it.id == id && (((it as? TextView)?.text ?: it.contentDescription)?.startsWith(text) == true) }
