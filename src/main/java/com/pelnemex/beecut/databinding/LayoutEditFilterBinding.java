/*
 * Binds the filter panel, which has a root LinearLayout, an included apply sub-layout and a bottom
 * bar, to a VideoEditActivity.Presenter and an EditModel. Setters set dirty bits and request a
 * rebind. executeBindings shows the root only when the model's edit mode equals
 * EditModel.OPT_FILTER_MODEL and installs the presenter as the root's click listener. It also
 * forwards both variables into the included LayoutEditApplyBinding and then runs that binding's
 * pending work. Invalidation, pending checks and the lifecycle owner are passed on to the include
 * as well, so both bindings refresh together.
 */
package com.pelnemex.beecut.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;
import com.pelnemex.beecut.ui.widget.EditBottomBar;

public class LayoutEditFilterBinding extends ViewDataBinding {

    /**
     * Three slots in total; the setIncludes call registers layout_edit_apply under the root view
     * (index 0), with slot 1 for its binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    @Nullable
    private static final SparseIntArray sViewsWithIds  ;
    static {
        sIncludes.setIncludes(0, 
            new String[] {"layout_edit_apply"},
            new int[] {1},
            new int[] {R.layout.layout_edit_apply});
        sViewsWithIds  = new SparseIntArray();
        // The bottom bar is found by id into slot 2.
        sViewsWithIds.put(R.id.ebb_filter, 2);
    }
    // views
    @NonNull
    public final com.pelnemex.beecut.ui.widget.EditBottomBar ebbFilter;
    @Nullable
    public final LayoutEditApplyBinding layoutEditApply;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private VideoEditActivity.Presenter mPresenter;
    @Nullable
    private EditModel mModel;
    // listeners
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    // dirty flags: 0x1 layoutEditApply, 0x2 presenter, 0x4 model, 0x8 invalidate all
    private long mDirtyFlags = -1L;

    public LayoutEditFilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field: the included binding, watched as local field 0, whose changes arrive
        // in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ebbFilter = (EditBottomBar) bindings[2];
        this.layoutEditApply = (LayoutEditApplyBinding) bindings[1];
        // Links the included binding to this one as its container.
        setContainedBinding(this.layoutEditApply);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidate here is bit 0x8, and the include is invalidated too, so its
                // views are rewritten on the next pass as well.
                mDirtyFlags = 0x8L;
        }
        layoutEditApply.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, because executeBindings runs it through
        // executeBindingsOn.
        if (layoutEditApply.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the presenter and 1 the model, matching the setters' notifyPropertyChanged
        // calls; other ids return false.
        if (2 == variableId) {
            setPresenter((VideoEditActivity.Presenter) variable);
        }
        else if (1 == variableId) {
            setModel((EditModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable VideoEditActivity.Presenter Presenter) {
        // The field is written before the flag is set, so the rebind sees the new presenter.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public VideoEditActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable EditModel Model) {
        // A null model is accepted; it hides the root on the next pass.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public EditModel getModel() {
        return mModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner as this binding.
        layoutEditApply.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is observed; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutEditApply((LayoutEditApplyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutEditApply(LayoutEditApplyBinding LayoutEditApply, int fieldId) {
        // Field id 0 sets the include bit 0x1 and returns true to accept the change; any other id
        // is rejected.
        switch (fieldId) {
            // any property of the included binding
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so bits set by a concurrent setter are kept
        // for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelEditModel1ViewVISIBLEViewGONE = 0;
        int modelEditModel = 0;
        boolean modelEditModel1 = false;
        com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
        com.pelnemex.beecut.model.EditModel model = mModel;
        OnClickListenerImpl presenterOnClickAndroidViewViewOnClick = null;

        // 0xa is the presenter bit 0x2 plus invalidate-all 0x8.
        if ((dirtyFlags & 0xaL) != 0) {



                // One listener object is created on first use and then repointed by setValue.
                if (presenter != null) {
                    // read presenter::onClick
                    if (mPresenterOnClickAndroidViewViewOnClickListener == null) {
                        mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    presenterOnClickAndroidViewViewOnClick = mPresenterOnClickAndroidViewViewOnClickListener.setValue(presenter);
                }
        }
        // 0xc is the model bit 0x4 plus invalidate-all 0x8.
        if ((dirtyFlags & 0xcL) != 0) {



                // A null model leaves editModel at 0, which is not OPT_FILTER_MODEL, so the root
                // becomes GONE; only an exact match makes it VISIBLE.
                if (model != null) {
                    // read model.getEditModel()
                    modelEditModel = model.getEditModel();
                }


                // read model.getEditModel() == 1
                modelEditModel1 = modelEditModel == EditModel.OPT_FILTER_MODEL;
            if((dirtyFlags & 0xcL) != 0) {
                if(modelEditModel1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read model.getEditModel() == 1 ? View.VISIBLE : View.GONE
                modelEditModel1ViewVISIBLEViewGONE = modelEditModel1 ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // The include receives the model under the same condition that updates this root.
            this.layoutEditApply.setModel(model);
            this.mboundView0.setVisibility(modelEditModel1ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.layoutEditApply.setPresenter(presenter);
            // A null presenter yields a null listener from setValue, so the root's click handler
            // is removed.
            this.mboundView0.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
        }
        // Comes after the forwarding above, so the include's pending bindings run with the
        // variables just set.
        executeBindingsOn(layoutEditApply);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The presenter that clicks are forwarded to.
         */
        private VideoEditActivity.Presenter value;
        public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
            this.value = value;
            // Null in gives null out, so the view gets no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged.
            this.value.onClick(arg0); 
        }
    }

    @NonNull
    public static LayoutEditFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag through bind.
        return bind(inflater.inflate(R.layout.layout_edit_filter, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root when attachToRoot is true, and
        // returns its binding.
        return DataBindingUtil.<LayoutEditFilterBinding>inflate(inflater, R.layout.layout_edit_filter, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutEditFilterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditFilterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other root tag, including null, throws before construction.
        if (!"layout/layout_edit_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditFilterBinding(bindingComponent, view);
    }
}
