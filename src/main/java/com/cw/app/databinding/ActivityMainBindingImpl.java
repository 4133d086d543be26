/*
 * Binds the main screen's views to an AppViewModel through a bitmask of dirty flags. Each of five
 * LiveData values sets its own bit when it changes (0x1 loading, 0x2 header visibility, 0x4 header
 * background, 0x8 navigation visibility, 0x10 container background). Setting the view model sets
 * 0x20, and a full invalidation sets 0x40. executeBindings takes a snapshot of the bits,
 * re-registers and reads only the LiveData whose bit is set, and pushes each value to its view.
 * The bottom menu is chosen from the isSeed resource only on a full invalidation.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.transition.Slide;

import com.cw.app.R;
import com.cw.app.ui.common.AppViewModel;
import com.cw.app.ui.common.BindingAdaptersKt;
import com.cw.app.ui.common.CWHeaderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two views found by ID fill slots 4 and 5 of the bindings array; mapBindings fills
        // slots 0–3 from the layout itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_host_fragment, 4);
        sViewsWithIds.put(R.id.splashOverlay, 5);
    }
    @NonNull
    private final ProgressBar mboundView3;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the total number of slots in the bindings array, one for each of the views indexed
        // 0–5 in the super call below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed LiveData fields. It must match the local field IDs 0–4 used
        // in updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (BottomNavigationView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (CWHeaderView) bindings[1]
            , (FragmentContainerView) bindings[4]
            , (FrameLayout) bindings[5]
            );
        this.bottomNavView.setTag(null);
        this.container.setTag(null);
        this.headerView.setTag(null);
        this.mboundView3 = (ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask in executeBindings, so a full invalidation re-reads
                // all five values and also resets the bottom menu.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a LiveData change, a new view model, or a full
            // invalidation, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the viewModel variable
        if (3 == variableId) {
            setViewModel((AppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AppViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of all five masks (0x61, 0x62, 0x64, 0x68, 0x70), so swapping the view
            // model re-registers every LiveData observer and refreshes every bound view.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so slot 2, for example,
        // maps to the header background bit 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHeaderBarVisible((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelHeaderBackgroundResId((LiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelNavigationBarVisible((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelBackgroundDrawableResId((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(MutableLiveData<Boolean> ViewModelLoading, int fieldId) {
        // Only fieldId 0, which signals that the value itself changed, marks the binding dirty;
        // any other ID is ignored and reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderBarVisible(LiveData<Boolean> ViewModelHeaderBarVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderBackgroundResId(LiveData<Integer> ViewModelHeaderBackgroundResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationBarVisible(LiveData<Boolean> ViewModelNavigationBarVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackgroundDrawableResId(LiveData<Integer> ViewModelBackgroundDrawableResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets a new bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppViewModel viewModel = mViewModel;
        int loadingVisibility = 0;
        boolean headerBarVisible = false;
        Slide headerBarVisibilityTransition = null;
        int headerBackgroundResId = 0;
        boolean navigationBarVisible = false;
        int backgroundDrawableResId = 0;

        if ((dirtyFlags & 0x40L) != 0) {
            boolean isSeed = bottomNavView.getResources().getBoolean(R.bool.isSeed);
            dirtyFlags |= isSeed ? 0x100L : 0x80L;
        }

        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 means loading changed, the view model changed, or a full rebind was requested.
            // If only header visibility changed (0x2), then 0x2 & 0x61 is 0, this block is
            // skipped, and the progress bar keeps its current visibility.
            if ((dirtyFlags & 0x61L) != 0) {
                    MutableLiveData<Boolean> viewModelLoading = null;
                    if (viewModel != null) {
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateLiveDataRegistration(0, viewModelLoading);
                    // safeUnbox turns a null view model or an unset value into false, so the
                    // progress bar starts out GONE.
                    boolean loading = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
                    dirtyFlags |= loading ? 0x400L : 0x200L;
                    loadingVisibility = loading ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    LiveData<Boolean> viewModelHeaderBarVisible = null;
                    if (viewModel != null) {
                        viewModelHeaderBarVisible = viewModel.getHeaderBarVisible();
                        // The transition is taken only when a view model exists; otherwise null is
                        // passed to the animated visibility adapter.
                        headerBarVisibilityTransition = viewModel.getHeaderBarVisibilityTransition();
                    }
                    updateLiveDataRegistration(1, viewModelHeaderBarVisible);
                    headerBarVisible = ViewDataBinding.safeUnbox(viewModelHeaderBarVisible != null ? viewModelHeaderBarVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    LiveData<Integer> viewModelHeaderBackgroundResId = null;
                    if (viewModel != null) {
                        viewModelHeaderBackgroundResId = viewModel.getHeaderBackgroundResId();
                    }
                    updateLiveDataRegistration(2, viewModelHeaderBackgroundResId);
                    // A missing value unboxes to resource ID 0.
                    headerBackgroundResId = ViewDataBinding.safeUnbox(viewModelHeaderBackgroundResId != null ? viewModelHeaderBackgroundResId.getValue() : null);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    LiveData<Boolean> viewModelNavigationBarVisible = null;
                    if (viewModel != null) {
                        viewModelNavigationBarVisible = viewModel.getNavigationBarVisible();
                    }
                    updateLiveDataRegistration(3, viewModelNavigationBarVisible);
                    navigationBarVisible = ViewDataBinding.safeUnbox(viewModelNavigationBarVisible != null ? viewModelNavigationBarVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    LiveData<Integer> viewModelBackgroundDrawableResId = null;
                    if (viewModel != null) {
                        viewModelBackgroundDrawableResId = viewModel.getBackgroundDrawableResId();
                    }
                    updateLiveDataRegistration(4, viewModelBackgroundDrawableResId);
                    backgroundDrawableResId = ViewDataBinding.safeUnbox(viewModelBackgroundDrawableResId != null ? viewModelBackgroundDrawableResId.getValue() : null);
            }
        }

        if ((dirtyFlags & 0x40L) != 0) {
            // The menu is set only when 0x40 is present, that is, at construction or on
            // invalidateAll, never in response to view model changes.
            BindingAdaptersKt.setMenu(bottomNavView,
                    bottomNavView.getResources().getBoolean(R.bool.isSeed) ? R.menu.cwseed_bottom_nav_menu
                    : R.menu.cwtv_bottom_nav_menu);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            BindingAdaptersKt.setVisibleGone(this.bottomNavView, navigationBarVisible);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            BindingAdaptersKt.setBackgroundResource(this.container, backgroundDrawableResId);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            BindingAdaptersKt.setBackgroundResource(this.headerView, headerBackgroundResId);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Header visibility is applied with the view model's transition, while the bottom
            // navigation visibility above is applied without animation.
            BindingAdaptersKt.setVisibleGoneAnimated(this.headerView, headerBarVisible, headerBarVisibilityTransition);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.mboundView3.setVisibility(loadingVisibility);
        }
    }
    /**
     * Starts with every bit set so that the binding is fully dirty before construction finishes;
     * the constructor's invalidateAll then narrows it to 0x40.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
