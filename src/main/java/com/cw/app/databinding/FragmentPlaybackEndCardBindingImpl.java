/*
 * Connects the end-card layout's views to an EndCardViewModel: six LiveData values from the model
 * feed the poster image, bottom panel visibility, countdown, series name, subtitle and tap-button
 * text, and three views send clicks back to the model. Each LiveData change or model swap sets a
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the object lock, rereads only the affected LiveData, renews observation in the matching
 * slot and pushes the values into the views. Clicks go through OnClickListener instances tagged
 * with a source id, which _internalCallbackOnClick routes to whichever model is current.
 */
package com.cw.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;

public class FragmentPlaybackEndCardBindingImpl extends FragmentPlaybackEndCardBinding implements com.cw.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by resource ID rather than by binding tag, mapped to slots 9 to 11 of the
     * 12-slot bindings array; slots 0 to 8 are the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.endCardTopSeparator, 9);
        sViewsWithIds.put(R.id.endCardMiniContainer, 10);
        sViewsWithIds.put(R.id.endCardRecommendedVideos, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Poster image in slot 1, written only by executeBindings through bindImageFromUrl.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Image button in slot 8 whose clicks reach onMiniClick through mCallback8.
     */
    @NonNull
    private final android.widget.ImageButton mboundView8;
    // listeners
    private final View.OnClickListener mCallback8;
    /**
     * Source ids 1, 2 and 3 (mCallback6, mCallback7, mCallback8) pick the branch in
     * _internalCallbackOnClick: 1 calls onNextClick, 2 onCountdownButtonClick, 3 onMiniClick.
     */
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;

    public FragmentPlaybackEndCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's hierarchy once and fills the 12-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentPlaybackEndCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots, matching ids 0 to 5 in onFieldChange and
        // updateLiveDataRegistration; the casts pull each public view out of its slot.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageButton) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            );
        // The binding tags have served their purpose once mapping has read them, so they are
        // cleared from the views.
        this.endCardBottom.setTag(null);
        this.endCardCountdown.setTag(null);
        this.endCardPlayNext.setTag(null);
        this.endCardSeriesName.setTag(null);
        this.endCardSubtitle.setTag(null);
        this.endCardTap.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView8 = (android.widget.ImageButton) bindings[8];
        this.mboundView8.setTag(null);
        // Tags the root with this binding so the static bind and DataBindingUtil.getBinding can
        // find it later.
        setRootTag(root);
        // listeners
        mCallback8 = new com.cw.app.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.cw.app.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.cw.app.generated.callback.OnClickListener(this, 2);
        // Requests the first full pass; until it runs, no view shows model data and no click
        // listener is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x80, the one bit that every mask in executeBindings
                // includes, so the next pass rereads all six values and also reattaches the click
                // listeners, which no other bit does; the field starts with every bit set, but
                // this call narrows it before the first pass.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit still set means pending work; there are no included bindings to ask as
            // well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted and routed to setViewModel; any other id is left alone
        // and reported by returning false.
        if (3 == variableId) {
            setViewModel((com.cw.app.ui.playback.EndCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.cw.app.ui.playback.EndCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in each of the six data masks but not in the 0x80 listener mask, so
            // swapping models rereads every LiveData from the new model without reattaching
            // listeners.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this with the slot of the LiveData that emitted; a true result asks
        // for a rebind. Slots match updateLiveDataRegistration: 0 showAdditionalInfo, 1 posterUrl,
        // 2 tapButtonTextResId, 3 seriesName, 4 subtitle, 5 countdownTextResource.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowAdditionalInfo((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelPosterUrl((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTapButtonTextResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelSeriesName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelSubtitle((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
            case 5 :
                return onChangeViewModelCountdownTextResource((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<android.text.Spanned>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowAdditionalInfo(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowAdditionalInfo, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, sets the bit; any other id
        // returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPosterUrl(androidx.lifecycle.LiveData<java.lang.String> ViewModelPosterUrl, int fieldId) {
        // Bit 0x2 is matched only by the 0xc2 mask, so a new poster URL refreshes the poster image
        // and no other view.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTapButtonTextResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTapButtonTextResId, int fieldId) {
        // Bit 0x4 is matched only by 0xc4, which sets the text of endCardTap.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeriesName(androidx.lifecycle.LiveData<java.lang.String> ViewModelSeriesName, int fieldId) {
        // Bit 0x8 is matched only by 0xc8, which sets endCardSeriesName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelSubtitle, int fieldId) {
        // Bit 0x10 is matched only by 0xd0, which sets endCardSubtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountdownTextResource(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<android.text.Spanned>> ViewModelCountdownTextResource, int fieldId) {
        // Bit 0x20 is matched only by 0xe0, which sets endCardCountdown.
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
        // Copying and clearing inside the lock means a change that lands while views are being
        // written sets a fresh bit and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowAdditionalInfo = null;
        java.lang.String viewModelPosterUrlGetValue = null;
        java.lang.Boolean viewModelShowAdditionalInfoGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowAdditionalInfoGetValue = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelTapButtonTextResIdGetValue = 0;
        java.lang.Integer viewModelTapButtonTextResIdGetValue = null;
        java.lang.String viewModelSeriesNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPosterUrl = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTapButtonTextResId = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSeriesName = null;
        // The model is read once into a local, so a single pass works against one model even if
        // setViewModel runs meanwhile.
        com.cw.app.ui.playback.EndCardViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelSubtitle = null;
        com.cw.app.ui.common.BuildableResource viewModelCountdownTextResourceGetValue = null;
        androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<android.text.Spanned>> viewModelCountdownTextResource = null;
        com.cw.app.ui.common.BuildableResource viewModelSubtitleGetValue = null;

        // 0xff covers all eight bits; each value is read only when its own mask hits, and the
        // write blocks below test the same masks, so a view is written only with a value read in
        // this pass. Example: flags 0x8 from a seriesName change match 0xc8 alone, so only the
        // series name is reread and set.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showAdditionalInfo
                        viewModelShowAdditionalInfo = viewModel.getShowAdditionalInfo();
                    }
                    // With a null model this passes null and drops observation of the previous
                    // model's LiveData in slot 0; a non-null LiveData registered here reports
                    // later changes to onFieldChange as slot 0.
                    updateLiveDataRegistration(0, viewModelShowAdditionalInfo);


                    // A missing model or LiveData leaves the value null, which safeUnbox turns
                    // into false, so setVisibleGone receives false rather than null.
                    if (viewModelShowAdditionalInfo != null) {
                        // read viewModel.showAdditionalInfo.getValue()
                        viewModelShowAdditionalInfoGetValue = viewModelShowAdditionalInfo.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showAdditionalInfo.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelShowAdditionalInfoGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowAdditionalInfoGetValue);
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.posterUrl
                        viewModelPosterUrl = viewModel.getPosterUrl();
                    }
                    // Slot 1 now follows the current model's posterUrl; with no model the URL
                    // stays null.
                    updateLiveDataRegistration(1, viewModelPosterUrl);


                    if (viewModelPosterUrl != null) {
                        // read viewModel.posterUrl.getValue()
                        viewModelPosterUrlGetValue = viewModelPosterUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tapButtonTextResId
                        viewModelTapButtonTextResId = viewModel.getTapButtonTextResId();
                    }
                    updateLiveDataRegistration(2, viewModelTapButtonTextResId);


                    // A null Integer unboxes to 0, so setTextResource receives 0 when there is no
                    // model or no value.
                    if (viewModelTapButtonTextResId != null) {
                        // read viewModel.tapButtonTextResId.getValue()
                        viewModelTapButtonTextResIdGetValue = viewModelTapButtonTextResId.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.tapButtonTextResId.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelTapButtonTextResIdGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTapButtonTextResIdGetValue);
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.seriesName
                        viewModelSeriesName = viewModel.getSeriesName();
                    }
                    updateLiveDataRegistration(3, viewModelSeriesName);


                    if (viewModelSeriesName != null) {
                        // read viewModel.seriesName.getValue()
                        viewModelSeriesNameGetValue = viewModelSeriesName.getValue();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
                    updateLiveDataRegistration(4, viewModelSubtitle);


                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.getValue()
                        viewModelSubtitleGetValue = viewModelSubtitle.getValue();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countdownTextResource
                        viewModelCountdownTextResource = viewModel.getCountdownTextResource();
                    }
                    // Slot 5 follows countdownTextResource; its value stays null with no model,
                    // and setBuildableText receives it as is.
                    updateLiveDataRegistration(5, viewModelCountdownTextResource);


                    if (viewModelCountdownTextResource != null) {
                        // read viewModel.countdownTextResource.getValue()
                        viewModelCountdownTextResourceGetValue = viewModelCountdownTextResource.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Bottom panel visibility follows showAdditionalInfo, false when absent.
            com.cw.app.ui.common.BindingAdaptersKt.setVisibleGone(this.endCardBottom, androidxDatabindingViewDataBindingSafeUnboxViewModelShowAdditionalInfoGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.endCardCountdown, viewModelCountdownTextResourceGetValue);
        }
        // Only bit 0x80 attaches the listeners, on the first pass and after each invalidateAll;
        // they can stay put across model swaps because each click looks up mViewModel when it
        // happens.
        if ((dirtyFlags & 0x80L) != 0) {

            this.endCardPlayNext.setOnClickListener(mCallback6);
            this.endCardTap.setOnClickListener(mCallback7);
            this.mboundView8.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endCardSeriesName, viewModelSeriesNameGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Subtitle gets the raw BuildableResource, which may be null.
            com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.endCardSubtitle, viewModelSubtitleGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            com.cw.app.ui.common.BindingAdaptersKt.setTextResource(this.endCardTap, androidxDatabindingViewDataBindingSafeUnboxViewModelTapButtonTextResIdGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The URL is null here when the model or its value is missing.
            com.cw.app.ui.common.BindingAdaptersKt.bindImageFromUrl(this.mboundView1, viewModelPosterUrlGetValue);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every branch reads mViewModel at click time and does nothing when it is null, so taps
        // before setViewModel, or after setting null, are dropped.
        switch(sourceId) {
            case 3: {
                com.cw.app.ui.playback.EndCardViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from mboundView8.
                    viewModel.onMiniClick();
                }
                break;
            }
            case 1: {
                com.cw.app.ui.playback.EndCardViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from endCardPlayNext.
                    viewModel.onNextClick();
                }
                break;
            }
            case 2: {
                com.cw.app.ui.playback.EndCardViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from endCardTap, the button whose text comes from
                    // tapButtonTextResId.
                    viewModel.onCountdownButtonClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
