/*
 * Drives the season filter button from two LiveData<Boolean> values on SeasonViewModel, one for
 * whether the button is clickable and one for whether the season list is open, and applies them to
 * the root's clickable state and the arrow's drawable. Each change is recorded as a bit in
 * mDirtyFlags: setViewModel sets 0x4, the LiveData callbacks in onFieldChange set 0x1 or 0x2, and
 * invalidateAll sets 0x8, and each of these asks for a rebind. executeBindings takes a snapshot of
 * the flags under the lock, clears them, and recomputes only the outputs whose masks overlap the
 * snapshot.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;

public class SeasonFilterButtonViewBindingImpl extends SeasonFilterButtonViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: the label goes to slot 2 and the underline
        // to slot 3. Slots 0 and 1, the root and the arrow, are not listed here; they are the two
        // views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.seasonFilterButton, 2);
        sViewsWithIds.put(R.id.seasonFilterUnderline, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SeasonFilterButtonViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 here is the array size, which must cover every index from 0 to 3 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SeasonFilterButtonViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local fields are the LiveData registrations with ids 0 and 1 used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.seasonFilterArrow.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first bind pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 replaces any other bits; 0x8 falls inside both the 0xd and 0xe
                // masks in executeBindings, so both outputs are recomputed.
                mDirtyFlags = 0x8L;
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
        // Id 3 is the only id accepted, the same id that setViewModel reports to
        // notifyPropertyChanged; any other id returns false.
        if (3 == variableId) {
            // A non-null value that is not a SeasonViewModel throws ClassCastException here, while
            // null is accepted and clears the view model.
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
            // 0x4 falls inside both masks, so a new view model re-reads both LiveData values and
            // moves both observer registrations.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the first argument of updateLiveDataRegistration: 0 for the
        // clickable flag and 1 for the list-open flag.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsFilterButtonClickable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsSeasonListOpen((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsFilterButtonClickable(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFilterButtonClickable, int fieldId) {
        // Only fieldId 0 sets a dirty bit; returning true tells the base class that a rebind is
        // needed, and false ignores the change.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 falls inside 0xd but not 0xe, so only clickability is recomputed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSeasonListOpen(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSeasonListOpen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 falls inside 0xe but not 0xd, so only the arrow drawable is recomputed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen together under the lock, so a change that arrives
            // while binding runs sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cw.app.ui.season.SeasonViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsFilterButtonClickable = null;
        int viewModelIsSeasonListOpenViewDrawableCw = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsFilterButtonClickableAndroidxLifecycleLiveDataJavaLangBoolean = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsSeasonListOpen = null;
        java.lang.Boolean viewModelIsSeasonListOpenJavaLangBooleanFalseViewModelIsSeasonListOpen = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsFilterButtonClickable = false;

        // 0xf covers the four input bits; bits 0x10 and 0x20 are only ever set on the local copy
        // further down.
        if ((dirtyFlags & 0xfL) != 0) {


                // Example: if only the clickable LiveData changed, dirtyFlags is 0x1, so 0x1 & 0xd
                // is nonzero and this block runs, while 0x1 & 0xe is 0 and the arrow block is
                // skipped.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isFilterButtonClickable
                            viewModelIsFilterButtonClickableAndroidxLifecycleLiveDataJavaLangBoolean = viewModel.isFilterButtonClickable();
                        }
                        // Points the observer with id 0 at the current LiveData, or drops it when
                        // the view model is null, so later emissions come back through
                        // onFieldChange.
                        updateLiveDataRegistration(0, viewModelIsFilterButtonClickableAndroidxLifecycleLiveDataJavaLangBoolean);

                        // If the view model or its LiveData is null, the value stays null, and
                        // safeUnbox later turns it into false, which makes the root not clickable.
                        if (viewModelIsFilterButtonClickableAndroidxLifecycleLiveDataJavaLangBoolean != null) {
                            // read ViewModel.isFilterButtonClickable.getValue()
                            viewModelIsFilterButtonClickable = viewModelIsFilterButtonClickableAndroidxLifecycleLiveDataJavaLangBoolean.getValue();
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isSeasonListOpen
                            viewModelIsSeasonListOpen = viewModel.isSeasonListOpen();
                        }
                        // The value read after this call goes through safeUnbox, so a null or
                        // unset value counts as false and selects the down arrow.
                        updateLiveDataRegistration(1, viewModelIsSeasonListOpen);

                        // read ViewModel.isSeasonListOpen.getValue()
                        viewModelIsSeasonListOpenJavaLangBooleanFalseViewModelIsSeasonListOpen = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSeasonListOpen != null ? viewModelIsSeasonListOpen.getValue() : null);
                    if((dirtyFlags & 0xeL) != 0) {
                        // 0x20 records the open branch and 0x10 the closed branch, on the local
                        // copy only.
                        if(viewModelIsSeasonListOpenJavaLangBooleanFalseViewModelIsSeasonListOpen) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                        // read ViewModel.isSeasonListOpen.getValue() ? @drawable/ic_arrow_drop_up : @drawable/ic_arrow_drop_down
                        viewModelIsSeasonListOpenViewDrawableCw = ((viewModelIsSeasonListOpenJavaLangBooleanFalseViewModelIsSeasonListOpen) ? (R.drawable.ic_arrow_drop_up) : (R.drawable.ic_arrow_drop_down));
                }
        }
        // Uses 0xd rather than 0xf, so a change only to isSeasonListOpen (0x2) leaves clickability
        // alone.
        if ((dirtyFlags & 0xdL) != 0) {

            androidxDatabindingViewDataBindingSafeUnboxViewModelIsFilterButtonClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFilterButtonClickable);
            // The clickable state is applied to the root container, not to the label text.
            this.mboundView0.setClickable(androidxDatabindingViewDataBindingSafeUnboxViewModelIsFilterButtonClickable);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Example: when isSeasonListOpen holds true, the adapter receives
            // R.drawable.ic_arrow_drop_up; when it holds false or null, it receives
            // ic_arrow_drop_down.
            com.cw.app.ui.common.BindingAdaptersKt.setImageResource(this.seasonFilterArrow, viewModelIsSeasonListOpenViewDrawableCw);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isFilterButtonClickable
        flag 1 (0x2L): viewModel.isSeasonListOpen
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isSeasonListOpen ? @drawable/ic_arrow_drop_up : @drawable/ic_arrow_drop_down
        flag 5 (0x20L): viewModel.isSeasonListOpen ? @drawable/ic_arrow_drop_up : @drawable/ic_arrow_drop_down
    flag mapping end*/
}
