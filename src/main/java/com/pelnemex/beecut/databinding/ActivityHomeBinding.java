/*
 * Ties the home layout to a HomeModel. The static inflate and bind methods build the binding. The
 * constructor maps the views and marks everything dirty, and setModel adds a dirty bit and asks
 * for a rebind. executeBindings then takes and clears the dirty bits under the object lock, and
 * when the model bit or the full-rebind bit is set it shows or hides the empty-state text.
 * mDirtyFlags is the only state that the setters and the bind pass share, so every read and write
 * of it is synchronized.
 */
package com.pelnemex.beecut.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds the home screen: the project list, and the empty-state text shown while HomeModel says
 * there is no saved project. The presenter is kept for the screen; no expression of this layout
 * calls it.
 */
public class ActivityHomeBinding extends android.databinding.ViewDataBinding  {

    /**
     * This layout has no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps a view id to its slot in the bindings array, for the view that carries no binding
        // tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelnemex.beecut.R.id.rv_project, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvProject;
    @NonNull
    public final android.widget.TextView tvEmpty;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.HomeActivity.Presenter mPresenter;
    @Nullable
    private com.pelnemex.beecut.model.HomeModel mModel;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Called from bind after the root tag check. The super call passes 0 observable fields, which
     * is why onFieldChange has no cases.
     */
    public ActivityHomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 the root and 1 the empty-state text, found by their tags, and 2 the list,
        // found by its id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found these views by their binding tags, so each tag is cleared once its
        // view is held.
        this.mboundView0.setTag(null);
        this.rvProject = (android.support.v7.widget.RecyclerView) bindings[2];
        this.tvEmpty = (android.widget.TextView) bindings[1];
        this.tvEmpty.setTag(null);
        // Stores this binding on the root, so a later lookup from that view returns the same
        // binding.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x2, so the first pass applies
        // every expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: 0x2 alone already selects every view, because
                // executeBindings tests the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including one that setModel set and that has not been applied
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
        // Id 2 is the presenter and id 1 the model. Any other id returns false, so the caller can
        // tell the variable is not part of this layout.
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.HomeActivity.Presenter) variable);
        }
        else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.HomeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No expression reads the presenter, so setting it marks nothing dirty.
     */
    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.HomeActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
    }
    @Nullable
    public com.pelnemex.beecut.ui.activity.HomeActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable com.pelnemex.beecut.model.HomeModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks the model, and executeBindings tests it together with 0x2.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 1 that setVariable maps to the model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.model.HomeModel getModel() {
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
            // Copies and clears the bits in one locked step. A setModel call made while this pass
            // runs sets its bit again and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelEmpty = false;
        int modelEmptyViewVISIBLEViewGONE = 0;
        com.pelnemex.beecut.model.HomeModel model = mModel;

        // 0x3 means the model changed or everything was invalidated. A null model counts as not
        // empty and hides the text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.empty
                    modelEmpty = model.isEmpty();
                }
            // These two bits only record which side of model.empty was taken, and only on the
            // local copy.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read model.empty ? View.VISIBLE : View.GONE
                modelEmptyViewVISIBLEViewGONE = ((modelEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a model whose isEmpty() returns true gives View.VISIBLE, while false or a
            // null model gives View.GONE. The list view is never set here.
            this.tvEmpty.setVisibility(modelEmptyViewVISIBLEViewGONE);
        }
    }
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the four-argument form lets the caller pass its own.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under root and attaches to it only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityHomeBinding>inflate(inflater, com.pelnemex.beecut.R.layout.activity_home, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attaches to nothing, then goes through the tag check in
        // bind.
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.activity_home, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityHomeBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of activity_home carries this tag. Calling equals on the literal means a
        // null tag fails the check and throws the RuntimeException rather than a
        // NullPointerException.
        if (!"layout/activity_home_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHomeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.empty is false
        flag 3 (0x8L): model.empty is true
    */
}
