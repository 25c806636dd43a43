/*
 * Binds the import screen: a preview area with a surface, a play button and a placeholder image, a
 * video tab, a picture tab, a directory list and an included header. Six boolean flags from an
 * import model drive the screen, and a presenter's single onClick handles clicks on the play
 * button and both tabs. Setters store a variable, set a dirty bit and request a rebind.
 * executeBindings snapshots and clears the bits, builds or reuses one click listener for the
 * presenter, turns the flags into visibilities and text colours, and hands the model and presenter
 * to the header binding before running it. The header binding is also observed as a local field,
 * and a change in it marks this binding dirty.
 */
package com.pelnemex.beecut.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DataBindingUtil;

public class ActivityVideoImportBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seventeen slots: slot 0 is the root RelativeLayout, slots 1 to 11 are views that
        // executeBindings writes to, slot 12 is the included header, and slots 13 to 16 are views
        // that are only exposed as fields.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, new String[]{"layout_header_import"}, new int[]{12},
                new int[]{R.layout.layout_header_import});
        // Maps view ids to slots 13 to 16; those views are never touched by executeBindings and
        // their tags are left alone in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_pic_preview, 13);
        sViewsWithIds.put(R.id.view_divide, 14);
        sViewsWithIds.put(R.id.ll_tablayout, 15);
        sViewsWithIds.put(R.id.viewpager, 16);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivPicPreview;
    @NonNull
    public final android.widget.ImageView ivPreviewNone;
    @NonNull
    public final android.widget.ImageView ivVideoPlay;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutHeaderImportBinding layoutHeader;
    @NonNull
    public final android.widget.LinearLayout llTabPicture;
    @NonNull
    public final android.widget.LinearLayout llTabVideo;
    @NonNull
    public final android.widget.LinearLayout llTablayout;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final View mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final View mboundView9;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvDirectory;
    @NonNull
    public final android.view.SurfaceView svVideo;
    @NonNull
    public final android.view.View viewBgPreview;
    @NonNull
    public final android.view.View viewDivide;
    @NonNull
    public final android.support.v4.view.ViewPager viewpager;
    // variables
    @Nullable
    private com.pelnemex.beecut.model.ImportModel mModel;
    @Nullable
    private com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter mPresenter;
    // listeners
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityVideoImportBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 1 registers one observed local field, the header binding with id 0, which
        // onFieldChange dispatches.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.ivPicPreview = (android.widget.ImageView) bindings[13];
        this.ivPreviewNone = (android.widget.ImageView) bindings[3];
        // Tags are cleared on each view that the bindings write to.
        this.ivPreviewNone.setTag(null);
        this.ivVideoPlay = (android.widget.ImageView) bindings[4];
        this.ivVideoPlay.setTag(null);
        // The header comes from slot 12 as its own binding, so it is registered as contained
        // rather than tag-cleared.
        this.layoutHeader = (com.pelnemex.beecut.databinding.LayoutHeaderImportBinding) bindings[12];
        setContainedBinding(this.layoutHeader);
        this.llTabPicture = (android.widget.LinearLayout) bindings[8];
        this.llTabPicture.setTag(null);
        this.llTabVideo = (android.widget.LinearLayout) bindings[5];
        this.llTabVideo.setTag(null);
        this.llTablayout = (android.widget.LinearLayout) bindings[15];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.rvDirectory = (android.support.v7.widget.RecyclerView) bindings[11];
        this.rvDirectory.setTag(null);
        this.svVideo = (android.view.SurfaceView) bindings[2];
        this.svVideo.setTag(null);
        this.viewBgPreview = (android.view.View) bindings[1];
        this.viewBgPreview.setTag(null);
        this.viewDivide = (android.view.View) bindings[14];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit layout: 0x1 means the header changed, 0x2 the presenter, 0x4 the model, and 0x8
     * everything is invalid. 0x8 falls inside both masks used later, 0xa and 0xc.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        layoutHeader.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding's own flags or the header binding still have work to do.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Same ids as the export binding: 2 is the presenter and 1 is the model, and any other id
     * returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter) variable);
        } else if (1 == variableId) {
            setModel((com.pelnemex.beecut.model.ImportModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x2 and notifies listeners of property 2; the views update on the rebind that
     * follows.
     */
    public void setPresenter(@Nullable com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Sets bit 0x4 and notifies listeners of property 1.
     */
    public void setModel(@Nullable com.pelnemex.beecut.model.ImportModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public com.pelnemex.beecut.model.ImportModel getModel() {
        return mModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutHeader.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the header, is observed; any other id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
            {
                return onChangeLayoutHeader((com.pelnemex.beecut.databinding.LayoutHeaderImportBinding) object, fieldId);
            }
        }
        return false;
    }
    /**
     * A header change with field id 0 sets bit 0x1 and returns true so a rebind is scheduled.
     * Because 0x1 is in neither mask of executeBindings, that pass only reaches
     * executeBindingsOn(layoutHeader). Other field ids return false and schedule nothing.
     */
    private boolean onChangeLayoutHeader(com.pelnemex.beecut.databinding.LayoutHeaderImportBinding LayoutHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so setters that run during this pass
        // set fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter presenter = mPresenter;
        android.view.View.OnClickListener presenterOnClickAndroidViewViewOnClickListener = null;
        com.pelnemex.beecut.model.ImportModel model = mModel;
        boolean modelIsVideoExist = false;
        boolean modelIsVideoSelect = false;
        boolean modelIsPictureSelect = false;
        boolean modelIsSelect = false;
        boolean modelIsPictureExist = false;
        boolean modelIsOpenDirectory = false;
        int modelIsVideoExistViewVISIBLEViewGONE = 0;
        int modelIsVideoSelectViewVISIBLEViewGONE = 0;
        int modelIsVideoSelectTextColor = 0;
        int modelIsPictureSelectViewVISIBLEViewGONE = 0;
        int modelIsPictureSelectTextColor = 0;
        int modelIsSelectViewVISIBLEViewGONE = 0;
        int modelIsSelectViewVISIBLEViewINVISIBLE = 0;
        int modelIsSelectViewINVISIBLEViewVISIBLE = 0;
        int modelIsPictureExistViewVISIBLEViewGONE = 0;
        int modelIsOpenDirectoryViewVISIBLEViewGONE = 0;

        // Mask 0xa means the presenter changed or everything is invalid. With a null presenter the
        // listener stays null, and the click targets are cleared further down.
        if ((dirtyFlags & 0xaL) != 0) {

                // Reuses the cached listener; setValue returns the listener itself for a non-null
                // presenter.
                if (presenter != null) {
                    // read presenter::onClick
                    presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickAndroidViewViewOnClickListener).setValue(presenter));
                }
        }

        // Mask 0xc means the model changed or everything is invalid. A null model leaves all six
        // flags false, so both tabs and the directory are GONE, the placeholder is visible, the
        // play button is INVISIBLE, and both tab labels use textColor.
        if ((dirtyFlags & 0xcL) != 0) {



                if (model != null) {
                    // read model.isVideoExist
                    modelIsVideoExist = model.isVideoExist();
                    // read model.isVideoSelect
                    modelIsVideoSelect = model.isVideoSelect();
                    // read model.isPictureSelect
                    modelIsPictureSelect = model.isPictureSelect();
                    // read model.isSelect
                    modelIsSelect = model.isSelect();
                    // read model.isPictureExist
                    modelIsPictureExist = model.isPictureExist();
                    // read model.isOpenDirectory
                    modelIsOpenDirectory = model.isOpenDirectory();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsVideoExist) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsVideoSelect) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsPictureSelect) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsSelect) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsPictureExist) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsOpenDirectory) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // read model.isVideoExist ? View.VISIBLE : View.GONE
                modelIsVideoExistViewVISIBLEViewGONE = (modelIsVideoExist) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read model.isVideoSelect ? View.VISIBLE : View.GONE
                modelIsVideoSelectViewVISIBLEViewGONE = (modelIsVideoSelect) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read model.isVideoSelect ? R.color.colorAccent : R.color.textColor
                modelIsVideoSelectTextColor = (modelIsVideoSelect) ? (getColorFromResource(mboundView7, R.color.colorAccent)) : (getColorFromResource(mboundView7, R.color.textColor));
                // read model.isPictureSelect ? View.VISIBLE : View.GONE
                modelIsPictureSelectViewVISIBLEViewGONE = (modelIsPictureSelect) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read model.isPictureSelect ? R.color.colorAccent : R.color.textColor
                modelIsPictureSelectTextColor = (modelIsPictureSelect) ? (getColorFromResource(mboundView10, R.color.colorAccent)) : (getColorFromResource(mboundView10, R.color.textColor));
                // read model.isSelect ? View.VISIBLE : View.GONE
                modelIsSelectViewVISIBLEViewGONE = (modelIsSelect) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read model.isSelect ? View.VISIBLE : View.INVISIBLE
                modelIsSelectViewVISIBLEViewINVISIBLE = (modelIsSelect) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
                // read model.isSelect ? View.INVISIBLE : View.VISIBLE
                modelIsSelectViewINVISIBLEViewVISIBLE = (modelIsSelect) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
                // read model.isPictureExist ? View.VISIBLE : View.GONE
                modelIsPictureExistViewVISIBLEViewGONE = (modelIsPictureExist) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read model.isOpenDirectory ? View.VISIBLE : View.GONE
                modelIsOpenDirectoryViewVISIBLEViewGONE = (modelIsOpenDirectory) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        // isSelect drives three different mappings. The surface and its background are GONE when
        // isSelect is false, the play button becomes INVISIBLE and keeps its space, and the
        // placeholder does the opposite. For example, isSelect true gives surface, background and
        // play button VISIBLE and the placeholder INVISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {

                this.ivPreviewNone.setVisibility(modelIsSelectViewINVISIBLEViewVISIBLE);
                this.ivVideoPlay.setVisibility(modelIsSelectViewVISIBLEViewINVISIBLE);
                // The header receives the same model on every model pass.
                this.layoutHeader.setModel(model);
                // A tab is shown only if media of its kind exists, so with no pictures the picture
                // tab is GONE and takes no space.
                this.llTabPicture.setVisibility(modelIsPictureExistViewVISIBLEViewGONE);
                this.llTabVideo.setVisibility(modelIsVideoExistViewVISIBLEViewGONE);
                // Colours are resolved from each label's own resources and applied through the
                // app's DataBindingUtil. The label of the selected tab gets colorAccent and the
                // other gets textColor, while views 6 and 9 are visible only while their tab is
                // selected.
                com.pelnemex.beecut.util.DataBindingUtil.setTextColor(this.mboundView10, modelIsPictureSelectTextColor);
                this.mboundView6.setVisibility(modelIsVideoSelectViewVISIBLEViewGONE);
                com.pelnemex.beecut.util.DataBindingUtil.setTextColor(this.mboundView7, modelIsVideoSelectTextColor);
                this.mboundView9.setVisibility(modelIsPictureSelectViewVISIBLEViewGONE);
                this.rvDirectory.setVisibility(modelIsOpenDirectoryViewVISIBLEViewGONE);
                this.svVideo.setVisibility(modelIsSelectViewVISIBLEViewGONE);
                this.viewBgPreview.setVisibility(modelIsSelectViewVISIBLEViewGONE);
        }
        // One listener serves the play button and both tabs, so the presenter's onClick receives
        // the clicked view and must distinguish between them.
        if ((dirtyFlags & 0xaL) != 0) {

                this.ivVideoPlay.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
                this.layoutHeader.setPresenter(presenter);
                this.llTabPicture.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
                this.llTabVideo.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
        }
        // The header applies its pending bindings after it has received the model and presenter in
        // this pass.
        executeBindingsOn(layoutHeader);
    }

    @NonNull
    public static ActivityVideoImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The framework's DataBindingUtil is written out in full because the simple name refers to
        // the app's utility class imported above.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityVideoImportBinding>inflate(inflater, com.pelnemex.beecut.R.layout.activity_video_import, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoImportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root tag.
        return bind(inflater.inflate(com.pelnemex.beecut.R.layout.activity_video_import, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoImportBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoImportBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker; a null tag also throws.
        if (!"layout/activity_video_import_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoImportBinding(bindingComponent, view);
    }
    // callbacks
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter value;
        public OnClickListenerImpl setValue(com.pelnemex.beecut.ui.activity.VideoImportActivity.Presenter value) {
            this.value = value;
            // Returns null for a null presenter, so the caller installs no listener rather than
            // one that would fail on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This listener is installed only after setValue received a non-null presenter, so
            // value is set whenever this runs.
            this.value.onClick(arg0); 
        }
    }
}
