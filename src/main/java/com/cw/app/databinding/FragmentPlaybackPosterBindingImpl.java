/*
 * Binds a playback poster screen's views to a PosterViewModel and routes its button clicks back to
 * that view model. Each of the view model's six LiveData properties is observed in its own local
 * field slot, 0 to 5. A change in a slot sets one bit in mDirtyFlags through onFieldChange.
 * executeBindings later takes those bits, re-reads only the affected values and pushes them into
 * the views through the BindingAdaptersKt helpers. The play, continue and restart buttons share
 * this object as their callback listener; a numeric source id tells _internalCallbackOnClick which
 * button fired. Every write and read of mDirtyFlags happens under this object's lock, and
 * requestRebind defers the actual view updates to executeBindings.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentPlaybackPosterBindingImpl extends FragmentPlaybackPosterBinding implements com.cw.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because this layout has no included layouts and no views found only by id;
        // every view is located by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView posterImage;
    @NonNull
    private final android.view.View playOptionsDivider;
    @NonNull
    private final android.widget.ImageButton playButton;
    @NonNull
    private final android.widget.TextView badgeText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallbackContinue;
    @Nullable
    private final android.view.View.OnClickListener mCallbackRestart;
    @Nullable
    private final android.view.View.OnClickListener mCallbackPlay;

    public FragmentPlaybackPosterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array from the view tree; the private constructor below
        // reads slots 0 to 7 by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentPlaybackPosterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observed local fields, matching slots 0 to 5 used by
        // updateLiveDataRegistration and onFieldChange; slots 5, 6 and 3 go to the superclass's
        // own view fields.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[3]
            );
        // Clearing each tag removes the layout marker that mapBindings used to locate the view,
        // including the views held by the superclass.
        this.continueButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.posterImage = (android.widget.ImageView) bindings[1];
        this.posterImage.setTag(null);
        this.playOptionsDivider = (android.view.View) bindings[2];
        this.playOptionsDivider.setTag(null);
        this.playButton = (android.widget.ImageButton) bindings[4];
        this.playButton.setTag(null);
        this.badgeText = (android.widget.TextView) bindings[7];
        this.badgeText.setTag(null);
        this.restartButton.setTag(null);
        this.videoProgressIndicator.setTag(null);
        // Links this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallbackContinue = new com.cw.app.generated.callback.OnClickListener(this, 2);
        mCallbackRestart = new com.cw.app.generated.callback.OnClickListener(this, 3);
        mCallbackPlay = new com.cw.app.generated.callback.OnClickListener(this, 1);
        // Sets up a full first pass so the views and listeners get values before any LiveData
        // changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 7 is set, yet every read and apply mask in executeBindings contains
                // 0x80; for example 0x80 & 0xc2 is nonzero, so a full rebind re-reads every
                // property and also attaches the click listeners.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it came from a LiveData change, a new view
            // model or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the view model's variable id, also used by notifyPropertyChanged in setViewModel;
        // any other id is reported as not handled by returning false.
        if (3 == variableId) {
            setViewModel((com.cw.app.ui.playback.PosterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cw.app.ui.playback.PosterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 6 (0x40) appears in all six read masks (0xc1 through 0xe0), so replacing the
            // view model re-reads all six LiveData values and re-registers their observers on the
            // next pass.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings; a true
        // result means a dirty bit was set, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowPlayOptions((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelPosterUrl((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsProgressVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelHasBadge((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelBadgeTextResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelProgressPercentage((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowPlayOptions(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowPlayOptions, int fieldId) {
        // Only fieldId 0 marks the field dirty; any other fieldId leaves the flags unchanged and
        // returns false. The other five handlers follow the same rule, each with its own bit, 0x2
        // through 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPosterUrl(androidx.lifecycle.LiveData<java.lang.String> ViewModelPosterUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsProgressVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasBadge(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasBadge, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBadgeTextResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelBadgeTextResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressPercentage(androidx.lifecycle.LiveData<java.lang.Float> ViewModelProgressPercentage, int fieldId) {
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults mean that a null view model or a null LiveData value reaches the adapters
        // as false, 0, 0f or null.
        boolean androidxLifecycleLiveDataBooleanFalseViewModelShowPlayOptionsGetValue = false;
        java.lang.Integer viewModelBadgeTextResIdGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsProgressVisible = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelBadgeTextResId = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue = false;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPosterUrl = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowPlayOptions = null;
        com.cw.app.ui.playback.PosterViewModel viewModel = mViewModel;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelBadgeTextResIdGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasBadge = null;
        java.lang.Float viewModelProgressPercentageGetValue = null;
        java.lang.String viewModelPosterUrlGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelProgressPercentage = null;
        java.lang.Boolean viewModelIsProgressVisibleGetValue = null;
        java.lang.Boolean viewModelShowPlayOptionsGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasBadgeGetValue = false;
        java.lang.Boolean viewModelHasBadgeGetValue = null;
        float androidxDatabindingViewDataBindingSafeUnboxViewModelProgressPercentageGetValue = 0f;

        // 0xff covers all eight flags; when none are set, no values are read.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 combines showPlayOptions (0x1), the view model (0x40) and the full rebind flag
            // (0x80). A lone showPlayOptions change gives 0x1 & 0xc1 = 0x1, so this block runs,
            // while 0x1 & 0xc2 = 0 skips the poster block.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.showPlayOptions
                        viewModelShowPlayOptions = viewModel.getShowPlayOptions();
                    }
                    // This registers the current LiveData in slot 0, the id onFieldChange later
                    // receives; it runs even when the LiveData is null, so a missing view model
                    // clears the slot.
                    updateLiveDataRegistration(0, viewModelShowPlayOptions);


                    if (viewModelShowPlayOptions != null) {
                        // read viewModel.showPlayOptions.getValue()
                        viewModelShowPlayOptionsGetValue = viewModelShowPlayOptions.getValue();
                    }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showPlayOptions.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowPlayOptionsGetValue);
                // read !(androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showPlayOptions.getValue()))
                androidxLifecycleLiveDataBooleanFalseViewModelShowPlayOptionsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(!(androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue));
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.posterUrl
                        viewModelPosterUrl = viewModel.getPosterUrl();
                    }
                    // The poster URL stays a possibly null String; it is not unboxed.
                    updateLiveDataRegistration(1, viewModelPosterUrl);


                    if (viewModelPosterUrl != null) {
                        // read viewModel.posterUrl.getValue()
                        viewModelPosterUrlGetValue = viewModelPosterUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isProgressVisible
                        viewModelIsProgressVisible = viewModel.isProgressVisible();
                    }
                    updateLiveDataRegistration(2, viewModelIsProgressVisible);


                    if (viewModelIsProgressVisible != null) {
                        // read viewModel.isProgressVisible.getValue()
                        viewModelIsProgressVisibleGetValue = viewModelIsProgressVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressVisible.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsProgressVisibleGetValue);
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.hasBadge
                        viewModelHasBadge = viewModel.getHasBadge();
                    }
                    updateLiveDataRegistration(3, viewModelHasBadge);


                    if (viewModelHasBadge != null) {
                        // read viewModel.hasBadge.getValue()
                        viewModelHasBadgeGetValue = viewModelHasBadge.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasBadge.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasBadgeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasBadgeGetValue);
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.badgeTextResId
                        viewModelBadgeTextResId = viewModel.getBadgeTextResId();
                    }
                    updateLiveDataRegistration(4, viewModelBadgeTextResId);


                    if (viewModelBadgeTextResId != null) {
                        // read viewModel.badgeTextResId.getValue()
                        viewModelBadgeTextResIdGetValue = viewModelBadgeTextResId.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.badgeTextResId.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelBadgeTextResIdGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBadgeTextResIdGetValue);
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressPercentage
                        viewModelProgressPercentage = viewModel.getProgressPercentage();
                    }
                    updateLiveDataRegistration(5, viewModelProgressPercentage);


                    if (viewModelProgressPercentage != null) {
                        // read viewModel.progressPercentage.getValue()
                        viewModelProgressPercentageGetValue = viewModelProgressPercentage.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.progressPercentage.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelProgressPercentageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressPercentageGetValue);
            }
        }
        // Only the full rebind flag attaches the listeners, so they are set on the first pass and
        // not again on ordinary LiveData changes.
        if ((dirtyFlags & 0x80L) != 0) {

            this.continueButton.setOnClickListener(mCallbackContinue);
            this.playButton.setOnClickListener(mCallbackPlay);
            this.restartButton.setOnClickListener(mCallbackRestart);
        }
        // Each apply step uses the same mask as the block that computed its value, so a view is
        // only written in a pass that also read its value.
        if ((dirtyFlags & 0xc1L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.continueButton, androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue);
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.playOptionsDivider, androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue);
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.playButton, androidxLifecycleLiveDataBooleanFalseViewModelShowPlayOptionsGetValue);
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.restartButton, androidxDatabindingViewDataBindingSafeUnboxViewModelShowPlayOptionsGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.bindImageFromUrl(this.posterImage, viewModelPosterUrlGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setTextResource(this.badgeText, androidxDatabindingViewDataBindingSafeUnboxViewModelBadgeTextResIdGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.badgeText, androidxDatabindingViewDataBindingSafeUnboxViewModelHasBadgeGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setConstraintWidthPercentage(this.videoProgressIndicator, androidxDatabindingViewDataBindingSafeUnboxViewModelProgressPercentageGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.videoProgressIndicator, androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        com.cw.app.ui.playback.PosterViewModel viewModel = mViewModel;



        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel  != null
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPlayOrContinueClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel  != null
                if (viewModelJavaLangObjectNull) {



                    viewModel.onRestartClick();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel  != null
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPlayOrContinueClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.showPlayOptions
        flag 1 (0x2L): viewModel.posterUrl
        flag 2 (0x4L): viewModel.isProgressVisible
        flag 3 (0x8L): viewModel.hasBadge
        flag 4 (0x10L): viewModel.badgeTextResId
        flag 5 (0x20L): viewModel.progressPercentage
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
