/*
 * Binds the apply bar of the video edit screen to an EditModel and a VideoEditActivity.Presenter.
 * The setters store values and set dirty bits under the object's lock. executeBindings later reads
 * and clears the bits, wires one shared click listener onto the four apply views, and picks a
 * selected or unselected radio drawable for each of the two options from the model's applyModel.
 * Clicks go through OnClickListenerImpl to presenter.onClick with the clicked view. The static
 * inflate and bind methods all end in the constructor, which captures the views and schedules the
 * first full bind.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelnemex.beecut.R;

public class LayoutEditApplyBinding extends android.databinding.ViewDataBinding  {

    /**
     * There are no included layouts. The id table adds rv_effect_thum at index 5, after the four
     * tagged children at 1 to 4.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv_effect_thum, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivApplyAll;
    @NonNull
    public final android.widget.ImageView ivApplyAllRandom;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvEffectThum;
    @NonNull
    public final android.widget.TextView tvApplyAll;
    @NonNull
    public final android.widget.TextView tvApplyAllRandom;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter mPresenter;
    /**
     * Created lazily on the first bind that has a presenter, then reused; only the presenter
     * stored in it changes.
     */
    private OnClickListenerImpl mPresenterOnClickListener;
    @Nullable
    private com.pelnemex.beecut.model.EditModel mModel;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;
    public LayoutEditApplyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0, the tagged views at 1 to 4, and the RecyclerView found through
        // sViewsWithIds at 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivApplyAll = (android.widget.ImageView) bindings[1];
        this.ivApplyAll.setTag(null);
        this.ivApplyAllRandom = (android.widget.ImageView) bindings[3];
        this.ivApplyAllRandom.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Unlike the other views, the RecyclerView gets no setTag(null), because it is located
        // through the id table rather than a binding tag.
        this.rvEffectThum = (android.support.v7.widget.RecyclerView) bindings[5];
        this.tvApplyAll = (android.widget.TextView) bindings[2];
        this.tvApplyAll.setTag(null);
        this.tvApplyAllRandom = (android.widget.TextView) bindings[4];
        this.tvApplyAllRandom.setTag(null);
        setRootTag(root);
        // Nothing is shown or wired until the executeBindings pass scheduled here has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone passes both masks used in
                // executeBindings (0x5 and 0x6).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work.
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
        // value of the wrong type throws ClassCastException.
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter) variable);
        }
        else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.EditModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 falls inside mask 0x5, so the next bind rewires the click listener on all four
     * views.
     */
    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter getPresenter() {
        return mPresenter;
    }
    /**
     * Bit 0x2 falls inside mask 0x6, so the next bind recomputes both radio drawables.
     */
    public void setModel(@Nullable com.pelnemex.beecut.model.EditModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.pelnemex.beecut.model.EditModel getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // the bind queues another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
        int modelApplyModel = 0;
        com.pelnemex.beecut.model.EditModel model = mModel;
        android.graphics.drawable.Drawable modelApplyModelMinus2IvApplyAllRandomDrawable = null;
        android.graphics.drawable.Drawable modelApplyModelMinus1IvApplyAllDrawable = null;
        boolean modelApplyModelMinus1 = false;
        OnClickListenerImpl presenterOnClickAndroidViewViewOnClick = null;
        boolean modelApplyModelMinus2 = false;

        // Mask 0x5 means the presenter changed or a full rebind was asked for. With a null
        // presenter the local listener stays null, so the four views below get no listener.
        if ((dirtyFlags & 0x5L) != 0) {



                if (presenter != null) {
                    // read presenter::onClick
                    presenterOnClickAndroidViewViewOnClick = (((mPresenterOnClickListener == null) ? (mPresenterOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickListener).setValue(presenter));
                }
        }
        // Mask 0x6 means the model changed or a full rebind was asked for. A null model leaves
        // applyModel at 0, and that 0 is what gets compared against the two constants.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.applyModel
                    modelApplyModel = model.getApplyModel();
                }


                // read model.applyModel == -2
                modelApplyModelMinus2 = (modelApplyModel) == (com.pelnemex.beecut.model.EditModel.APPLY_MODEL_RANDOM);
                // read model.applyModel == -1
                modelApplyModelMinus1 = (modelApplyModel) == (com.pelnemex.beecut.model.EditModel.APPLY_MODEL_ALL);
            if((dirtyFlags & 0x6L) != 0) {
                if(modelApplyModelMinus2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelApplyModelMinus1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read model.applyModel == -2 ? @drawable/btn_radio_selected : @drawable/btn_radio_unselect
                modelApplyModelMinus2IvApplyAllRandomDrawable = ((modelApplyModelMinus2) ? (getDrawableFromResource(ivApplyAllRandom, R.drawable.btn_radio_selected)) : (getDrawableFromResource(ivApplyAllRandom, R.drawable.btn_radio_unselect)));
                // read model.applyModel == -1 ? @drawable/btn_radio_selected : @drawable/btn_radio_unselect
                modelApplyModelMinus1IvApplyAllDrawable = ((modelApplyModelMinus1) ? (getDrawableFromResource(ivApplyAll, R.drawable.btn_radio_selected)) : (getDrawableFromResource(ivApplyAll, R.drawable.btn_radio_unselect)));
        }
        // One listener serves both icons and both labels, so the presenter has to tell them apart
        // by the view it receives.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivApplyAll.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.ivApplyAllRandom.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.tvApplyAll.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.tvApplyAllRandom.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
        }
        // The drawables are pushed only on a model change or a full rebind; a presenter-only
        // change leaves the icons as they are.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivApplyAll, modelApplyModelMinus1IvApplyAllDrawable);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivApplyAllRandom, modelApplyModelMinus2IvApplyAllRandomDrawable);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The presenter that every click is forwarded to; it is replaced on each bind that has a
         * presenter.
         */
        private com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter value;
        /**
         * Returns null for a null presenter, which makes the caller detach the listener rather
         * than install one with nothing to call.
         */
        public OnClickListenerImpl setValue(com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged, which is how the presenter learns which
            // of the four views was tapped.
            this.value.onClick(arg0); 
        }
    }
    @NonNull
    public static LayoutEditApplyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passes the library's default binding component to the full overload.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditApplyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates layout_edit_apply through DataBindingUtil, which attaches the view to parent
        // only when attachToParent is true.
        return DataBindingUtil.<LayoutEditApplyBinding>inflate(inflater, R.layout.layout_edit_apply, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static LayoutEditApplyBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditApplyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks that the root carries this layout's tag.
        return bind(inflater.inflate(R.layout.layout_edit_apply, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditApplyBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditApplyBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any root without this exact tag, a null tag included, throws instead of being bound.
        if (!"layout/layout_edit_apply_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditApplyBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
