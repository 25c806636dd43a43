/*
 * Fills one picture tile from a MaterialInfoModel and routes its thumbnail clicks. Construction
 * maps two tagged views and two views found by id, builds one click callback with source id 1 and
 * marks everything dirty. Each setter adds its dirty bit and requests a rebind. executeBindings
 * takes and clears the bits under the lock, attaches the callback on a full rebind, and loads the
 * thumbnail when the model or full-rebind bit is set. The click path reads mPresenter and mModel
 * at the moment of the click and hands the whole model to the presenter.
 */
package com.pelnemex.beecut.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds one picture tile of the import screen: the thumbnail from the MaterialInfoModel's path, and
 * thumbnail clicks to the VideoImportActivity presenter with the model. The select icon and the
 * ordinal badge carry no expressions: ImportPictureAdapter sets them after each bind.
 */
public class ItemImportPictureBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These two views are found by id rather than by tag, so unlike the tagged views below
        // they get no setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelnemex.beecut.R.id.iv_select, 2);
        sViewsWithIds.put(com.pelnemex.beecut.R.id.iv_ordinal, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView ivOrdinal;
    @NonNull
    public final android.widget.ImageView ivSelect;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.pelnemex.beecut.ui.widget.RoundImageView rivPictureThum;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter mPresenter;
    @Nullable
    private com.pelnemex.beecut.model.MaterialInfoModel mModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Passes 0 observable fields to the base class, so onFieldChange has nothing to handle.
     */
    public ItemImportPictureBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 the root and 1 the thumbnail, found by their tags, then 2 the select icon
        // and 3 the ordinal badge, found by their ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Slot numbers follow the id map above: 3 holds the ordinal badge and 2 the select icon.
        this.ivOrdinal = (android.widget.TextView) bindings[3];
        this.ivSelect = (android.widget.ImageView) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found the root and the thumbnail by their tags, so each tag is cleared once
        // its view is held.
        this.mboundView0.setTag(null);
        this.rivPictureThum = (com.pelnemex.beecut.ui.widget.RoundImageView) bindings[1];
        this.rivPictureThum.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks in executeBindings, so the first pass attaches the
                // listener and loads the thumbnail.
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
            setModel((com.pelnemex.beecut.model.MaterialInfoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x1 is in neither mask of executeBindings, so a new presenter alone changes no view.
            // The click path picks it up anyway, because it reads mPresenter at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable com.pelnemex.beecut.model.MaterialInfoModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x2 falls inside the 0x6 mask, so a new model reloads the thumbnail but leaves the
            // listener as it is.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.model.MaterialInfoModel getModel() {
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
        java.lang.String modelPath = null;
        com.pelnemex.beecut.model.MaterialInfoModel model = mModel;

        // 0x6 means the model changed or everything was invalidated. A null model gives
        // loadImagePath a null path.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.path
                    modelPath = model.getPath();
                }
        }
        // batch finished
        // Only a full rebind attaches the listener; the callback looks the presenter and the model
        // up at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rivPictureThum.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: a setModel call alone leaves 0x2, so only this load runs. The 0x4 bit from
            // invalidateAll runs both this block and the listener block.
            com.pelnemex.beecut.util.DataBindingUtil.loadImagePath(this.rivPictureThum, modelPath);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter presenter = mPresenter;
        // model
        com.pelnemex.beecut.model.MaterialInfoModel model = mModel;



        // Both fields were read once into locals, so a setter on another thread cannot change them
        // between the null check and the call.
        presenterJavaLangObjectNull = (presenter) != (null);
        // A click with no presenter is dropped. The model is passed on as it is.
        if (presenterJavaLangObjectNull) {



            presenter.onItemClick(callbackArg_0, model);
        }
    }
    @NonNull
    public static ItemImportPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under root and attaches to it only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemImportPictureBinding>inflate(inflater, com.pelnemex.beecut.R.layout.item_import_picture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemImportPictureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through the tag check in bind.
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.item_import_picture, null, false), bindingComponent);
    }
    @NonNull
    public static ItemImportPictureBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportPictureBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of item_import_picture carries this tag. A null or different tag fails
        // equals and throws.
        if (!"layout/item_import_picture_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemImportPictureBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    */
}
