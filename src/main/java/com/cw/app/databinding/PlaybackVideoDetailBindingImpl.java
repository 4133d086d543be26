/*
 * Keeps the playback detail views in step with a PlaybackViewModel and a background colour.
 * Setters and LiveData change callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, then redoes only the views
 * whose bits are set. The view model's title, description, isPortrait and subtitle LiveData each
 * hold a numbered observer slot, 0 to 3, which is renewed on each pass that reads it. A later
 * value change therefore reaches onFieldChange and marks just that one slot dirty. The bit
 * meanings are listed in the flag mapping comment at the end.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cw.app.R;

public class PlaybackVideoDetailBindingImpl extends PlaybackVideoDetailBinding {

  /**
   * Null here means no included layouts and no views looked up by id, so mapBindings collects only
   * the tagged views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Receives the title text, taken from slot 1 of the mapped views.
   */
  @NonNull
  private final android.widget.TextView mboundView1;

  /**
   * Receives the subtitle text, taken from slot 2.
   */
  @NonNull
  private final android.widget.TextView mboundView2;

  /**
   * Receives the description text, taken from slot 3.
   */
  @NonNull
  private final android.widget.TextView mboundView3;

  // dirty flag
  private  long mDirtyFlags = -1L;

  public PlaybackVideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the root and fills a 4-element array by binding tag: index 0 holds the
    // root LinearLayout and indexes 1 to 3 hold the TextViews.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PlaybackVideoDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The count of 4 passed here is for the four LiveData observer slots, not for the views.
    super(bindingComponent, root, 4
        , (android.widget.LinearLayout) bindings[0]
        );
    this.mboundView1 = (android.widget.TextView) bindings[1];
    // Clears the tag that mapBindings used to find this view.
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.playerDetail.setTag(null);
    // Stores this binding on the root view, so a later bind on the same view can find it.
    setRootTag(root);
    // Replaces the initial -1 with just 0x40. Every mask in executeBindings includes 0x40, so the
    // first pass fills every view and sets the padding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, because 0x40 alone already matches every group mask and other
      // bits would add nothing.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending, including the -1 set at construction.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 2 and 3 are this layout's ids for backgroundColor and viewModel, and any other id
    // returns false. A null value under id 2 throws NullPointerException on the unboxing cast.
    if (2 == variableId) {
      setBackgroundColor((int) variable);
    }
    else if (3 == variableId) {
      setViewModel((com.cw.app.ui.playback.PlaybackViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBackgroundColor(int BackgroundColor) {
    this.mBackgroundColor = BackgroundColor;
    synchronized(this) {
      // 0x10 matches only the background mask 0x50, so a colour change leaves text and padding
      // alone.
      mDirtyFlags |= 0x10L;
    }
    // Uses the same id 2 that setVariable maps to the colour, so property-change listeners see the
    // update.
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  public void setViewModel(@Nullable com.cw.app.ui.playback.PlaybackViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x20 is in every view-model mask (0x61, 0x62, 0x64, 0x68), so a new model rereads and
      // re-registers all four LiveData.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration. Returning true means a bit was
    // marked, and the library then schedules a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelTitle((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
      case 1 :
        return onChangeViewModelDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelIsPortrait((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeViewModelSubtitle((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelTitle, int fieldId) {
    // A LiveData value change arrives with fieldId 0, and any other fieldId leaves the flags
    // alone. The other three handlers below follow the same rule with their own bit.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelDescription, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsPortrait(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsPortrait, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSubtitle(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelSubtitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and cleared under the lock. A change that lands during this pass then
      // sets fresh bits and a new rebind, instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The colour and the model are read once, so every view in this pass uses the same values.
    int backgroundColor = mBackgroundColor;
    float viewModelIsPortraitHorizontalPadding = 0;
    java.lang.String viewModelDescriptionGetValue = null;
    float viewModelIsPortraitTopPadding = 0;
    androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelTitle = null;
    androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelSubtitle = null;
    com.cw.app.ui.playback.PlaybackViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<java.lang.String> viewModelDescription = null;
    com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelSubtitleViewModelGetGet = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsPortrait = null;
    com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelTitleViewModelGetGet = null;
    java.lang.Boolean viewModelIsPortraitViewModelGetValue = null;
    boolean viewModelIsPortraitViewModelGetValueBoolean = false;

    // 0x6f is bits 0 to 3 plus 0x20 and 0x40, so any view-model-related change enters this block.
    // A colour-only change (0x10) skips it.
    if ((dirtyFlags & 0x6fL) != 0) {


      // 0x61 is the title bit 0x1, the model bit 0x20 and the full-refresh bit 0x40.
      if ((dirtyFlags & 0x61L) != 0) {
        // read viewModel != null ? viewModel.title : null
        viewModelTitle = ((viewModel) != (null)) ? (viewModel).getTitle() : (null);

        // Moves observer slot 0 to the current title LiveData. With a null view model the slot is
        // unregistered and the title text is set from null.
        updateLiveDataRegistration(0, viewModelTitle);


        if (viewModelTitle != null) {
          // read viewModel.title.getValue()
          viewModelTitleViewModelGetGet = viewModelTitle.getValue();
        }
      }
      if ((dirtyFlags & 0x62L) != 0) {
        // read viewModel != null ? viewModel.description : null
        viewModelDescription = ((viewModel) != (null)) ? (viewModel).getDescription() : (null);

        updateLiveDataRegistration(1, viewModelDescription);


        if (viewModelDescription != null) {
          // read viewModel.description.getValue()
          viewModelDescriptionGetValue = viewModelDescription.getValue();
        }
      }
      if ((dirtyFlags & 0x64L) != 0) {
        // read viewModel != null ? viewModel.isPortrait : null
        viewModelIsPortrait = ((viewModel) != (null)) ? (viewModel).isPortrait() : (null);

        updateLiveDataRegistration(2, viewModelIsPortrait);


        // A null model, null LiveData or null value all leave the Boolean null. safeUnbox turns
        // that into false, so the padding falls back to the landscape dimensions.
        if (viewModelIsPortrait != null) {
          // read viewModel.isPortrait.getValue()
          viewModelIsPortraitViewModelGetValue = viewModelIsPortrait.getValue();
        }


        // read safeUnbox(viewModel.isPortrait.getValue())
        viewModelIsPortraitViewModelGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPortraitViewModelGetValue);
        if((dirtyFlags & 0x64L) != 0) {
          if(viewModelIsPortraitViewModelGetValueBoolean) {
                  dirtyFlags |= 0x100L;
            dirtyFlags |= 0x400L;
          }
          else {
                  dirtyFlags |= 0x80L;
            dirtyFlags |= 0x200L;
          }
        }


        // read safeUnbox(viewModel.isPortrait.getValue()) ? @dimen/playback_detail_padding_portrait_horizontal : @dimen/playback_detail_padding_landscape_horizontal
        viewModelIsPortraitHorizontalPadding = ((viewModelIsPortraitViewModelGetValueBoolean) ? (playerDetail.getResources().getDimension(R.dimen.playback_detail_padding_portrait_horizontal)) : (playerDetail.getResources().getDimension(R.dimen.playback_detail_padding_landscape_horizontal)));
        // read safeUnbox(viewModel.isPortrait.getValue()) ? @dimen/playback_detail_padding_portrait_top : @dimen/playback_detail_padding_landscape_top
        viewModelIsPortraitTopPadding = ((viewModelIsPortraitViewModelGetValueBoolean) ? (playerDetail.getResources().getDimension(R.dimen.playback_detail_padding_portrait_top)) : (playerDetail.getResources().getDimension(R.dimen.playback_detail_padding_landscape_top)));
      }
      // 0x68 is the subtitle bit 0x8 plus 0x20 and 0x40.
      if ((dirtyFlags & 0x68L) != 0) {
        // read viewModel != null ? viewModel.subtitle : null
        viewModelSubtitle = ((viewModel) != (null)) ? (viewModel).getSubtitle() : (null);

        updateLiveDataRegistration(3, viewModelSubtitle);


        if (viewModelSubtitle != null) {
          // read viewModel.subtitle.getValue()
          viewModelSubtitleViewModelGetGet = viewModelSubtitle.getValue();
        }
      }
    }
    // Each view is written under the same mask as the read of its value. A skipped read therefore
    // never writes the null default over text already shown.
    if ((dirtyFlags & 0x61L) != 0) {

      // BuildableResource values go through the app's setBuildableText adapter, not plain setText.
      com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView1, viewModelTitleViewModelGetGet);
    }
    if ((dirtyFlags & 0x68L) != 0) {

      com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView2, viewModelSubtitleViewModelGetGet);
    }
    if ((dirtyFlags & 0x62L) != 0) {

      // The description is a plain String, so the stock TextView adapter sets it.
      TextViewBindingAdapter.setText(this.mboundView3, viewModelDescriptionGetValue);
    }
    // 0x50 is the colour bit 0x10 or 0x40, and the colour int is wrapped in a drawable for the
    // background.
    if ((dirtyFlags & 0x50L) != 0) {

      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.playerDetail, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
    }
    // For example, if isPortrait is true, the portrait horizontal dimension goes on both left and
    // right, and the portrait top dimension goes on top. Bottom padding is never touched.
    if ((dirtyFlags & 0x64L) != 0) {

      androidx.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.playerDetail, viewModelIsPortraitHorizontalPadding);
      androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.playerDetail, viewModelIsPortraitTopPadding);
      androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.playerDetail, viewModelIsPortraitHorizontalPadding);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.title
      flag 1 (0x2L): viewModel.description
      flag 2 (0x4L): viewModel.isPortrait
      flag 3 (0x8L): viewModel.subtitle
      flag 4 (0x10L): backgroundColor
      flag 5 (0x20L): viewModel
      flag 6 (0x40L): null
      flag 7 (0x80L): @dimen/playback_detail_padding_landscape_horizontal
      flag 8 (0x100L): @dimen/playback_detail_padding_portrait_horizontal
      flag 9 (0x200L): @dimen/playback_detail_padding_landscape_top
      flag 10 (0x400L): @dimen/playback_detail_padding_portrait_top
    flag mapping end*/
}
