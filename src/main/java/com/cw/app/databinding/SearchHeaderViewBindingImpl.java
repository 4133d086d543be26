/*
 * Shows the SearchViewModel's searchResultsText LiveData in the header's TextView. setViewModel
 * and LiveData changes OR bits into mDirtyFlags and request a rebind. executeBindings takes and
 * clears the bits, rereads the LiveData, renews its observer in slot 0 and writes the text. The
 * flag mapping comment at the end lists what each bit means.
 */
package com.cw.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SearchHeaderViewBindingImpl extends SearchHeaderViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;

  // dirty flag
  private  long mDirtyFlags = -1L;

  public SearchHeaderViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 2-element array: index 0 holds the ConstraintLayout root and index 1
    // holds the TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private SearchHeaderViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The count of 1 is for the single LiveData observer slot, not for the two views.
    super(bindingComponent, root, 1
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings used to find this view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // invalidateAll sets 0x4, which lies inside mask 0x7, so the first pass fills the text.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, since 0x4 alone already triggers the whole refresh.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The -1 set at construction also counts as pending until the first pass clears it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 3, the viewModel variable, is handled; any other id returns false.
    if (3 == variableId) {
      setViewModel((com.cw.app.ui.search.SearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.cw.app.ui.search.SearchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x2 makes the next pass read searchResultsText from the new model and move the observer to
      // it.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSearchResultsText((androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSearchResultsText(androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> ViewModelSearchResultsText, int fieldId) {
    // A LiveData value change arrives with fieldId 0. Returning true marks bit 0x1 and tells the
    // library to rebind.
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
    // The bits are copied and cleared under the lock, so changes during this pass set fresh bits
    // and are not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<com.cw.app.ui.common.BuildableResource<java.lang.String>> viewModelSearchResultsText = null;
    com.cw.app.ui.search.SearchViewModel viewModel = mViewModel;
    com.cw.app.ui.common.BuildableResource<java.lang.String> viewModelSearchResultsTextViewModelGetGet = null;

    // 0x7 covers every bit, so any dirty state rereads the text. With a null view model, slot 0 is
    // unregistered and null is passed to setBuildableText.
    if ((dirtyFlags & 0x7L) != 0) {


        // read viewModel != null ? viewModel.searchResultsText : null
        viewModelSearchResultsText = ((viewModel) != (null)) ? (viewModel).getSearchResultsText() : (null);

        updateLiveDataRegistration(0, viewModelSearchResultsText);


        if (viewModelSearchResultsText != null) {
          // read viewModel.searchResultsText.getValue()
          viewModelSearchResultsTextViewModelGetGet = viewModelSearchResultsText.getValue();
        }
    }
    // Uses the same mask as the read, so the text is written exactly when it was reread.
    if ((dirtyFlags & 0x7L) != 0) {

      com.cw.app.ui.common.BindingAdaptersKt.setBuildableText(this.mboundView1, viewModelSearchResultsTextViewModelGetGet);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.searchResultsText
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
