/*
 * Binds the image-duration panel's views to a VideoEditActivity.Presenter and an EditModel. Each
 * setter stores its variable, sets a dirty bit and requests a rebind; executeBindings later takes
 * and clears those bits and updates only the views tied to them. The presenter becomes one shared
 * click listener on the root, the apply-all icon and its label. The model picks the icon's
 * selected or unselected radio drawable, supplies the text of the third tagged view from
 * getNowSeek(), and decides whether the whole root is shown. Instances come from the static
 * inflate and bind methods, which check the root's layout tag before constructing.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;
import com.pelnemex.beecut.ui.widget.EditBottomBar;

public class LayoutEditDurationBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views looked up by id rather than by tag; each value is the slot that view gets in the array
     * returned by mapBindings, so slots 4 to 6 hold the layout, seek bar and bottom bar while
     * slots 0 to 3 are the tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds  ;
    static {
        sViewsWithIds  = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_adjust_duration, 4);
        sViewsWithIds.put(R.id.sb_pic_duration, 5);
        sViewsWithIds.put(R.id.ebb_duration, 6);
    }
    // views
    @NonNull
    public final com.pelnemex.beecut.ui.widget.EditBottomBar ebbDuration;
    @NonNull
    public final ImageView ivApplyAll;
    @NonNull
    public final LinearLayout llAdjustDuration;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    public final SeekBar sbPicDuration;
    @NonNull
    public final TextView tvApplyAll;
    // variables
    @Nullable
    private VideoEditActivity.Presenter mPresenter;
    @Nullable
    private EditModel mModel;
    // listeners
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    // dirty flags: 0x1 presenter, 0x2 model, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    /**
     * Resolves all seven slots in one pass over root and casts each to its widget type. It clears
     * the layout tags that mapBindings used to find the tagged views, then calls invalidateAll so
     * the first executeBindings fills every view even if no variable has been set.
     */
    public LayoutEditDurationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the count of observed fields; none are observed here, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ebbDuration = (EditBottomBar) bindings[6];
        this.ivApplyAll = (ImageView) bindings[1];
        this.ivApplyAll.setTag(null);
        this.llAdjustDuration = (LinearLayout) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.sbPicDuration = (SeekBar) bindings[5];
        this.tvApplyAll = (TextView) bindings[2];
        this.tvApplyAll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the invalidate-all bit; 0x4 falls inside both the 0x5
                // and 0x6 masks in executeBindings, so listeners and model-driven views are all
                // rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1L before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the presenter and 1 the model, the same ids the setters pass to
        // notifyPropertyChanged; any other id is ignored and false is returned.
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

    /**
     * The field is written before the flag is set, so the rebind reads the new presenter; null is
     * accepted and clears the click listeners on the next pass.
     */
    public void setPresenter(@Nullable VideoEditActivity.Presenter Presenter) {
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
    /**
     * Null is accepted; see the default values traced in executeBindings.
     */
    public void setModel(@Nullable EditModel Model) {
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
        // Copies and zeroes the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for the next rebind instead of having them wiped; the rest works on that copy
        // and on local copies of both variables.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelApplyModel = 0;
        int modelEditModel = 0;
        boolean modelApplyModelMinus1 = false;
        boolean modelEditModel7 = false;
        com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
        Drawable modelApplyModelMinus1IvApplyAllDrawable = null;
        java.lang.String modelNowSeek = null;
        int modelEditModel7ViewVISIBLEViewGONE = 0;
        com.pelnemex.beecut.model.EditModel model = mModel;
        OnClickListenerImpl presenterOnClickAndroidViewViewOnClick = null;

        // Presenter bit 0x1 or invalidate-all 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // One listener object is created on first use and kept; setValue only repoints it
                // at the current presenter.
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



                // With a null model the locals keep their defaults: applyModel 0 is not
                // APPLY_MODEL_ALL, so the unselected drawable is used; editModel 0 is not
                // OPT_IMAGE_DURATION_MODEL, so the root becomes GONE; and the text is set to null.
                if (model != null) {
                    // read model.getApplyModel()
                    modelApplyModel = model.getApplyModel();
                    // read model.getNowSeek()
                    modelNowSeek = model.getNowSeek();
                    // read model.getEditModel()
                    modelEditModel = model.getEditModel();
                }


                // read model.getApplyModel() == -1
                modelApplyModelMinus1 = modelApplyModel == EditModel.APPLY_MODEL_ALL;
                // read model.getEditModel() == 7
                modelEditModel7 = modelEditModel == EditModel.OPT_IMAGE_DURATION_MODEL;
            if((dirtyFlags & 0x6L) != 0) {
                if(modelApplyModelMinus1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelEditModel7) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read model.getApplyModel() == -1 ? @drawable/btn_radio_selected : @drawable/btn_radio_unselect
                modelApplyModelMinus1IvApplyAllDrawable = modelApplyModelMinus1 ? getDrawableFromResource(ivApplyAll, R.drawable.btn_radio_selected) : getDrawableFromResource(ivApplyAll, R.drawable.btn_radio_unselect);
                // read model.getEditModel() == 7 ? View.VISIBLE : View.GONE
                modelEditModel7ViewVISIBLEViewGONE = modelEditModel7 ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Root, icon and label share one listener, so the presenter receives all three clicks
            // and can only tell them apart by the view passed in.
            this.ivApplyAll.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.mboundView0.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
            this.tvApplyAll.setOnClickListener(presenterOnClickAndroidViewViewOnClick);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivApplyAll, modelApplyModelMinus1IvApplyAllDrawable);
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            this.mboundView0.setVisibility(modelEditModel7ViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView3, modelNowSeek);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The presenter that clicks are forwarded to; it is replaced on each rebind through
         * setValue.
         */
        private VideoEditActivity.Presenter value;
        /**
         * Returns null instead of this when given null, so the views end up with no listener
         * rather than one holding a null presenter.
         */
        public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged.
            this.value.onClick(arg0); 
        }
    }

    @NonNull
    public static LayoutEditDurationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditDurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied, then validates the
        // result through bind.
        return bind(inflater.inflate(R.layout.layout_edit_duration, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditDurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditDurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root when attachToRoot is true, and
        // returns its binding.
        return DataBindingUtil.<LayoutEditDurationBinding>inflate(inflater, R.layout.layout_edit_duration, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutEditDurationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditDurationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other tag, including null, throws before
        // construction.
        if (!"layout/layout_edit_duration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditDurationBinding(bindingComponent, view);
    }
}
