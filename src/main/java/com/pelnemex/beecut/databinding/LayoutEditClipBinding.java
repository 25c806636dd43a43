/*
 * Binds the video cut panel of the edit screen to an EditModel and a VideoEditActivity.Presenter.
 * The setters store values and set dirty bits under the object's lock, and executeBindings reads
 * and clears them. A presenter change wires one shared listener onto the play icon and the root. A
 * model change shows the whole panel only when the model's editModel equals OPT_VIDEO_CUT_MODEL
 * and hides it otherwise. The static inflate and bind methods all end in the constructor, which
 * captures the views and schedules the first full bind.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelnemex.beecut.R;

public class LayoutEditClipBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are no included layouts. The cut seek bar and the bottom bar are found by id at
     * indexes 2 and 3; the play icon is tagged at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.csb_cut, 2);
        sViewsWithIds.put(R.id.ebb_cut, 3);
    }
    // views
    @NonNull
    public final com.pelnemex.beecut.ui.widget.ClipSeekBar csbCut;
    @NonNull
    public final com.pelnemex.beecut.ui.widget.EditBottomBar ebbCut;
    @NonNull
    public final android.widget.ImageView ivClipPlay;
    // variables
    @Nullable
    private com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter mPresenter;
    /**
     * Created lazily on the first bind that has a presenter and reused afterwards; only its stored
     * presenter changes.
     */
    private OnClickListenerImpl mPresenterOnClickListener;
    @Nullable
    private com.pelnemex.beecut.model.EditModel mModel;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;
    public LayoutEditClipBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // csbCut and ebbCut come from the id table, so unlike ivClipPlay and the root they get no
        // setTag(null).
        this.csbCut = (com.pelnemex.beecut.ui.widget.ClipSeekBar) bindings[2];
        this.ebbCut = (com.pelnemex.beecut.ui.widget.EditBottomBar) bindings[3];
        this.ivClipPlay = (android.widget.ImageView) bindings[1];
        this.ivClipPlay.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The panel's visibility is not set until the executeBindings pass scheduled here has run.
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
     * Bit 0x1 falls inside mask 0x5, so the next bind rewires the listener on the play icon and
     * the root.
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
     * Bit 0x2 falls inside mask 0x6, so the next bind recomputes the panel's visibility.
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
        boolean modelEditModelEq5 = false;
        int modelEditModelEq5ViewVISIBLEViewGONE = 0;
        int modelEditModel = 0;
        com.pelnemex.beecut.model.EditModel model = mModel;
        OnClickListenerImpl presenterOnClickAndroidViewViewOnClick = null;

        // With a null presenter the local listener stays null, so both views below have their
        // click listener cleared.
        if ((dirtyFlags & 0x5L) != 0) {



                if (presenter != null) {
                    // read presenter::onClick
                    presenterOnClickAndroidViewViewOnClick = (((mPresenterOnClickListener == null) ? (mPresenterOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickListener).setValue(presenter));
                }
        }
        // A null model leaves editModel at 0, and that 0 is what gets compared against
        // OPT_VIDEO_CUT_MODEL.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.editModel
                    modelEditModel = model.getEditModel();
                }


                // read model.editModel == 5
                modelEditModelEq5 = (modelEditModel) == (com.pelnemex.beecut.model.EditModel.OPT_VIDEO_CUT_MODEL);
            if((dirtyFlags & 0x6L) != 0) {
                if(modelEditModelEq5) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.editModel == 5 ? View.VISIBLE : View.GONE
                modelEditModelEq5ViewVISIBLEViewGONE = ((modelEditModelEq5) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both the play icon and the root share the listener, so the presenter has to tell
            // them apart by the view it receives.
            this.ivClipPlay.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.rootLayout.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Visibility is set on the root, so it hides or shows the seek bar and the bottom bar
            // along with the play icon.
            this.rootLayout.setVisibility(modelEditModelEq5ViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter value;
        /**
         * Returns null for a null presenter, so the views get no listener instead of one with
         * nothing to call.
         */
        public OnClickListenerImpl setValue(com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged to the presenter's onClick.
            this.value.onClick(arg0); 
        }
    }
    @NonNull
    public static LayoutEditClipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passes the library's default binding component to the full overload.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditClipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates layout_edit_clip through DataBindingUtil, which attaches the view to parent
        // only when attachToParent is true.
        return DataBindingUtil.<LayoutEditClipBinding>inflate(inflater, R.layout.layout_edit_clip, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static LayoutEditClipBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditClipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks that the root carries this layout's tag.
        return bind(inflater.inflate(R.layout.layout_edit_clip, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditClipBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditClipBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any root without this exact tag, a null tag included, throws instead of being bound.
        if (!"layout/layout_edit_clip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditClipBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
