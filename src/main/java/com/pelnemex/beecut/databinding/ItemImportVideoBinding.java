package com.pelnemex.beecut.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds one video tile of the import screen: the thumbnail from the MaterialInfoModel's path, its
 * duration, and thumbnail clicks to the VideoImportActivity presenter with the model. The select
 * icon and the ordinal badge carry no expressions: ImportVideoAdapter sets them after each bind.
 */
public class ItemImportVideoBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelnemex.beecut.R.id.iv_select, 3);
        sViewsWithIds.put(com.pelnemex.beecut.R.id.iv_ordinal, 4);
    }
    // views
    @NonNull
    public final android.widget.TextView ivOrdinal;
    @NonNull
    public final android.widget.ImageView ivSelect;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.pelnemex.beecut.ui.widget.RoundImageView rivVideoThum;
    @NonNull
    public final android.widget.TextView tvDuration;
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

    public ItemImportVideoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 the root, 1 the thumbnail and 2 the duration, found by their tags, then 3
        // the select icon and 4 the ordinal badge, found by their ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivOrdinal = (android.widget.TextView) bindings[4];
        this.ivSelect = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rivVideoThum = (com.pelnemex.beecut.ui.widget.RoundImageView) bindings[1];
        this.rivVideoThum.setTag(null);
        this.tvDuration = (android.widget.TextView) bindings[2];
        this.tvDuration.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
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
        // Id 2 is the presenter and 1 the model. Any other id returns false and changes nothing.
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
            mDirtyFlags = 0;
        }
        java.lang.String modelPath = null;
        long modelDuration = 0;
        long modelDurationInt1000 = 0;
        com.pelnemex.beecut.model.MaterialInfoModel model = mModel;

        // 0x6 means the model changed or everything was invalidated. A null model gives
        // loadImagePath a null path and a duration of 0, which leaves the text as it was.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.path
                    modelPath = model.getPath();
                    // read model.duration
                    modelDuration = model.getDuration();
                }


                // read model.duration / 1000
                // The model keeps microseconds; setTextForDuration takes milliseconds.
                modelDurationInt1000 = (modelDuration) / (1000);
        }
        // batch finished
        // Only a full rebind attaches the listener; the callback looks the presenter and the model
        // up at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rivVideoThum.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.pelnemex.beecut.util.DataBindingUtil.loadImagePath(this.rivVideoThum, modelPath);
            com.pelnemex.beecut.util.DataBindingUtil.setTextForDuration(this.tvDuration, modelDurationInt1000);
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



        presenterJavaLangObjectNull = (presenter) != (null);
        // A click with no presenter is dropped. The model is passed on as it is.
        if (presenterJavaLangObjectNull) {



            presenter.onItemClick(callbackArg_0, model);
        }
    }
    @NonNull
    public static ItemImportVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemImportVideoBinding>inflate(inflater, com.pelnemex.beecut.R.layout.item_import_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemImportVideoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.item_import_video, null, false), bindingComponent);
    }
    @NonNull
    public static ItemImportVideoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemImportVideoBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_import_video_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemImportVideoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    */
}
