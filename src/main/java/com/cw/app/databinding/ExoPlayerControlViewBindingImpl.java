/*
 * Binds a player control layout to a PlaybackViewModel and an AppViewModel. The setters and the
 * LiveData change handlers set bits in mDirtyFlags and request a rebind. executeBindings later
 * reads only the marked LiveData values and pushes them into the text views, image buttons, seek
 * buttons and media-route button. Each LiveData is observed under a fixed local field id from 0 to
 * 9 through updateLiveDataRegistration, and onFieldChange maps that id back to its dirty bit. Bit
 * 0x1000 marks a full rebind, which also attaches the two click listeners that route clicks
 * through _internalCallbackOnClick to the view model.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cw.app.BR;
import com.cw.app.R;

/**
 * Implements the callback Listener so that the two OnClickListener instances made in the
 * constructor can call back into _internalCallbackOnClick with their source id.
 */
public class ExoPlayerControlViewBindingImpl extends ExoPlayerControlViewBinding implements com.cw.app.generated.callback.OnClickListener.Listener {

    /**
     * Null, so mapBindings is given no included layouts to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than as bound views, each mapped to its slot in the
     * bindings array; slots 11 to 18 come from here and slots 0 to 10 are filled by mapBindings
     * from the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playerPlayPauseContainer, 11);
        sViewsWithIds.put(R.id.exo_play, 12);
        sViewsWithIds.put(R.id.exo_pause, 13);
        sViewsWithIds.put(R.id.playerControlBarContainer, 14);
        sViewsWithIds.put(R.id.progressControlContainer, 15);
        sViewsWithIds.put(R.id.exo_position, 16);
        sViewsWithIds.put(R.id.exo_progress, 17);
        sViewsWithIds.put(R.id.exo_duration, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shows viewModel.seriesName as plain text; mboundView1 above is the container whose
     * visibility follows the inverse of viewModel.hasLogo.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Shows viewModel.title, converted from its BuildableResource by setBuildableText.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Shows viewModel.subtitle, also through setBuildableText.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Shows viewModel.description as plain text, null included.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * mCallback1 (source id 1) goes on the closed-caption button and mCallback2 (source id 2) on
     * the fullscreen button; both are attached only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the view tree under root into a 19-slot array (indices 0 to 18), and the
     * private constructor then unpacks it.
     */
    public ExoPlayerControlViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ExoPlayerControlViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 10 as the local field count, matching the ten LiveData field ids 0 to 9 that are
        // registered in executeBindings and handled in onFieldChange; slot 0 is the root
        // ConstraintLayout.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[18]
            , (com.cw.app.ui.playback.PlayerControlButton) bindings[9]
            , (com.cw.app.ui.playback.PlayerControlButton) bindings[13]
            , (com.cw.app.ui.playback.PlayerControlButton) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.exoplayer2.ui.DefaultTimeBar) bindings[17]
            , (com.cw.app.ui.playback.PlayerControlButton) bindings[8]
            , (android.widget.ImageButton) bindings[10]
            , (androidx.mediarouter.app.MediaRouteButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            );
        // Clearing the tags removes the markers that mapBindings used to locate these bound views.
        this.exoFfwd.setTag(null);
        this.exoRew.setTag(null);
        this.fullscreenButton.setTag(null);
        // The LinearLayout and the four text views are kept only in this class's private fields,
        // since the super constructor takes no slots from 1 to 5.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mediaRouteButton.setTag(null);
        this.playerClosedCaptionButton.setTag(null);
        this.playerControlViewRoot.setTag(null);
        // Tags the root with this binding so the view can be matched back to it later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.cw.app.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.cw.app.generated.callback.OnClickListener(this, 1);
        // Runs after every field is assigned and replaces the all-ones initial value of
        // mDirtyFlags with 0x1000; every mask tested in executeBindings contains that bit, so the
        // first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, because 0x1000 alone already selects every update block in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set, and reads the bits under the same lock
        // the writers use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the same ids the setters pass to notifyPropertyChanged (1 for the app
        // model, 3 for the playback model); any other id returns false and changes nothing, and a
        // value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setAppViewModel((com.cw.app.ui.common.AppViewModel) variable);
        }
        else if (3 == variableId) {
            setViewModel((com.cw.app.ui.playback.PlaybackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference before setting bit 0x400 so that the scheduled pass reads the new
     * model; 0x400 appears only in mask 0x1cc0, so only the cast-button visibility is recomputed.
     */
    public void setAppViewModel(@Nullable com.cw.app.ui.common.AppViewModel AppViewModel) {
        this.mAppViewModel = AppViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x800 appears in every view-model mask (0x1801 to 0x1a00, plus 0x1cc0), so replacing the
     * model re-reads all of its LiveData and moves each observer to the new instances.
     */
    public void setViewModel(@Nullable com.cw.app.ui.playback.PlaybackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration in executeBindings, so
        // each cast here must match the LiveData type registered under that index; a true result
        // means a rebind is needed, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasLogo((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelSeriesName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTitle((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
            case 3 :
                return onChangeViewModelDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelFullScreenImageResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelSeekButtonWidthResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeAppViewModelCastAvailable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelShowChromecast((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelClosedCaptionImageResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewModelSubtitle((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasLogo(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasLogo, int fieldId) {
        // Marks bit 0x1 only when fieldId is BR._all; any other field id leaves the flags
        // unchanged and returns false. Each handler below repeats this pattern with its own bit,
        // from 0x2 for seriesName to 0x200 for subtitle.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeriesName(androidx.lifecycle.LiveData<java.lang.String> ViewModelSeriesName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFullScreenImageResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelFullScreenImageResId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeekButtonWidthResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSeekButtonWidthResId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppViewModelCastAvailable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> AppViewModelCastAvailable, int fieldId) {
        // castAvailable belongs to the app model, and its bit 0x40 appears only in mask 0x1cc0.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowChromecast(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelShowChromecast, int fieldId) {
        // Bit 0x80 is also in mask 0x1cc0, so a showChromecast change first re-evaluates
        // castAvailable, which decides whether showChromecast is read at all.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClosedCaptionImageResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelClosedCaptionImageResId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelSubtitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The two models are read into locals once, so the whole pass uses the same instances even
        // if a setter runs meanwhile.
        com.cw.app.ui.common.AppViewModel appViewModel = mAppViewModel;
        boolean appViewModelCastAvailable = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> appViewModelCastAvailableJavaLangBooleanFalse = null;
        java.lang.String viewModelSeriesName = null;
        boolean viewModelShowChromecast = false;
        com.cw.app.ui.playback.PlaybackViewModel viewModel = mViewModel;
        boolean viewModelHasLogoBooleanFalse = false;
        int viewModelSeekButtonWidthResIdInt = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSeriesNameAndroidxLifecycleLiveDataString = null;
        int viewModelFullScreenImageResIdInt = 0;
        int viewModelClosedCaptionImageResIdInt = 0;
        boolean viewModelHasLogo = false;
        java.lang.Boolean viewModelHasLogoGetValue = null;
        java.lang.String viewModelDescription = null;
        com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelTitleComCwAppUiCommonBuildableResultString = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSeekButtonWidthResIdAndroidxLifecycleLiveDataInteger = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasLogoAndroidxLifecycleLiveDataBoolean = null;
        java.lang.Integer viewModelSeekButtonWidthResId = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelFullScreenImageResIdAndroidxLifecycleLiveDataInteger = null;
        java.lang.Integer viewModelFullScreenImageResIdGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDescriptionAndroidxLifecycleLiveDataString = null;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelTitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString = null;
        java.lang.Boolean appViewModelCastAvailableJavaLangObjectNull = null;
        boolean androidxDatabindingVieDataBindingSafeUnboxAppViewModelCastAvailableGetValueBooleanFalse2 = false;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelClosedCaptionImageResIdAndroidxLifecycleLiveDataInteger = null;
        java.lang.Integer viewModelClosedCaptionImageResIdGetValue = null;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelSubtitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString = null;
        com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelSubtitleComCwAppUiCommonBuildableResultString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelShowChromecastAndroidxLifecycleMutableLiveDataBoolean = null;
        java.lang.Boolean viewModelShowChromecastGetValue = null;
        boolean appViewModelCastAvailableViewModelShowChromecast = false;

        // Mask 0x1cc0 covers a full rebind, either model, castAvailable and showChromecast, which
        // are all the inputs of the media-route button's visibility.
        if ((dirtyFlags & 0x1cc0L) != 0) {



                if (appViewModel != null) {
                    // read appViewModel.castAvailable
                    appViewModelCastAvailableJavaLangBooleanFalse = appViewModel.getCastAvailable();
                }
                // Registering under id 6 moves the observer to the current LiveData, or passes
                // null when the app model is missing.
                updateLiveDataRegistration(6, appViewModelCastAvailableJavaLangBooleanFalse);


                if (appViewModelCastAvailableJavaLangBooleanFalse != null) {
                    // read appViewModel.castAvailable.getValue()
                    appViewModelCastAvailableJavaLangObjectNull = appViewModelCastAvailableJavaLangBooleanFalse.getValue();
                }


                // read safeUnbox(appViewModel.castAvailable.getValue())
                androidxDatabindingVieDataBindingSafeUnboxAppViewModelCastAvailableGetValueBooleanFalse2 = androidx.databinding.ViewDataBinding.safeUnbox(appViewModelCastAvailableJavaLangObjectNull);
            // safeUnbox turns a null value into false, so an unset castAvailable counts as
            // unavailable.
            appViewModelCastAvailable = androidxDatabindingVieDataBindingSafeUnboxAppViewModelCastAvailableGetValueBooleanFalse2;
            // Records the branch in this pass's local copy as bit 0x4000 (true) or 0x2000 (false);
            // only 0x4000 is tested later, and it gates the read of showChromecast.
            if((dirtyFlags & 0x1cc0L) != 0) {
                if(appViewModelCastAvailable) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // Mask 0x1b3f groups the view-model-only blocks so that all of them are skipped when only
        // app-model bits changed.
        if ((dirtyFlags & 0x1b3fL) != 0) {


            // For example, hasLogo holding true gives viewModelHasLogoBooleanFalse false, which is
            // later passed to setVisibleGone for mboundView1; a null value unboxes to false and
            // gives true.
            if ((dirtyFlags & 0x1801L) != 0) {


                if (viewModel != null) {
                    // read viewModel.hasLogo
                    viewModelHasLogoAndroidxLifecycleLiveDataBoolean = viewModel.getHasLogo();
                }
                updateLiveDataRegistration(0, viewModelHasLogoAndroidxLifecycleLiveDataBoolean);


                if (viewModelHasLogoAndroidxLifecycleLiveDataBoolean != null) {
                    // read viewModel.hasLogo.getValue()
                    viewModelHasLogoGetValue = viewModelHasLogoAndroidxLifecycleLiveDataBoolean.getValue();
                }


                // read safeUnbox(viewModel.hasLogo.getValue())
                viewModelHasLogo = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasLogoGetValue);
                // read !viewModel.hasLogo
                viewModelHasLogoBooleanFalse = !viewModelHasLogo;
            }
            // The String is passed through as it is, null included, to
            // TextViewBindingAdapter.setText.
            if ((dirtyFlags & 0x1802L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.seriesName
                        viewModelSeriesNameAndroidxLifecycleLiveDataString = viewModel.getSeriesName();
                    }
                    updateLiveDataRegistration(1, viewModelSeriesNameAndroidxLifecycleLiveDataString);


                    if (viewModelSeriesNameAndroidxLifecycleLiveDataString != null) {
                        // read viewModel.seriesName.getValue()
                        viewModelSeriesName = viewModelSeriesNameAndroidxLifecycleLiveDataString.getValue();
                    }
            }
            // Keeps the BuildableResource unresolved; setBuildableText turns it into text on
            // mboundView3.
            if ((dirtyFlags & 0x1804L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(2, viewModelTitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString);


                    if (viewModelTitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleComCwAppUiCommonBuildableResultString = viewModelTitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString.getValue();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.description
                        viewModelDescriptionAndroidxLifecycleLiveDataString = viewModel.getDescription();
                    }
                    updateLiveDataRegistration(3, viewModelDescriptionAndroidxLifecycleLiveDataString);


                    if (viewModelDescriptionAndroidxLifecycleLiveDataString != null) {
                        // read viewModel.description.getValue()
                        viewModelDescription = viewModelDescriptionAndroidxLifecycleLiveDataString.getValue();
                    }
            }
            // A null resource id unboxes to 0, and that 0 is passed on to setImageResource for the
            // fullscreen button.
            if ((dirtyFlags & 0x1810L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.fullScreenImageResId
                        viewModelFullScreenImageResIdAndroidxLifecycleLiveDataInteger = viewModel.getFullScreenImageResId();
                    }
                    updateLiveDataRegistration(4, viewModelFullScreenImageResIdAndroidxLifecycleLiveDataInteger);


                    if (viewModelFullScreenImageResIdAndroidxLifecycleLiveDataInteger != null) {
                        // read viewModel.fullScreenImageResId.getValue()
                        viewModelFullScreenImageResIdGetValue = viewModelFullScreenImageResIdAndroidxLifecycleLiveDataInteger.getValue();
                    }


                    // read safeUnbox(viewModel.fullScreenImageResId.getValue())
                    viewModelFullScreenImageResIdInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFullScreenImageResIdGetValue);
            }
            // One width value serves both seek buttons; a null value unboxes to 0.
            if ((dirtyFlags & 0x1820L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.seekButtonWidthResId
                        viewModelSeekButtonWidthResIdAndroidxLifecycleLiveDataInteger = viewModel.getSeekButtonWidthResId();
                    }
                    updateLiveDataRegistration(5, viewModelSeekButtonWidthResIdAndroidxLifecycleLiveDataInteger);


                    if (viewModelSeekButtonWidthResIdAndroidxLifecycleLiveDataInteger != null) {
                        // read viewModel.seekButtonWidthResId.getValue()
                        viewModelSeekButtonWidthResId = viewModelSeekButtonWidthResIdAndroidxLifecycleLiveDataInteger.getValue();
                    }


                    // read safeUnbox(viewModel.seekButtonWidthResId.getValue())
                    viewModelSeekButtonWidthResIdInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSeekButtonWidthResId);
            }
            // A null closed-caption image id unboxes to 0 before it reaches setImageResource.
            if ((dirtyFlags & 0x1900L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.closedCaptionImageResId
                        viewModelClosedCaptionImageResIdAndroidxLifecycleLiveDataInteger = viewModel.getClosedCaptionImageResId();
                    }
                    updateLiveDataRegistration(8, viewModelClosedCaptionImageResIdAndroidxLifecycleLiveDataInteger);


                    if (viewModelClosedCaptionImageResIdAndroidxLifecycleLiveDataInteger != null) {
                        // read viewModel.closedCaptionImageResId.getValue()
                        viewModelClosedCaptionImageResIdGetValue = viewModelClosedCaptionImageResIdAndroidxLifecycleLiveDataInteger.getValue();
                    }


                    // read safeUnbox(viewModel.closedCaptionImageResId.getValue())
                    viewModelClosedCaptionImageResIdInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelClosedCaptionImageResIdGetValue);
            }
            // Same pattern as title, registered under id 9 and shown on mboundView4.
            if ((dirtyFlags & 0x1a00L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString = viewModel.getSubtitle();
                    }
                    updateLiveDataRegistration(9, viewModelSubtitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString);


                    if (viewModelSubtitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString != null) {
                        // read viewModel.subtitle.getValue()
                        viewModelSubtitleComCwAppUiCommonBuildableResultString = viewModelSubtitleAndroidxLifecycleLiveDataComCwAppUiCommonBuildableResultString.getValue();
                    }
            }
        }
        // Runs only when castAvailable was true in this pass, so showChromecast is read and
        // observed under id 7 only then; otherwise viewModelShowChromecast stays false and its
        // registration is not touched.
        if ((dirtyFlags & 0x4000L) != 0) {



                if (viewModel != null) {
                    // read viewModel.showChromecast
                    viewModelShowChromecastAndroidxLifecycleMutableLiveDataBoolean = viewModel.getShowChromecast();
                }
                updateLiveDataRegistration(7, viewModelShowChromecastAndroidxLifecycleMutableLiveDataBoolean);


                if (viewModelShowChromecastAndroidxLifecycleMutableLiveDataBoolean != null) {
                    // read viewModel.showChromecast.getValue()
                    viewModelShowChromecastGetValue = viewModelShowChromecastAndroidxLifecycleMutableLiveDataBoolean.getValue();
                }


                // read safeUnbox(viewModel.showChromecast.getValue())
                viewModelShowChromecast = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowChromecastGetValue);
        }
        if ((dirtyFlags & 0x1cc0L) != 0) {
            // read appViewModel.castAvailable && viewModel.showChromecast
            appViewModelCastAvailableViewModelShowChromecast = appViewModelCastAvailable ? viewModelShowChromecast : false;
        }

        if ((dirtyFlags & 0x1820L) != 0) {

            // The same width is applied to both the fast-forward and the rewind button.
            com.cw.app.ui.common.BindingAdaptersKt.setLayoutWidthResource(this.exoFfwd, viewModelSeekButtonWidthResIdInt);
            com.cw.app.ui.common.BindingAdaptersKt.setLayoutWidthResource(this.exoRew, viewModelSeekButtonWidthResIdInt);
        }
        if ((dirtyFlags & 0x1000L) != 0) {

            // Listeners are attached only on a full rebind because they never change; they read
            // mViewModel at click time, so swapping the model needs no re-attachment.
            this.fullscreenButton.setOnClickListener(mCallback2);
            this.playerClosedCaptionButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setImageResource(this.fullscreenButton, viewModelFullScreenImageResIdInt);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // Passes the negated hasLogo value, so the container receives true exactly when there
            // is no logo.
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.mboundView1, viewModelHasLogoBooleanFalse);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelSeriesName);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView3, viewModelTitleComCwAppUiCommonBuildableResultString);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView4, viewModelSubtitleComCwAppUiCommonBuildableResultString);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelDescription);
        }
        if ((dirtyFlags & 0x1cc0L) != 0) {

            // Gets the AND of castAvailable and showChromecast computed above.
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.mediaRouteButton, appViewModelCastAvailableViewModelShowChromecast);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setImageResource(this.playerClosedCaptionButton, viewModelClosedCaptionImageResIdInt);
        }
    }
    /**
     * Receives clicks from the two listener instances: sourceId 1 is the closed-caption button and
     * 2 is the fullscreen button. The model is read when the click happens, a click with no model
     * set does nothing, and other ids are ignored.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.cw.app.ui.playback.PlaybackViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClosedCaptionClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.cw.app.ui.playback.PlaybackViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onFullscreenClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.hasLogo
        flag 1 (0x2L): viewModel.seriesName
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.description
        flag 4 (0x10L): viewModel.fullScreenImageResId
        flag 5 (0x20L): viewModel.seekButtonWidthResId
        flag 6 (0x40L): appViewModel.castAvailable
        flag 7 (0x80L): viewModel.showChromecast
        flag 8 (0x100L): viewModel.closedCaptionImageResId
        flag 9 (0x200L): viewModel.subtitle
        flag 10 (0x400L): appViewModel
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): full rebind (click listeners)
        flag 13 (0x2000L): appViewModel.castAvailable == false
        flag 14 (0x4000L): appViewModel.castAvailable == true
    flag mapping end*/
}
