/*
 * Binds a ContinueViewModel's continue-watching text into the header TextView of a
 * ConstraintLayout root, and uses a set of dirty-flag bits to decide when to redo that work. Three
 * things each set one flag and request a rebind: setting the view model, a change in its observed
 * LiveData, and invalidateAll. executeBindings then takes and clears the flags, reads the LiveData
 * again, registers it as observed field 0 and passes its current value to setBuildableText. The
 * flags are only touched inside synchronized(this) because changes may arrive while bindings run.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContinueWatchingHeaderViewBindingImpl extends ContinueWatchingHeaderViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 means the observed text LiveData changed, 0x2 means the view model was replaced, and
     * 0x4 means a full invalidation. Starting at -1 keeps every bit set until the constructor's
     * invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ContinueWatchingHeaderViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 2 as the number of views to collect, so bindings[0] is the root and bindings[1]
        // is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ContinueWatchingHeaderViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: only the text LiveData, tracked as local field 0.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the text even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the "viewModel" binding variable
        if (3 == variableId) {
            setViewModel((com.cw.app.ui.continuing.ContinueViewModel) variable);
        }
        else {
            // Unknown ids return false so a caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cw.app.ui.continuing.ContinueViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners on this binding of property 3, then schedules executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContinueWatchingText((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelContinueWatchingText(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelContinueWatchingText, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, sets flag 0x1. Any other id returns
        // false and requests nothing.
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
            // The flags are copied and zeroed under the lock, so a change that arrives during this
            // pass sets a fresh flag and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cw.app.ui.continuing.ContinueViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelContinueWatchingText = null;
        com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelContinueWatchingTextGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.ContinueWatchingText
                    viewModelContinueWatchingText = viewModel.getContinueWatchingText();
                }
                // This runs even when the LiveData is null, so the slot-0 registration always
                // matches the current view model's LiveData.
                updateLiveDataRegistration(0, viewModelContinueWatchingText);


                if (viewModelContinueWatchingText != null) {
                    // read viewModel.ContinueWatchingText.getValue()
                    viewModelContinueWatchingTextGetValue = viewModelContinueWatchingText.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: after setViewModel, dirtyFlags is 0x2 and 0x2 & 0x7 is nonzero, so the text
            // is read again. With a null view model, null is passed here.
            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView1, viewModelContinueWatchingTextGetValue);
        }
    }
}
