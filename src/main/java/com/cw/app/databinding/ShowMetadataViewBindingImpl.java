/*
 * Binds a detail view model's LiveData values to a title, a season count text, a description, and
 * an expand button with its surrounding layout, using a dirty-bit scheme. Setting the view model,
 * or any observed LiveData changing, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock, re-reads and re-registers only
 * the LiveData whose bit is set, and writes only the matching views. Local field ids 0 to 6 map to
 * bits 0x1 to 0x40, 0x80 marks a new view model, and 0x100 forces everything.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShowMetadataViewBindingImpl extends ShowMetadataViewBinding {

    /**
     * Both stay null, so mapBindings has no included layouts and no extra id-only views to collect
     * beyond the six bound ones.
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
     * Kept here because it is bindings[0], and the superclass constructor only receives the five
     * child views.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ShowMetadataViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root into a six-slot array: slot 0 is the root layout and slots 1 to 5
        // are the views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ShowMetadataViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable local fields, ids 0 to 6, matching the seven cases in
        // onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags that mapBindings used to find these views are cleared once the views are
        // captured.
        this.readMoreOrLessButton.setTag(null);
        this.readMoreOrLessLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.showDetailDescription.setTag(null);
        this.showDetailSeasonNumber.setTag(null);
        this.showDetailTitle.setTag(null);
        // Links the root view to this binding so it can later be found from the view.
        setRootTag(root);
        // Forces the first executeBindings pass to write every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because every mask tested in
                // executeBindings (0x181, 0x182, 0x184, 0x188, 0x190, 0x1a0, 0x1c0) contains
                // 0x100, so this one bit selects all branches.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the initial all-ones value, means a bind has not run
            // yet.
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
            setViewModel((com.cw.app.ui.detail.ShowDetailViewModel) variable);
        }
        else {
            // Unknown variable ids report false so the caller can tell the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cw.app.ui.detail.ShowDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x80 is in every mask, so a new view model makes the next pass re-read all seven
            // LiveData and move each observer registration onto the new instances.
            mDirtyFlags |= 0x80L;
        }
        // 3 is the same viewModel variable id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and slot n maps to bit 1
        // << n; for example, slot 5 (seasonCountText) sets 0x20. A true result tells the base
        // class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDescriptionEllipsis((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDescriptionMaxLines((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelDisplayExpandButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelShowDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelShowTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelSeasonCountText((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
            case 6 :
                return onChangeViewModelExpandButtonText((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
        }
        // Ids outside 0 to 6 mark nothing dirty.
        return false;
    }
    private boolean onChangeViewModelDescriptionEllipsis(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDescriptionEllipsis, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, marks the bit; any other
        // fieldId is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionMaxLines(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDescriptionMaxLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayExpandButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDisplayExpandButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelShowDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelShowTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeasonCountText(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelSeasonCountText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpandButtonText(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelExpandButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelDescriptionMaxLinesViewModelGetDescriptionMaxLinesNumber0 = 0;
        java.lang.Integer viewModelDescriptionMaxLinesGetValue = null;
        java.lang.Boolean viewModelDescriptionEllipsisGetValue = null;
        java.lang.Boolean viewModelDisplayExpandButtonGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDisplayExpandButton = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelShowDescription = null;
        java.lang.String viewModelShowDescriptionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDescriptionEllipsis = null;
        android.text.TextUtils.TruncateAt textViewShowDetailDescriptionAndroidTextTextUtilsTruncateAt = null;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelExpandButtonText = null;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelSeasonCountText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDescriptionMaxLines = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelShowTitle = null;
        com.cw.app.ui.detail.ShowDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelShowTitleGetValue = null;
        boolean viewModelDescriptionEllipsisGetValueBoolean0 = false;
        com.cw.app.ui.common.BuildableResource viewModelExpandButtonTextGetValue = null;
        com.cw.app.ui.common.BuildableResource viewModelSeasonCountTextGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayExpandButtonGetValue = false;

        // 0x1ff is the union of all nine bits; with none set there is nothing to read, and the
        // write blocks below also skip.
        if ((dirtyFlags & 0x1ffL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    // With a null view model the LiveData stays null,
                    // updateLiveDataRegistration(0, null) drops any earlier observer in slot 0,
                    // and safeUnbox(null) yields false.
                    if (viewModel != null) {
                        // read viewModel.descriptionEllipsis
                        viewModelDescriptionEllipsis = viewModel.getDescriptionEllipsis();
                    }
                    // Registering in slot 0 routes later changes of this LiveData to onFieldChange
                    // case 0, which sets bit 0x1.
                    updateLiveDataRegistration(0, viewModelDescriptionEllipsis);


                    if (viewModelDescriptionEllipsis != null) {
                        // read viewModel.descriptionEllipsis.getValue()
                        viewModelDescriptionEllipsisGetValue = viewModelDescriptionEllipsis.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.descriptionEllipsis.getValue())
                    viewModelDescriptionEllipsisGetValueBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDescriptionEllipsisGetValue);
                if((dirtyFlags & 0x181L) != 0) {
                    if(viewModelDescriptionEllipsisGetValueBoolean0) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.descriptionEllipsis.getValue()) ? android.text.TextUtils.TruncateAt.END : null
                textViewShowDetailDescriptionAndroidTextTextUtilsTruncateAt = ((viewModelDescriptionEllipsisGetValueBoolean0) ? (android.text.TextUtils.TruncateAt.END) : (null));
            }
            // If the view model or its value is null, safeUnbox gives 0, and that 0 is what
            // setMaxLines receives below.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.descriptionMaxLines
                        viewModelDescriptionMaxLines = viewModel.getDescriptionMaxLines();
                    }
                    updateLiveDataRegistration(1, viewModelDescriptionMaxLines);


                    if (viewModelDescriptionMaxLines != null) {
                        // read viewModel.descriptionMaxLines.getValue()
                        viewModelDescriptionMaxLinesGetValue = viewModelDescriptionMaxLines.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.descriptionMaxLines.getValue())
                    viewModelDescriptionMaxLinesViewModelGetDescriptionMaxLinesNumber0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDescriptionMaxLinesGetValue);
            }
            // A missing or null displayExpandButton unboxes to false, which is passed to
            // setVisibleGone for the expand layout.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayExpandButton
                        viewModelDisplayExpandButton = viewModel.getDisplayExpandButton();
                    }
                    updateLiveDataRegistration(2, viewModelDisplayExpandButton);


                    if (viewModelDisplayExpandButton != null) {
                        // read viewModel.displayExpandButton.getValue()
                        viewModelDisplayExpandButtonGetValue = viewModelDisplayExpandButton.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.displayExpandButton.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayExpandButtonGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayExpandButtonGetValue);
            }
            // The description string is not unboxed, so a null value goes straight to setText.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showDescription
                        viewModelShowDescription = viewModel.getShowDescription();
                    }
                    updateLiveDataRegistration(3, viewModelShowDescription);


                    if (viewModelShowDescription != null) {
                        // read viewModel.showDescription.getValue()
                        viewModelShowDescriptionGetValue = viewModelShowDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showTitle
                        viewModelShowTitle = viewModel.getShowTitle();
                    }
                    updateLiveDataRegistration(4, viewModelShowTitle);


                    if (viewModelShowTitle != null) {
                        // read viewModel.showTitle.getValue()
                        viewModelShowTitleGetValue = viewModelShowTitle.getValue();
                    }
            }
            // BuildableResource values are kept raw here and cast to BuildableResource<String>
            // only where they are written.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.seasonCountText
                        viewModelSeasonCountText = viewModel.getSeasonCountText();
                    }
                    updateLiveDataRegistration(5, viewModelSeasonCountText);


                    if (viewModelSeasonCountText != null) {
                        // read viewModel.seasonCountText.getValue()
                        viewModelSeasonCountTextGetValue = viewModelSeasonCountText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.expandButtonText
                        viewModelExpandButtonText = viewModel.getExpandButtonText();
                    }
                    updateLiveDataRegistration(6, viewModelExpandButtonText);


                    if (viewModelExpandButtonText != null) {
                        // read viewModel.expandButtonText.getValue()
                        viewModelExpandButtonTextGetValue = viewModelExpandButtonText.getValue();
                    }
            }
        }
        // Each write tests the same mask as its read; for example, a change to showTitle alone
        // sets 0x10, which matches only 0x190, so only showDetailTitle is rewritten.
        if ((dirtyFlags & 0x1c0L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.readMoreOrLessButton, (com.cw.app.ui.common.BuildableResource<java.lang.String>) viewModelExpandButtonTextGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.readMoreOrLessLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayExpandButtonGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.showDetailDescription, viewModelShowDescriptionGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // TruncateAt.END when descriptionEllipsis is true; otherwise null, which turns
            // truncation off.
            this.showDetailDescription.setEllipsize(textViewShowDetailDescriptionAndroidTextTextUtilsTruncateAt);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            this.showDetailDescription.setMaxLines(viewModelDescriptionMaxLinesViewModelGetDescriptionMaxLinesNumber0);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.showDetailSeasonNumber, (com.cw.app.ui.common.BuildableResource<java.lang.String>) viewModelSeasonCountTextGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.showDetailTitle, viewModelShowTitleGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
