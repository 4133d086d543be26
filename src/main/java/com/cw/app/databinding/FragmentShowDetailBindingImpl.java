/*
 * Connects the show detail layout to a ShowDetailViewModel and keeps two panels in step with the
 * view model's showVideoListOnRightPanel LiveData. The constructor maps the layout's views and
 * calls invalidateAll. Calling setViewModel (or setVariable with id 3) stores the view model. When
 * that LiveData changes, onFieldChange is called. Each of these sets a bit in mDirtyFlags, which
 * is guarded by synchronized(this). executeBindings later takes and clears those bits under the
 * lock. It then reads the flag once, sets the main panel's background colour from it, and passes
 * the same flag to setVisibleGone for the right panel.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;

public class FragmentShowDetailBindingImpl extends FragmentShowDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // seasonFragmentContainer is given index 3 of the bindings array, which is why the private
        // constructor can cast bindings[3] to a FrameLayout.
        sViewsWithIds.put(R.id.seasonFragmentContainer, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // state
    private long mDirtyFlags = -1L;
    public FragmentShowDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the bindings array that mapBindings fills, and the private
        // constructor reads indices 0 to 3 from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentShowDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding tracks. Only slot 0 is used, for
        // the showVideoListOnRightPanel LiveData.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // These three views are the ones the bindings change, and their mapping tags are cleared
        // here after mapBindings has found them.
        this.mboundView0.setTag(null);
        this.showDetailMainPanelPlaceholder.setTag(null);
        this.showDetailRightPanelPlaceholder.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass sets the colour and visibility
        // even before a view model is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 replaces any bits already set, which loses nothing:
                // executeBindings tests the mask 0x7, and any one of 0x1, 0x2 or 0x4 triggers the
                // same full recompute.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means some change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the view model's variable id and matches the one used in notifyPropertyChanged
        // below. For any other id the method returns false and nothing changes.
        if (3 == variableId) {
            setViewModel((com.cw.app.ui.detail.ShowDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cw.app.ui.detail.ShowDetailViewModel ViewModel) {
        // The field is written before the lock is taken. Bit 0x2 then records the change, so the
        // next executeBindings reads the new view model and re-registers its LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData registered by updateLiveDataRegistration(0, ...) in
                // executeBindings. Other slot numbers fall through and return false.
                return onChangeViewModelShowVideoListOnRightPanel((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowVideoListOnRightPanel(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowVideoListOnRightPanel, int fieldId) {
        // A fieldId of 0 means the LiveData's value changed. Setting 0x1 and returning true
        // reports the change so that a rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under one lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelShowVideoListOnRightPanelBoolean = false;
        int viewModelShowVideoListOnRightPanelShowInfoBackgroundColorSecondaryColorColorShowInfoBackgroundColorColorSecondary = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowVideoListOnRightPanel = null;
        com.cw.app.ui.detail.ShowDetailViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                // With no view model, the LiveData stays null, the Boolean stays false, and the
                // binding falls back to the secondary colour with the right panel flag false.
                if (viewModel != null) {
                    // read viewModel.showVideoListOnRightPanel
                    viewModelShowVideoListOnRightPanel = viewModel.getShowVideoListOnRightPanel();
                }
                // Called even when the LiveData is null, so slot 0 always tracks whichever
                // LiveData the current view model exposes.
                updateLiveDataRegistration(0, viewModelShowVideoListOnRightPanel);


                if (viewModelShowVideoListOnRightPanel != null) {
                    // read viewModel.showVideoListOnRightPanel.getValue()
                    viewModelShowVideoListOnRightPanelBoolean = viewModelShowVideoListOnRightPanel.getValue();
                }


                // read safeUnbox(viewModel.showVideoListOnRightPanel.getValue())
                viewModelShowVideoListOnRightPanelBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowVideoListOnRightPanelBoolean);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelShowVideoListOnRightPanelBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.showVideoListOnRightPanel.getValue() ? @color/colorShowInfoBackground : @color/colorSecondary
                viewModelShowVideoListOnRightPanelShowInfoBackgroundColorSecondaryColorColorShowInfoBackgroundColorColorSecondary = viewModelShowVideoListOnRightPanelBoolean ? (getColorFromResource(showDetailMainPanelPlaceholder, R.color.colorShowInfoBackground)) : (getColorFromResource(showDetailMainPanelPlaceholder, R.color.colorSecondary));
        }
        // For example, when the LiveData holds true, the main panel gets a colorShowInfoBackground
        // drawable and true goes to setVisibleGone. When it holds false or null, safeUnbox yields
        // false, so the panel gets colorSecondary and false goes to setVisibleGone.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.showDetailMainPanelPlaceholder, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelShowVideoListOnRightPanelShowInfoBackgroundColorSecondaryColorColorShowInfoBackgroundColorColorSecondary));
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.showDetailRightPanelPlaceholder, viewModelShowVideoListOnRightPanelBoolean);
        }
    }
}
