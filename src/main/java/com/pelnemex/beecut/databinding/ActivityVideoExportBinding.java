/*
 * Binds an export screen whose root FrameLayout holds three included layouts, one for an export in
 * progress, one for success and one for failure, and shows at most one of them based on the
 * model's integer result. setModel and setPresenter store a variable, set a dirty bit and request
 * a rebind. executeBindings later snapshots and clears those bits, works out each layout's
 * visibility from the result, and passes the model and presenter down to all three included
 * bindings before running their own bindings. The dirty bits are read and written under a lock on
 * the binding itself.
 */
package com.pelnemex.beecut.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.ExportModel;
import com.pelnemex.beecut.ui.activity.VideoExportActivity;

public class ActivityVideoExportBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: slot 0 is the root FrameLayout, and slots 1 to 3 receive the included
        // layouts in the order listed on the next call, all placed under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"layout_export_doing", "layout_export_success", "layout_export_fail"},
                new int[]{1, 2, 3},
                new int[]{R.layout.layout_export_doing, R.layout.layout_export_success, R.layout.layout_export_fail});
        // No view is exposed by id, so there is no id-to-slot table.
        sViewsWithIds = null;
    }

    /**
     * Binding of the in-progress layout, taken from slot 1; visible only while the result is 0.
     */
    @Nullable
    private final com.pelnemex.beecut.databinding.LayoutExportDoingBinding mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView01;
    /**
     * Binding of the success layout, from slot 2; visible only while the result is 1.
     */
    @Nullable
    private final com.pelnemex.beecut.databinding.LayoutExportSuccessBinding mboundView02;
    /**
     * Binding of the failure layout, from slot 3; visible only while the result is 2.
     */
    @Nullable
    private final com.pelnemex.beecut.databinding.LayoutExportFailBinding mboundView03;
    @Nullable
    private ExportModel mModel;
    @Nullable
    private VideoExportActivity.Presenter mPresenter;


    public ActivityVideoExportBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 means no local observable fields are registered, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0);
        // mapBindings walks the inflated tree and fills the four slots, and each included layout
        // arrives as its own binding object.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.pelnemex.beecut.databinding.LayoutExportDoingBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared here, then setRootTag stores this binding on the root view.
        this.mboundView01.setTag(null);
        this.mboundView02 = (com.pelnemex.beecut.databinding.LayoutExportSuccessBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        this.mboundView03 = (com.pelnemex.beecut.databinding.LayoutExportFailBinding) bindings[3];
        setContainedBinding(this.mboundView03);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass applies both variables.
        invalidateAll();
    }

    /**
     * Bit layout: 0x1 means the presenter changed, 0x2 the model changed, and 0x4 everything is
     * invalid. Setting only 0x4 is enough because both masks in executeBindings (0x6 and 0x5)
     * include it. The included bindings are invalidated as well.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if this binding or any of the three included ones still has changes to apply;
     * the lock covers only the read of this binding's own flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable id 2 is the presenter and id 1 is the model. Any other id returns false so the
     * caller knows nothing was applied, and a value of the wrong type throws ClassCastException at
     * the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter) variable);
        } else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.ExportModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 and notifies listeners of property 2. The views change only in the later
     * executeBindings pass that requestRebind schedules.
     */
    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Same pattern as setPresenter, using bit 0x2 and property 1.
     */
    public void setModel(@Nullable com.pelnemex.beecut.model.ExportModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public com.pelnemex.beecut.model.ExportModel getModel() {
        return mModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Nothing observable is registered, so no field change ever marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits and gets a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelResult = 0;
        boolean modelResultInt2 = false;
        com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter presenter = mPresenter;
        int modelResultInt2ViewVISIBLEViewGONE = 0;
        com.pelnemex.beecut.model.ExportModel model = mModel;
        boolean modelResultInt0 = false;
        int modelResultInt0ViewVISIBLEViewGONE = 0;
        boolean modelResultInt1 = false;
        int modelResultInt1ViewVISIBLEViewGONE = 0;

        // Mask 0x6 means the model changed or everything is invalid. With a null model the result
        // stays 0, so the in-progress layout is the one shown.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.result
                    modelResult = model.getResult();
                }


                // read model.result == 2
                modelResultInt2 = (modelResult) == (2);
                // read model.result == 0
                modelResultInt0 = (modelResult) == (0);
                // read model.result == 1
                modelResultInt1 = (modelResult) == (1);
            if((dirtyFlags & 0x6L) != 0) {
                if(modelResultInt2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelResultInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelResultInt1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read model.result == 2 ? View.VISIBLE : View.GONE
                modelResultInt2ViewVISIBLEViewGONE = ((modelResultInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.result == 0 ? View.VISIBLE : View.GONE
                modelResultInt0ViewVISIBLEViewGONE = ((modelResultInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.result == 1 ? View.VISIBLE : View.GONE
                modelResultInt1ViewVISIBLEViewGONE = ((modelResultInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Each included root takes its visibility from its own result test. For example, result 1
        // gives in-progress GONE, success VISIBLE and failure GONE, while a result outside 0 to 2
        // hides all three. Each child also receives the same model.
        if ((dirtyFlags & 0x6L) != 0) {

                this.mboundView0.getRoot().setVisibility(modelResultInt0ViewVISIBLEViewGONE);
                this.mboundView0.setModel(model);
                this.mboundView02.getRoot().setVisibility(modelResultInt1ViewVISIBLEViewGONE);
                this.mboundView02.setModel(model);
                this.mboundView03.getRoot().setVisibility(modelResultInt2ViewVISIBLEViewGONE);
                this.mboundView03.setModel(model);
        }
        // Mask 0x5 means the presenter changed or everything is invalid, so a change to the model
        // alone leaves the children's presenters untouched.
        if ((dirtyFlags & 0x5L) != 0) {

                this.mboundView0.setPresenter(presenter);
                this.mboundView02.setPresenter(presenter);
                this.mboundView03.setPresenter(presenter);
        }
        // The children apply their pending bindings immediately, after this pass has handed them
        // the new values.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView03);
    }

    @NonNull
    public static ActivityVideoExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, honouring the given parent and attach flag.
        return DataBindingUtil.<ActivityVideoExportBinding>inflate(inflater, R.layout.activity_video_export, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoExportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root tag before building the binding.
        return bind(inflater.inflate(R.layout.activity_video_export, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoExportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoExportBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker; a null tag also fails equals and
        // throws.
        if (!"layout/activity_video_export_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoExportBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
