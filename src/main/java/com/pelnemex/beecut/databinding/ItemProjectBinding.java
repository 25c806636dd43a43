/*
 * Binds one project row to a ProjectItem and a HomeActivity.Presenter. The setters store a value,
 * set a dirty bit under the object's lock and request a rebind. executeBindings then reads and
 * clears those bits and copies the item's thumbnail path, duration and last time into the views. A
 * click on the delete icon reaches _internalCallbackOnClick, which passes the view and the item's
 * id to the presenter. The static inflate and bind methods all end in the constructor, which
 * captures the views and schedules the first full bind.
 */
package com.pelnemex.beecut.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Implementing the callback Listener lets the one click listener built in the constructor route
 * clicks back into _internalCallbackOnClick.
 */
public class ItemProjectBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null: there are no included layouts, and every view below is reached by its
     * index in the bindings array rather than through an id table.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView ivDeleteProject;
    @NonNull
    public final com.pelnemex.beecut.ui.widget.RoundImageView ivThum;
    @NonNull
    public final android.widget.TextView tvDuration;
    @NonNull
    public final android.widget.TextView tvLastTime;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.HomeActivity.Presenter mPresenter;
    @Nullable
    private com.pelnemex.beecut.model.ProjectItem mModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mOnClickCallback;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;
    public ItemProjectBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root and 1 to 4 are its tagged children, so each cast below depends on
        // the view's position in this array.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivDeleteProject = (android.widget.ImageView) bindings[4];
        // Once a view is captured its binding tag has served its purpose, so each mapped view has
        // its tag reset to null.
        this.ivDeleteProject.setTag(null);
        this.ivThum = (com.pelnemex.beecut.ui.widget.RoundImageView) bindings[1];
        this.ivThum.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDuration = (android.widget.TextView) bindings[3];
        this.tvDuration.setTag(null);
        this.tvLastTime = (android.widget.TextView) bindings[2];
        this.tvLastTime.setTag(null);
        // Stores this binding on the root so that the data binding library can find it again from
        // the root view.
        setRootTag(root);
        // listeners
        mOnClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Nothing is shown in the views until the executeBindings pass scheduled here has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone passes every mask tested in
                // executeBindings (0x4 and 0x6).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter or from invalidateAll, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 goes to setPresenter and id 1 goes to setModel, while any other id returns false. A
        // value of the wrong type throws ClassCastException at the cast.
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.HomeActivity.Presenter) variable);
        }
        else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.ProjectItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, which no test in executeBindings checks, so a new presenter changes no view.
     * The click callback reads mPresenter at click time, so the new presenter still receives later
     * clicks.
     */
    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.HomeActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.ui.activity.HomeActivity.Presenter getPresenter() {
        return mPresenter;
    }
    /**
     * Bit 0x2 falls inside mask 0x6, so the next bind refreshes the thumbnail and both texts.
     */
    public void setModel(@Nullable com.pelnemex.beecut.model.ProjectItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.model.ProjectItem getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A setter that runs during the bind
        // therefore sets its bit again and queues a new rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelLastTime = null;
        java.lang.String modelDuration = null;
        java.lang.String modelThumPath = null;
        com.pelnemex.beecut.ui.activity.HomeActivity.Presenter presenter = mPresenter;
        com.pelnemex.beecut.model.ProjectItem model = mModel;

        // Mask 0x6 means the model changed or a full rebind was asked for. With a null model the
        // three strings stay null and are still passed to the views below.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.lastTime
                    modelLastTime = model.getLastTime();
                    // read model.duration
                    modelDuration = model.getDuration();
                    // read model.thumPath
                    modelThumPath = model.getThumPath();
                }
        }
        // The click listener is attached only on a full rebind, because the same instance stays
        // valid whatever presenter or model is set.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivDeleteProject.setOnClickListener(mOnClickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.pelnemex.beecut.util.DataBindingUtil.loadImagePath(this.ivThum, modelThumPath);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, modelDuration);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastTime, modelLastTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        com.pelnemex.beecut.ui.activity.HomeActivity.Presenter presenter = mPresenter;
        // model
        com.pelnemex.beecut.model.ProjectItem model = mModel;
        // model.id
        java.lang.String modelId = null;


        // Both fields are read when the click happens, so a click before the presenter and the
        // model are both set does nothing.
        modelJavaLangObjectNull = (model) != (null);
        presenterJavaLangObjectNull = (presenter) != (null);


        if (presenterJavaLangObjectNull) {
            if (modelJavaLangObjectNull) {



                modelId = model.getId();


                // For example, a model whose id is "p1" produces onItemClick(ivDeleteProject,
                // "p1"), since the clicked view is the delete icon.
                presenter.onItemClick(callbackArg_0, modelId);
            }
        }
    }
    @NonNull
    public static ItemProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passes the library's default binding component to the full overload.
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_project through DataBindingUtil, which attaches the view to parent only
        // when attachToParent is true.
        return android.databinding.DataBindingUtil.<ItemProjectBinding>inflate(inflater, com.pelnemex.beecut.R.layout.item_project, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static ItemProjectBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params come from no container; bind then
        // checks the tag.
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.item_project, null, false), bindingComponent);
    }
    @NonNull
    public static ItemProjectBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemProjectBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one whose tag is null,
        // throws instead of being bound.
        if (!"layout/item_project_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemProjectBinding(bindingComponent, view);
    }

    /**
     * No observable fields are registered (the super call passes 0), so a field change never
     * triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
