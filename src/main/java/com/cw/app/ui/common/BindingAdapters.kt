/*
 * Declares data binding adapters that let layout XML attributes set images, text, visibility,
 * layout parameters, menus and spinner selection. The binding library matches each top-level
 * function by attribute name and parameter types. That lets one attribute name, such as imageUrl
 * or srcResId, map to several functions that differ by view or value type. Several adapters treat
 * a resource id of 0 as "nothing". The layout-parameter adapters cast the existing params, so the
 * view's params must already be of the expected type.
 */
package com.cw.app.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.cw.app.service.ImageRequestListener
import com.cw.app.service.ImageSource
import com.cw.app.service.loadImage
import com.cw.app.ui.season.SeasonDropdownAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView

@BindingAdapter("srcResId")
fun setImageResource(imageView: ImageView, resId: Int) {
    imageView.setImageResource(resId)
}

@BindingAdapter("imageUrl")
fun bindImageFromUrl(imageView: ImageView, imageUrl: String?) {
    // A null URL returns early and leaves the image the view already shows.
    loadImage(imageView, imageUrl ?: return)
}

@BindingAdapter("imageUrl")
fun bindImageFromUrl(imageView: ImageView, imageSource: ImageSource?) {
    loadImage(imageView, imageSource ?: return)
}

@BindingAdapter("imageUrl", "imageRequestListener")
fun bindImageFromUrl(imageView: ImageView, imageSource: ImageSource?, imageRequestListener: ImageRequestListener) {
    loadImage(imageView, imageSource ?: return, imageRequestListener)
}

@BindingAdapter("textResId")
fun setTextResource(textView: TextView, resId: Int) {
    // An id of 0 clears the text instead of passing an invalid id to setText.
    if (resId != 0) textView.setText(resId) else textView.setText("")
}

@BindingAdapter("srcResId")
fun setImageResource(imageButton: ImageButton, resId: Int) {
    imageButton.setImageResource(resId)
}

@BindingAdapter("layoutWidthResId")
fun setLayoutWidthResource(view: View, resId: Int) {
    // An id of 0 leaves the width unchanged. getDimension returns pixels as a float, which is
    // truncated here.
    if (resId != 0) {
        val params = view.layoutParams
        params.width = view.resources.getDimension(resId).toInt()
        // The params are assigned back so the view requests a new layout.
        view.layoutParams = params
    }
}

@BindingAdapter("visibleOrGone")
fun setVisibleGone(view: View, value: Boolean) {
    view.visibility = when (value) {
        true -> View.VISIBLE
        false -> View.GONE
    }
}

@BindingAdapter("visibleOrGone", "visibilityAnimation")
fun setVisibleGoneAnimated(view: View, value: Boolean, transition: Transition) {
    (view.parent as? ViewGroup)?.let {
        // Starting a delayed transition on the parent before changing visibility makes the change
        // animate. Without a ViewGroup parent, visibility switches with no animation.
        TransitionManager.beginDelayedTransition(it, transition)
    }
    setVisibleGone(view, value)
}

@BindingAdapter("buildableText")
fun <T : CharSequence> setBuildableText(view: TextView, buildableResource: BuildableResource<T>?) {
    // A null resource sets null text and clears the view.
    view.text = buildableResource?.build(view.resources)
}

@BindingAdapter("buildableImage")
fun setBuildableImage(view: ImageView, buildableResource: BuildableResource<ImageSource>) {
    bindImageFromUrl(view, buildableResource.build(view.resources))
}

@BindingAdapter("menu")
fun setMenu(view: BottomNavigationView, id: Int) {
    view.inflateMenu(id)
}

@BindingAdapter("backgroundResId")
fun setBackgroundResource(view: View, resId: Int) {
    view.background = when (resId) {
        // An id of 0 removes the background.
        0 -> null
        else -> ContextCompat.getDrawable(view.context, resId)
    }
}

@BindingAdapter("android:layout_weight")
fun setLinearLayoutWeight(view: View, weight: Float) {
    // The cast throws unless the params are LinearLayout.LayoutParams, as they are when the parent
    // is a LinearLayout.
    val params = view.layoutParams as LinearLayout.LayoutParams
    params.weight = weight
    view.layoutParams = params
}

@BindingAdapter("layout_constraintWidth_percent")
fun setConstraintWidthPercentage(view: View, percent: Float) {
    view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
        matchConstraintPercentWidth = percent
    }
}

@BindingAdapter("layout_constraintTop_toTopOf")
fun setConstraintTopToTop(view: View, topToTopOf: Int) {
    view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
        topToTop = topToTopOf
    }
}

@BindingAdapter("layout_constraintBottom_toBottomOf")
fun setConstraintBottomToBottom(view: View, bottomToBottomOf: Int) {
    view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
        bottomToBottom = bottomToBottomOf
    }
}

@BindingAdapter("selectedIndex")
fun setSelectedIndex(spinner: Spinner, index: Int) {
    // The index is also stored on a SeasonDropdownAdapter, when that is the adapter, so the
    // adapter stays in step with the spinner's selection.
    spinner.setSelection(index)

    val adapter = spinner.adapter
    if (adapter is SeasonDropdownAdapter) {
        adapter.selectedIndex = index
    }
}
