/*
 * Binds the video-split panel, which has a root RelativeLayout, a play icon, a PartitionSeekBar
 * and a bottom bar, to a VideoEditActivity.Presenter and an EditModel. Setters set dirty bits and
 * request a rebind. executeBindings then gives the root and the play icon the presenter's click
 * listener, and shows the root only while the model's edit mode equals
 * EditModel.OPT_VIDEO_SPLIT_MODEL. The seek bar and bottom bar are exposed as fields but receive
 * no bound values here.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;
import com.pelnemex.beecut.ui.widget.EditBottomBar;
import com.pelnemex.beecut.ui.widget.PartitionSeekBar;

public class LayoutEditPartitionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds  ;
    static {
        // Found by id into slots 2 and 3; slots 0 and 1 are the tagged root and play icon.
        sViewsWithIds  = new SparseIntArray();
        sViewsWithIds.put(R.id.psb_partition, 2);
        sViewsWithIds.put(R.id.ebb_split, 3);
    }
    // views
    @NonNull
    public final com.pelnemex.beecut.ui.widget.EditBottomBar ebbSplit;
    @NonNull
    public final ImageView ivParttionPlay;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final PartitionSeekBar psbPartition;
    // variables
    @Nullable
    private VideoEditActivity.Presenter mPresenter;
    @Nullable
    private EditModel mModel;
    // listeners
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    // dirty flags: 0x1 presenter, 0x2 model, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public LayoutEditPartitionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields, so onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        // Resolves all four slots, clears the layout tags on the tagged views, and calls
        // invalidateAll so the first pass sets the listeners and visibility.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ebbSplit = (EditBottomBar) bindings[3];
        this.ivParttionPlay = (ImageView) bindings[1];
        this.ivParttionPlay.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.psbPartition = (PartitionSeekBar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 0x4, which falls inside both masks used in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1L.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the presenter and 1 the model; other ids return false.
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
        // The field is written before the flag is set, so the rebind reads the new presenter.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public VideoEditActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable EditModel Model) {
        // A null model is accepted and hides the root on the next pass.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public EditModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so bits set by a concurrent setter survive
        // for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelEditModel6 = false;
        com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
        int modelEditModel = 0;
        int modelEditModel6ViewVISIBLEViewGONE = 0;
        com.pelnemex.beecut.model.EditModel model = mModel;
        OnClickListenerImpl presenterOnClickAndroidViewViewOnClick = null;

        // Presenter bit 0x1 or invalidate-all 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // One listener object is created on first use and repointed by setValue; a null
                // presenter leaves the local listener null.
                if (presenter != null) {
                    // read presenter::onClick
                    if (mPresenterOnClickAndroidViewViewOnClickListener == null) {
                        mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    presenterOnClickAndroidViewViewOnClick = mPresenterOnClickAndroidViewViewOnClickListener.setValue(presenter);
                }
        }
        // Model bit 0x2 or invalidate-all 0x4.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null model leaves editModel at 0, which is not OPT_VIDEO_SPLIT_MODEL, so the
                // root becomes GONE; only an exact match makes it VISIBLE.
                if (model != null) {
                    // read model.getEditModel()
                    modelEditModel = model.getEditModel();
                }


                // read model.getEditModel() == 6
                modelEditModel6 = modelEditModel == EditModel.OPT_VIDEO_SPLIT_MODEL;
            if((dirtyFlags & 0x6L) != 0) {
                if(modelEditModel6) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.getEditModel() == 6 ? View.VISIBLE : View.GONE
                modelEditModel6ViewVISIBLEViewGONE = modelEditModel6 ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Root and play icon share one listener, so the presenter tells them apart only by the
            // view passed in.
            this.ivParttionPlay.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.mboundView0.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            this.mboundView0.setVisibility(modelEditModel6ViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private VideoEditActivity.Presenter value;
        public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
            this.value = value;
            // Null in gives null out, so the views get no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged.
            this.value.onClick(arg0); 
        }
    }

    @NonNull
    public static LayoutEditPartitionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag through bind.
        return bind(inflater.inflate(R.layout.layout_edit_partition, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root when attachToRoot is true, and
        // returns its binding.
        return DataBindingUtil.<LayoutEditPartitionBinding>inflate(inflater, R.layout.layout_edit_partition, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutEditPartitionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditPartitionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other root tag, including null, throws before construction.
        if (!"layout/layout_edit_partition_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditPartitionBinding(bindingComponent, view);
    }
}
