/*
 * Keeps the season spinner's selection in step with the selectedSeasonIndex LiveData of
 * SeasonViewModel. setViewModel sets dirty bit 0x2, LiveData emissions set 0x1 through
 * onFieldChange, and invalidateAll sets 0x4; executeBindings takes a snapshot of the bits, clears
 * them, and because all three share the mask 0x7, any change re-reads the index and passes it to
 * the spinner adapter.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SeasonFilterSpinnerViewBindingImpl extends SeasonFilterSpinnerViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null because the only bound view is the root spinner itself, which lands in
        // slot 0.
        sViewsWithIds = null;
    }

    public SeasonFilterSpinnerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough, because the constructor reads only bindings[0].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SeasonFilterSpinnerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, used for the selectedSeasonIndex LiveData registration.
        super(bindingComponent, root, 1
            , (com.cw.app.ui.common.CWSpinner) bindings[0]
            );
        this.seasonFilterSpinner.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask, so a full invalidation reapplies the selected
                // index.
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
        // Id 3 is the only id accepted, the same id that setViewModel passes to
        // notifyPropertyChanged; any other id returns false.
        if (3 == variableId) {
            setViewModel((com.cw.app.ui.season.SeasonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cw.app.ui.season.SeasonViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 also lies inside 0x7, so swapping the view model re-registers the observer and
            // reapplies the index.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedSeasonIndex((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSelectedSeasonIndex(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSelectedSeasonIndex, int fieldId) {
        // Returning true for fieldId 0 makes the base class schedule a rebind; any other fieldId
        // is ignored.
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
            // Clearing inside the same lock as the read means that a change arriving during
            // binding sets new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cw.app.ui.season.SeasonViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSelectedSeasonIndex = null;
        int viewModelSelectedSeasonIndexJavaLangInteger0 = 0;
        java.lang.Integer viewModelSelectedSeasonIndexGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.selectedSeasonIndex
                    viewModelSelectedSeasonIndex = viewModel.getSelectedSeasonIndex();
                }
                // Moves the observer to the current LiveData, or removes it when the view model is
                // null, so later emissions reach onFieldChange with id 0.
                updateLiveDataRegistration(0, viewModelSelectedSeasonIndex);


                // A null view model, a null LiveData or an unset value all leave the Integer null,
                // and safeUnbox turns null into 0, so the spinner falls back to index 0.
                if (viewModelSelectedSeasonIndex != null) {

                        // read ViewModel.selectedSeasonIndex.getValue()
                        viewModelSelectedSeasonIndexGetValue = viewModelSelectedSeasonIndex.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.selectedSeasonIndex.getValue())
                viewModelSelectedSeasonIndexJavaLangInteger0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedSeasonIndexGetValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: if selectedSeasonIndex holds 2, the adapter gets 2; if it holds null, the
            // adapter gets 0.
            com.cw.app.ui.common.BindingAdaptersKt.setSelectedIndex(this.seasonFilterSpinner, viewModelSelectedSeasonIndexJavaLangInteger0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedSeasonIndex
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
