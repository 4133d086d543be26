package kotlinx.android.synthetic.main.show_item_view.view

import android.view.View
import android.widget.ImageView
import com.cw.app.R

/**
 * In place of the removed Kotlin Android Extensions' synthetic property for show_item_view.
 */
val View.showImage: ImageView get() = findViewById(R.id.showImage)
