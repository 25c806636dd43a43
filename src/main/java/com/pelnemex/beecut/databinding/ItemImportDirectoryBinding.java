/*
 * Fills one folder tile from an ImportDirectoryItem and routes its thumbnail clicks. Construction
 * maps four tagged views, creates one click callback with source id 1 and marks everything dirty.
 * setModel and setPresenter each add a dirty bit and request a rebind. executeBindings takes and
 * clears the bits under the lock, writes name, count and thumbnail path to the views when the
 * model or full-rebind bit is set, and attaches the callback on a full rebind. The click path
 * reads mPresenter and mModel at the moment of the click, so a new presenter takes effect without
 * any rebind.
 */
package com.pelnemex.beecut.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds one folder tile of the import screen: thumbnail, name and media count from an
 * ImportDirectoryItem, and sends thumbnail clicks to the VideoImportActivity presenter with the
 * item's id, which is its position in the folder list.
 */
public class ItemImportDirectoryBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view here carries a binding tag, so no view needs an id lookup.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final com.pelnemex.beecut.ui.widget.RoundImageView rivDirectoryThum;
    @NonNull
    public final android.widget.TextView tvDirectoryName;
    @NonNull
    public final android.widget.TextView tvDirectoryNumber;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter mPresenter;
    @Nullable
    private com.pelnemex.beecut.model.ImportDirectoryItem mModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Passes 0 observable fields to the base class, so onFieldChange has nothing to handle.
     */
    public ItemImportDirectoryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 the root, 1 the thumbnail, 2 the name and 3 the count, all found by their
        // tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings found these views by their tags, so each tag is cleared once its view is
        // held.
        this.mboundView0.setTag(null);
        this.rivDirectoryThum = (com.pelnemex.beecut.ui.widget.RoundImageView) bindings[1];
        this.rivDirectoryThum.setTag(null);
        this.tvDirectoryName = (android.widget.TextView) bindings[2];
        this.tvDirectoryName.setTag(null);
        this.tvDirectoryNumber = (android.widget.TextView) bindings[3];
        this.tvDirectoryNumber.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and falls inside both masks in executeBindings, so
                // the next pass sets all three views and the listener.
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
        // Id 2 is the presenter and id 1 the model. Any other id returns false.
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter) variable);
        }
        else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.ImportDirectoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // No view reads the presenter, and 0x1 is in neither mask of executeBindings. This bit
            // alone gives a pass that changes no view, but hasPendingBindings still reports it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable com.pelnemex.beecut.model.ImportDirectoryItem Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so a new model refreshes the image and both texts
            // but does not touch the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.model.ImportDirectoryItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears the bits in one locked step, so a setter that runs during this
            // pass marks its bit again for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        int modelNumber = 0;
        java.lang.String stringValueOfModelNumber = null;
        java.lang.String modelThumPath = null;
        com.pelnemex.beecut.model.ImportDirectoryItem model = mModel;

        // 0x6 means the model changed or everything was invalidated. A null model leaves the name
        // null and the count "0", and loadImagePath gets a null path.
        if ((dirtyFlags & 0x6L) != 0) {



                // Example: an item with number 12 gives its own name and thumbnail path, and the
                // count text "12".
                if (model != null) {
                    // read model.name
                    modelName = model.getName();
                    // read model.number
                    modelNumber = model.getNumber();
                    // read model.thumPath
                    modelThumPath = model.getThumPath();
                }


                // read String.valueOf(model.number)
                stringValueOfModelNumber = java.lang.String.valueOf(modelNumber);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs before the two texts are set. A null path from a null model is still passed on.
            com.pelnemex.beecut.util.DataBindingUtil.loadImagePath(this.rivDirectoryThum, modelThumPath);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDirectoryName, modelName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDirectoryNumber, stringValueOfModelNumber);
        }
        // Only a full rebind attaches the listener; the callback looks the presenter and the model
        // up at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            // The same listener instance is attached again on every full rebind.
            this.rivDirectoryThum.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // model.id
        int modelId = 0;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // presenter
        com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter presenter = mPresenter;
        // model
        com.pelnemex.beecut.model.ImportDirectoryItem model = mModel;



        // Both fields were read once into locals, so a setter on another thread cannot change them
        // between the null check and the call.
        presenterJavaLangObjectNull = (presenter) != (null);
        // A click with no presenter is dropped; with no model the position passed on is 0.
        if (presenterJavaLangObjectNull) {



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // Example: a click on a tile whose item id is 3 calls onItemClick(view, 3).
                modelId = model.getId();
            }

            presenter.onItemClick(callbackArg_0, modelId);
        }
    }
    @NonNull
    public static ItemImportDirectoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportDirectoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under root and attaches to it only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemImportDirectoryBinding>inflate(inflater, com.pelnemex.beecut.R.layout.item_import_directory, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemImportDirectoryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportDirectoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through the tag check in bind.
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.item_import_directory, null, false), bindingComponent);
    }
    @NonNull
    public static ItemImportDirectoryBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportDirectoryBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of item_import_directory carries this tag. A null or different tag fails
        // equals and throws.
        if (!"layout/item_import_directory_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemImportDirectoryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    */
}
