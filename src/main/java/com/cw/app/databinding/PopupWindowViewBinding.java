/*
 * Binds the popup_window_view layout to typed fields: a LinearLayout root holding title and body
 * TextViews and positive and negative Buttons. Both inflate overloads end in bind. bind finds each
 * child by id in a fixed order, then either returns a binding holding all four or throws an
 * exception naming the first one that is absent. The fields are final, so a binding never changes
 * after it is built.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class PopupWindowViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after all four views have been found.
   */
  private PopupWindowViewBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull Button negativeButton, @NonNull Button positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the parent only supplies layout params. The view is attached on the
    // next line, and only when asked; a true flag with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.popup_window_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block, skips the constructor and reaches the
    // throw below, with id still naming that view.
    missingId: {
      id = R.id.body;
      TextView body = rootView.findViewById(R.id.body);
      if (body == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = rootView.findViewById(R.id.negativeButton);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = rootView.findViewById(R.id.positiveButton);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here.
      return new PopupWindowViewBinding((LinearLayout) rootView, body, negativeButton,
          positiveButton, title);
    }
    // Turns the int id into a readable name, such as com.cw.app:id/title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
