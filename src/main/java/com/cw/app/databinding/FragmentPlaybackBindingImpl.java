/*
 * Drives the playback screen from a PlaybackViewModel. Six LiveData<Boolean> fields of the model
 * are observed in slots 0 to 5, and each change sets one bit in mDirtyFlags. executeBindings takes
 * and clears the flags. It re-reads only the LiveData whose own bit, the model bit 0x40 or the
 * full-invalidate bit 0x80 is set, then pushes the values into background, constraint,
 * keep-screen-on and visibility setters. An included playback_video_detail binding is invalidated,
 * checked for pending work, given the lifecycle owner and the model, and executed at the end of
 * each pass.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.cw.app.R;
import com.cw.app.ui.common.BindingAdaptersKt;
import com.cw.app.ui.playback.PlaybackViewModel;

public class FragmentPlaybackBindingImpl extends FragmentPlaybackBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ten mapped slots; the view at index 3 holds one include, playback_video_detail, whose
    // binding is stored at index 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(3, 
            new String[] {"playback_video_detail"},
            new int[] {6},
            new int[] {com.cw.app.R.layout.playback_video_detail});
    // These three views are located by id and land at indexes 7, 8 and 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.playerView, 7);
    sViewsWithIds.put(R.id.playerOverlayPlaceholder, 8);
    sViewsWithIds.put(R.id.seasonFragmentContainer, 9);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  private final com.cw.app.databinding.PlaybackVideoDetailBinding mboundView3;

  public FragmentPlaybackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private FragmentPlaybackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 is the number of LiveData slots, matching cases 0 to 5 in onFieldChange.
    super(bindingComponent, root, 6
        , (android.widget.ScrollView) bindings[3]
        , (com.cw.app.ui.common.AspectRatioConstraintLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[5]
        , (com.cw.app.ui.playback.PlayerView) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.FrameLayout) bindings[9]
        , (android.view.View) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (com.cw.app.databinding.PlaybackVideoDetailBinding) bindings[6];
    // Registers the included binding as a child of this one.
    setContainedBinding(this.mboundView3);
    this.playerDetailLayout.setTag(null);
    this.playerLayout.setTag(null);
    this.playerRightPanelPlaceholder.setTag(null);
    this.portraitRecyclerView.setTag(null);
    this.spacer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x80 alone; every mask tested in executeBindings contains 0x80, so the next pass
        // re-reads all six LiveData and sets every view, including the included layout's
        // transparent background.
        mDirtyFlags = 0x80L;
    }
    // The included layout is invalidated as well, so its own bindings also rerun.
    mboundView3.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included layout also counts as pending for this binding.
    if (mboundView3.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 3 is the id of the viewModel variable
    if (3 == variableId) {
      setViewModel((PlaybackViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PlaybackViewModel ViewModel) {
    // Bit 0x40 is part of every LiveData mask, so a new model makes the next pass look up and
    // re-register all six fields; for example, flags 0x40 make (0x40 & 0xc1) nonzero, so hasLogo
    // is read again.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    // Notifies listeners of property 3, the viewModel variable, before scheduling the rebind.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner down so the included layout's LiveData observers follow the same
    // lifecycle.
    mboundView3.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration: 0 hasLogo, 1 isFullscreen, 2
    // showRecyclerView, 3 showPlayerDetailLayout, 4 showRightPanel, 5 keepScreenOn; any other slot
    // returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelHasLogo((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelIsFullscreen((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelShowRecyclerView((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeViewModelShowPlayerDetailLayout((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onChangeViewModelShowRightPanel((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 5 :
        return onChangeViewModelKeepScreenOn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelHasLogo(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasLogo, int fieldId) {
    // Only fieldId 0 is treated as a value change; the handler ORs in its own bit, 0x1 here, and
    // returns true so that a rebind follows.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsFullscreen(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFullscreen, int fieldId) {
    // Bit 0x2 drives the root background and the playerLayout constraints.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelShowRecyclerView(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowRecyclerView, int fieldId) {
    // Bit 0x4 drives the visibility of portraitRecyclerView.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelShowPlayerDetailLayout(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowPlayerDetailLayout, int fieldId) {
    // Bit 0x8 drives the visibility of playerDetailLayout.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelShowRightPanel(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowRightPanel, int fieldId) {
    // Bit 0x10 drives the visibility of playerRightPanelPlaceholder.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelKeepScreenOn(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelKeepScreenOn, int fieldId) {
    // Bit 0x20 drives keep-screen-on on the root.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and zeroed under the lock, so a change arriving during this pass sets
    // fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<java.lang.Boolean> viewModelHasLogo = null;
    LiveData<java.lang.Boolean> viewModelIsFullscreen = null;
    LiveData<java.lang.Boolean> viewModelShowRecyclerView = null;
    LiveData<java.lang.Boolean> viewModelShowPlayerDetailLayout = null;
    LiveData<java.lang.Boolean> viewModelShowRightPanel = null;
    LiveData<java.lang.Boolean> viewModelKeepScreenOn = null;
    PlaybackViewModel viewModel = mViewModel;
    boolean viewModelHasLogoValue = false;
    boolean viewModelIsFullscreenValue = false;
    int viewModelIsFullscreenConstraint = 0;
    int viewModelIsFullscreenBackgroundColor = 0;
    boolean viewModelShowRecyclerViewValue = false;
    boolean viewModelShowPlayerDetailLayoutValue = false;
    boolean viewModelShowRightPanelValue = false;
    boolean viewModelKeepScreenOnValue = false;

    // 0xff covers the six field bits plus 0x40 and 0x80; when none are set, nothing is read.
    if ((dirtyFlags & 0xffL) != 0) {

        // Each mask is the field's own bit plus 0x40 and 0x80, for example 0xc1 = 0x80 | 0x40 |
        // 0x01 for hasLogo.
        if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasLogo
                    viewModelHasLogo = viewModel.getHasLogo();
                }
                // Registration runs even when viewModel is null; slot 0 then gets null, and
                // safeUnbox turns the missing value into false.
                updateLiveDataRegistration(0, viewModelHasLogo);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasLogo.getValue())
            viewModelHasLogoValue = ViewDataBinding.safeUnbox(viewModelHasLogo != null ? viewModelHasLogo.getValue() : null);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isFullscreen
                    viewModelIsFullscreen = viewModel.isFullscreen();
                }
                updateLiveDataRegistration(1, viewModelIsFullscreen);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFullscreen.getValue())
            viewModelIsFullscreenValue = ViewDataBinding.safeUnbox(viewModelIsFullscreen != null ? viewModelIsFullscreen.getValue() : null);
            if((dirtyFlags & 0xc2L) != 0) {
                if(viewModelIsFullscreenValue) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFullscreen.getValue()) ? 0 : -1
            viewModelIsFullscreenConstraint = viewModelIsFullscreenValue ? 0 : -1;
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFullscreen.getValue()) ? @color/black : @color/colorSecondary
            viewModelIsFullscreenBackgroundColor = viewModelIsFullscreenValue ? getColorFromResource(mboundView0, R.color.black) : getColorFromResource(mboundView0, R.color.colorSecondary);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showRecyclerView
                    viewModelShowRecyclerView = viewModel.getShowRecyclerView();
                }
                updateLiveDataRegistration(2, viewModelShowRecyclerView);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showRecyclerView.getValue())
            viewModelShowRecyclerViewValue = ViewDataBinding.safeUnbox(viewModelShowRecyclerView != null ? viewModelShowRecyclerView.getValue() : null);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showPlayerDetailLayout
                    viewModelShowPlayerDetailLayout = viewModel.getShowPlayerDetailLayout();
                }
                updateLiveDataRegistration(3, viewModelShowPlayerDetailLayout);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showPlayerDetailLayout.getValue())
            viewModelShowPlayerDetailLayoutValue = ViewDataBinding.safeUnbox(viewModelShowPlayerDetailLayout != null ? viewModelShowPlayerDetailLayout.getValue() : null);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showRightPanel
                    viewModelShowRightPanel = viewModel.getShowRightPanel();
                }
                updateLiveDataRegistration(4, viewModelShowRightPanel);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showRightPanel.getValue())
            viewModelShowRightPanelValue = ViewDataBinding.safeUnbox(viewModelShowRightPanel != null ? viewModelShowRightPanel.getValue() : null);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.keepScreenOn
                    viewModelKeepScreenOn = viewModel.getKeepScreenOn();
                }
                updateLiveDataRegistration(5, viewModelKeepScreenOn);
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.keepScreenOn.getValue())
            viewModelKeepScreenOnValue = ViewDataBinding.safeUnbox(viewModelKeepScreenOn != null ? viewModelKeepScreenOn.getValue() : null);
        }
    }
    if ((dirtyFlags & 0xc2L) != 0) {
        // The root background and both playerLayout constraints are set again only when
        // isFullscreen, the model or a full invalidation is dirty.
        ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(viewModelIsFullscreenBackgroundColor));
        BindingAdaptersKt.setConstraintBottomToBottom(this.playerLayout, viewModelIsFullscreenConstraint);
        BindingAdaptersKt.setConstraintTopToTop(this.playerLayout, viewModelIsFullscreenConstraint);
    }
    // Example: if only keepScreenOn changed, the flags are 0x20, which meets 0xe0 and no other
    // mask, so only this setter runs among the view updates.
    if ((dirtyFlags & 0xe0L) != 0) {
        // A false value, including one unboxed from null, clears keep-screen-on on the root.
        this.mboundView0.setKeepScreenOn(viewModelKeepScreenOnValue);
    }
    if ((dirtyFlags & 0x80L) != 0) {
        // Set only on a full invalidation (0x80), not when the model changes.
        this.mboundView3.setBackgroundColor(getColorFromResource(getRoot(), R.color.colorTransparent));
    }
    if ((dirtyFlags & 0xc0L) != 0) {
        // The included binding gets the same model whenever the model changes or everything is
        // invalidated.
        this.mboundView3.setViewModel(viewModel);
    }
    if ((dirtyFlags & 0xc8L) != 0) {
        // Each visibility setter runs only when its own field, the model or a full invalidation is
        // dirty.
        BindingAdaptersKt.setVisibleGone(this.playerDetailLayout, viewModelShowPlayerDetailLayoutValue);
    }
    if ((dirtyFlags & 0xd0L) != 0) {
        BindingAdaptersKt.setVisibleGone(this.playerRightPanelPlaceholder, viewModelShowRightPanelValue);
    }
    if ((dirtyFlags & 0xc4L) != 0) {
        BindingAdaptersKt.setVisibleGone(this.portraitRecyclerView, viewModelShowRecyclerViewValue);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
        BindingAdaptersKt.setVisibleGone(this.spacer, viewModelHasLogoValue);
    }
    // Runs the included binding's pending work last, after it has been handed the model.
    executeBindingsOn(mboundView3);
}
/**
 * Starts with every bit set; the constructor's invalidateAll replaces it with 0x80, and each
 * executeBindings pass zeroes it.
 */
private  long mDirtyFlags = 0xffffffffffffffffL;
}
