/*
 * Binds the transition panel of the video editor to an EditModel and a VideoEditActivity
 * Presenter. The panel is a root LinearLayout with an EditBottomBar and an included apply layout
 * that has its own child binding. The setters mark bits in mDirtyFlags, and executeBindings
 * applies them: the root gets the presenter's click listener and is shown only in transition mode.
 * The same model and presenter are pushed into the child binding, whose own bindings then run at
 * the end of the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner each also act
 * on the child, so the child keeps in step with this binding.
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
import com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter;
import com.pelnemex.beecut.ui.widget.EditBottomBar;

public class LayoutEditTransitionBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots in all. setIncludes tells mapBindings that the view at index 0, the root,
        // includes layout_edit_apply, whose binding goes in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"layout_edit_apply"}, new int[]{1}, new int[]{R.layout.layout_edit_apply});
        sViewsWithIds = new SparseIntArray();
        // The bottom bar is found by id at slot 2 and keeps its tag.
        sViewsWithIds.put(R.id.ebb_transfer, 2);
    }

    /**
     * Bit layout: 0x1 means the included binding changed, 0x2 the presenter changed, 0x4 the model
     * changed and 0x8 invalidate all. The starting value of -1 is replaced when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final EditBottomBar ebbTransfer;
    @Nullable
    public final LayoutEditApplyBinding layoutEditApply;
    @Nullable
    private EditModel mModel;
    @Nullable
    private Presenter mPresenter;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Created on first use and then reused across presenter changes.
     */
    private OnClickListenerImpl mPresenterOnClickListener;

    public LayoutEditTransitionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 gives one local field slot. onFieldChange treats field 0 of that slot as the
        // included binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ebbTransfer = (EditBottomBar) bindings[2];
        this.layoutEditApply = (LayoutEditApplyBinding) bindings[1];
        // Registers the child as contained by this binding, so rebind requests from the child go
        // through this binding.
        setContainedBinding(this.layoutEditApply);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both masks, 0xa and 0xc, so every binding here runs on the next pass.
            mDirtyFlags = 0x8L;
        }
        // The child is invalidated as well, so a full rebind also redraws the included views.
        layoutEditApply.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the child counts as pending here too, even when this binding's own flags
        // are clear.
        if (layoutEditApply.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the presenter variable, 1 the model variable
        if (2 == variableId) {
            setPresenter((Presenter) variable);
        } else if (1 == variableId) {
            setModel((EditModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLayoutEditApply((LayoutEditApplyBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 sets bit 0x1 and returns true, which requests a rebind. 0x1 lies in neither mask,
     * so that pass does only the executeBindingsOn call at the end.
     */
    private boolean onChangeLayoutEditApply(LayoutEditApplyBinding layoutEditApply, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public void setPresenter(@Nullable Presenter presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // Presenter bit. It is checked through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    public void setModel(@Nullable EditModel model) {
        this.mModel = model;
        synchronized (this) {
            // Model bit. It is checked through mask 0xc.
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
        // Passes the owner to the child so the included views follow the same lifecycle.
        layoutEditApply.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the setters' lock, so a change made mid-pass is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Presenter presenter = mPresenter;
        final EditModel model = mModel;
        OnClickListenerImpl presenterClickListener = null;
        int modelEditModel = 0;
        int modelEditModelViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0xaL) != 0) {

            // With a null presenter, the listener stays null and the root's click listener is
            // cleared.
            if (presenter != null) {
                // read presenter::onClick
                if (this.mPresenterOnClickListener == null) {
                    this.mPresenterOnClickListener = new OnClickListenerImpl();
                }
                presenterClickListener = this.mPresenterOnClickListener.setValue(presenter);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {


            // With a null model, modelEditModel stays 0 before the comparison.
            if (model != null) {
                // read model.editModel
                modelEditModel = model.getEditModel();
            }

            // edit mode 3 is the transition mode
            boolean isTransitionMode = modelEditModel == EditModel.OPT_TRANSFER_MODEL;
            // For example, a mode equal to OPT_TRANSFER_MODEL shows the panel. Any other mode
            // gives GONE and takes it out of layout.
            modelEditModelViewVISIBLEViewGONE = isTransitionMode ? View.VISIBLE : View.GONE;

            
            if((dirtyFlags & 0xcL) != 0) {
                if(isTransitionMode) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The child gets the same model, including null, whenever the model bit or the
            // invalidate bit is set.
            this.layoutEditApply.setModel(model);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The child gets the presenter object itself, while the root gets the wrapped
            // listener. EditBottomBar gets no listener here.
            this.layoutEditApply.setPresenter(presenter);
            this.rootLayout.setOnClickListener(presenterClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.rootLayout.setVisibility(modelEditModelViewVISIBLEViewGONE);
        }
        // Runs after the model and presenter have been pushed to the child, so the child's pass in
        // the same frame already uses the new values.
        executeBindingsOn(layoutEditApply);
    }

    @NonNull
    public static LayoutEditTransitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflate overloads without a component argument use DataBindingUtil's default
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutEditTransitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_edit_transition, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutEditTransitionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutEditTransitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.layout_edit_transition, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutEditTransitionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutEditTransitionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout exactly, or the slot casts in the constructor would
        // not fit.
        if (!"layout/layout_edit_transition_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditTransitionBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks to the Presenter it holds.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            // Returns null for a null presenter, so the root gets no listener instead of one
            // holding null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
}
