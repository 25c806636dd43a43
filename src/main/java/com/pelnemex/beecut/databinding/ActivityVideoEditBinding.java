/*
 * Connects the video-edit screen's views to an EditModel and a VideoEditActivity.Presenter, and
 * passes both on to eight included sub-layout bindings. Each setter ORs a bit into the shared
 * mDirtyFlags word, under a lock on this, and requests a rebind. executeBindings later takes and
 * clears that word, works out visibility and time texts from the model, pushes the presenter and
 * model into every include, and then runs the includes' own pending bindings. Change notices from
 * the includes come in through onFieldChange as per-include bits. Instances come from bind or
 * inflate, which check the root view's tag before mapping views.
 */
package com.pelnemex.beecut.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;

/**
 * Holds one final field per mapped view or include, fixed at construction, plus the two variables
 * and the dirty-flag word that decides which groups of views executeBindings refreshes.
 */
public class ActivityVideoEditBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes where included layouts sit inside the root; the constructor uses it to create the
     * nested binding objects.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids of views that have no binding expressions to their slots in the bindings
     * array, so they can be found by id alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 18 slots in all: 0 to 13 hold tagged views and includes, and 14 to 17 hold the
        // id-only views.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(18);
        // The eight includes hang off the root at slot 0 and get slots 6 to 13 in the order their
        // names are listed, so slot 6 is the header and slot 13 the export options.
        sIncludes.setIncludes(0, 
            new String[] {"layout_header_edit", "layout_edit_filter", "layout_edit_clip", "layout_edit_partition", "layout_edit_transition", "layout_edit_sort", "layout_edit_duration", "layout_export_options"},
            new int[] {6, 7, 8, 9, 10, 11, 12, 13},
            new int[] {R.layout.layout_header_edit, R.layout.layout_edit_filter, R.layout.layout_edit_clip, R.layout.layout_edit_partition, R.layout.layout_edit_transition, R.layout.layout_edit_sort, R.layout.layout_edit_duration, R.layout.layout_export_options});
        // Slots 14 to 17 are outside the range of tagged views, so these four views have no
        // expressions and are never updated in executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sv_player, 14);
        sViewsWithIds.put(R.id.rl_control_player, 15);
        sViewsWithIds.put(R.id.rv_options, 16);
        sViewsWithIds.put(R.id.rv_materials, 17);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivAddMaterial;
    @NonNull
    public final android.widget.ImageView ivPlay;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditClipBinding layoutEditClip;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditDurationBinding layoutEditDuration;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditFilterBinding layoutEditFilter;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditPartitionBinding layoutEditPartition;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditSortBinding layoutEditSort;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutEditTransitionBinding layoutEditTransition;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutExportOptionsBinding layoutExportOptions;
    @Nullable
    public final com.pelnemex.beecut.databinding.LayoutHeaderEditBinding layoutHeader;
    /**
     * Root RelativeLayout from slot 0; it is private because nothing outside this class needs it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout rlControlPlayer;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvMaterials;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvOptions;
    @NonNull
    public final android.widget.SeekBar sbPlayer;
    @NonNull
    public final android.view.SurfaceView svPlayer;
    @NonNull
    public final android.widget.TextView tvTimeEnd;
    @NonNull
    public final android.widget.TextView tvTimeStart;
    // variables
    @Nullable
    private EditModel mModel;
    /**
     * Last presenter given to setPresenter; it is read once per executeBindings pass, so a change
     * shows only after the next pass.
     */
    @Nullable
    private VideoEditActivity.Presenter mPresenter;
    // listeners
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;

    public ActivityVideoEditBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 here is the number of observed local fields, one per included binding, matching
        // localFieldId 0 to 7 in onFieldChange.
        super(bindingComponent, root, 8);
        // Fills an 18-entry array in the slot order set by sIncludes and sViewsWithIds; the casts
        // below rely on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ivAddMaterial = (android.widget.ImageView) bindings[5];
        // Only views that receive bound values have their layout tag cleared; the id-only views in
        // slots 14 to 17 are cast and kept without that step.
        this.ivAddMaterial.setTag(null);
        this.ivPlay = (android.widget.ImageView) bindings[1];
        this.ivPlay.setTag(null);
        this.layoutEditClip = (com.pelnemex.beecut.databinding.LayoutEditClipBinding) bindings[8];
        // Links each include to this binding as its container, so the two are tied together before
        // the first bind.
        setContainedBinding(this.layoutEditClip);
        this.layoutEditDuration = (com.pelnemex.beecut.databinding.LayoutEditDurationBinding) bindings[12];
        setContainedBinding(this.layoutEditDuration);
        this.layoutEditFilter = (com.pelnemex.beecut.databinding.LayoutEditFilterBinding) bindings[7];
        setContainedBinding(this.layoutEditFilter);
        this.layoutEditPartition = (com.pelnemex.beecut.databinding.LayoutEditPartitionBinding) bindings[9];
        setContainedBinding(this.layoutEditPartition);
        this.layoutEditSort = (com.pelnemex.beecut.databinding.LayoutEditSortBinding) bindings[11];
        setContainedBinding(this.layoutEditSort);
        this.layoutEditTransition = (com.pelnemex.beecut.databinding.LayoutEditTransitionBinding) bindings[10];
        setContainedBinding(this.layoutEditTransition);
        this.layoutExportOptions = (com.pelnemex.beecut.databinding.LayoutExportOptionsBinding) bindings[13];
        setContainedBinding(this.layoutExportOptions);
        this.layoutHeader = (com.pelnemex.beecut.databinding.LayoutHeaderEditBinding) bindings[6];
        setContainedBinding(this.layoutHeader);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlControlPlayer = (android.widget.RelativeLayout) bindings[15];
        this.rvMaterials = (android.support.v7.widget.RecyclerView) bindings[17];
        this.rvOptions = (android.support.v7.widget.RecyclerView) bindings[16];
        this.sbPlayer = (android.widget.SeekBar) bindings[4];
        this.sbPlayer.setTag(null);
        this.svPlayer = (android.view.SurfaceView) bindings[14];
        this.tvTimeEnd = (android.widget.TextView) bindings[3];
        this.tvTimeEnd.setTag(null);
        this.tvTimeStart = (android.widget.TextView) bindings[2];
        this.tvTimeStart.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass applies the presenter and the
        // model even while both are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing replaces any pending bits with bit 0x400; that bit
                // lies inside both masks 0x500 and 0x600, so the next pass refreshes the presenter
                // group and the model group.
                mDirtyFlags = 0x400L;
        }
        // Each include is invalidated too, so a full refresh reaches every nested view and not
        // just this layout's own views.
        layoutHeader.invalidateAll();
        layoutEditFilter.invalidateAll();
        layoutEditClip.invalidateAll();
        layoutEditPartition.invalidateAll();
        layoutEditTransition.invalidateAll();
        layoutEditSort.invalidateAll();
        layoutEditDuration.invalidateAll();
        layoutExportOptions.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true as soon as this binding or any include has work pending, checking this
        // binding's own flags first under the same lock the setters use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutHeader.hasPendingBindings()) {
            return true;
        }
        if (layoutEditFilter.hasPendingBindings()) {
            return true;
        }
        if (layoutEditClip.hasPendingBindings()) {
            return true;
        }
        if (layoutEditPartition.hasPendingBindings()) {
            return true;
        }
        if (layoutEditTransition.hasPendingBindings()) {
            return true;
        }
        if (layoutEditSort.hasPendingBindings()) {
            return true;
        }
        if (layoutEditDuration.hasPendingBindings()) {
            return true;
        }
        if (layoutExportOptions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 2 selects the presenter and 1 the model; any other id returns false and
        // changes nothing, while a value of the wrong type fails with a ClassCastException.
        boolean variableSet = true;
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
        // The field is set before the flag is raised, so a pass that sees bit 0x100 always reads
        // the new presenter.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of property 2 and schedules a rebind; the click listeners and the
        // includes' presenters change only when executeBindings runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public VideoEditActivity.Presenter getPresenter() {
        return mPresenter;
    }
    public void setModel(@Nullable EditModel Model) {
        // Sets bit 0x200, which makes the next pass read editModel, durationTime and nowTime again
        // and hand the model to every include.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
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
        // The owner is passed on to every include so that all nested bindings share the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        layoutHeader.setLifecycleOwner(lifecycleOwner);
        layoutEditFilter.setLifecycleOwner(lifecycleOwner);
        layoutEditClip.setLifecycleOwner(lifecycleOwner);
        layoutEditPartition.setLifecycleOwner(lifecycleOwner);
        layoutEditTransition.setLifecycleOwner(lifecycleOwner);
        layoutEditSort.setLifecycleOwner(lifecycleOwner);
        layoutEditDuration.setLifecycleOwner(lifecycleOwner);
        layoutExportOptions.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId names which include sent the notice, in the order of the flag mapping at
        // the bottom, e.g. 4 is the header and 7 the clip layout; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutEditFilter((com.pelnemex.beecut.databinding.LayoutEditFilterBinding) object, fieldId);
            case 1 :
                return onChangeLayoutEditTransition((com.pelnemex.beecut.databinding.LayoutEditTransitionBinding) object, fieldId);
            case 2 :
                return onChangeLayoutEditPartition((com.pelnemex.beecut.databinding.LayoutEditPartitionBinding) object, fieldId);
            case 3 :
                return onChangeLayoutEditSort((com.pelnemex.beecut.databinding.LayoutEditSortBinding) object, fieldId);
            case 4 :
                return onChangeLayoutHeader((com.pelnemex.beecut.databinding.LayoutHeaderEditBinding) object, fieldId);
            case 5 :
                return onChangeLayoutExportOptions((com.pelnemex.beecut.databinding.LayoutExportOptionsBinding) object, fieldId);
            case 6 :
                return onChangeLayoutEditDuration((com.pelnemex.beecut.databinding.LayoutEditDurationBinding) object, fieldId);
            case 7 :
                return onChangeLayoutEditClip((com.pelnemex.beecut.databinding.LayoutEditClipBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, meaning the include as a whole, is handled: it sets that include's bit (0x1
     * for the filter layout) and returns true. Any other fieldId returns false with no flag
     * change. No mask in executeBindings covers bits 0x1 to 0x80, so they lead only to the
     * executeBindingsOn calls at the end of the pass.
     */
    private boolean onChangeLayoutEditFilter(com.pelnemex.beecut.databinding.LayoutEditFilterBinding LayoutEditFilter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutEditTransition(com.pelnemex.beecut.databinding.LayoutEditTransitionBinding LayoutEditTransition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutEditPartition(com.pelnemex.beecut.databinding.LayoutEditPartitionBinding LayoutEditPartition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutEditSort(com.pelnemex.beecut.databinding.LayoutEditSortBinding LayoutEditSort, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutHeader(com.pelnemex.beecut.databinding.LayoutHeaderEditBinding LayoutHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutExportOptions(com.pelnemex.beecut.databinding.LayoutExportOptionsBinding LayoutExportOptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutEditDuration(com.pelnemex.beecut.databinding.LayoutEditDurationBinding LayoutEditDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutEditClip(com.pelnemex.beecut.databinding.LayoutEditClipBinding LayoutEditClip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a setter that runs during the
        // pass raises fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the model is null: editModel stays 0, the two time strings stay null,
        // and setText then receives null.
        int modelEditModel = 0;
        android.view.View.OnClickListener presenterOnClickAndroidViewViewOnClickListener = null;
        int modelIsEditModelFiveOrSixViewGONEViewVISIBLE = 0;
        java.lang.String modelDurationTime = null;
        com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
        int modelIsEditModelZeroViewVISIBLEViewGONE = 0;
        java.lang.String modelNowTime = null;
        EditModel model = mModel;
        boolean modelIsEditModelFive = false;
        boolean modelIsEditModelZero = false;
        boolean modelIsEditModelSix = false;

        // Mask 0x500 is the presenter bit 0x100 plus the full-invalidate bit 0x400.
        if ((dirtyFlags & 0x500L) != 0) {
            // With a null presenter the listener local stays null, so the two image views lose
            // their click listeners.
            if (presenter != null) {
                // read presenter::onClick
                if (mPresenterOnClickAndroidViewViewOnClickListener == null) {
                    mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // One listener object is reused across passes; setValue swaps in the current
                // presenter and returns the object itself.
                presenterOnClickAndroidViewViewOnClickListener = mPresenterOnClickAndroidViewViewOnClickListener.setValue(presenter);
            }
        }
        // Mask 0x600 is the model bit 0x200 plus the full-invalidate bit 0x400.
        if ((dirtyFlags & 0x600L) != 0) {


                if (model != null) {
                    // read model.editModel
                    modelEditModel = model.getEditModel();
                    // read model.durationTime
                    modelDurationTime = model.getDurationTime();
                    // read model.nowTime
                    modelNowTime = model.getNowTime();
                }


                // read model.editModel == 0
                modelIsEditModelZero = (modelEditModel) == (EditModel.OPT_NORMAL_MODEL);
                // read model.editModel == 5
                modelIsEditModelFive = (modelEditModel) == (EditModel.OPT_VIDEO_CUT_MODEL);
            // The outcome of the == 0 test goes into bit 0x10000 or 0x8000 of the local copy only;
            // later code in this method does not test either bit.
            if((dirtyFlags & 0x600L) != 0) {
                if(modelIsEditModelZero) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Bit 0x800 is set exactly when editModel is not OPT_VIDEO_CUT_MODEL; the check below
            // uses it to decide whether the split-mode comparison is needed.
            if((dirtyFlags & 0x600L) != 0) {
                if(modelIsEditModelFive) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // read model.editModel == 0 ? View.VISIBLE : View.GONE
                modelIsEditModelZeroViewVISIBLEViewGONE = ((modelIsEditModelZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The OPT_VIDEO_SPLIT_MODEL comparison runs only when the cut-mode test was false. For
        // editModel equal to OPT_VIDEO_SPLIT_MODEL: cut is false, 0x800 is set, this gives true,
        // and ivPlay is hidden.
        if ((dirtyFlags & 0x800L) != 0) {
            // read model.editModel == 6
            modelIsEditModelSix = (modelEditModel) == (EditModel.OPT_VIDEO_SPLIT_MODEL);
        }
        // Finishes the short-circuit OR: in cut mode the split test above is skipped and the flag
        // is forced true at the next step, so both modes give GONE.
        if ((dirtyFlags & 0x600L) != 0) {

            // from here on the flag stands for model.editModel == 5 || model.editModel == 6
            if (modelIsEditModelFive) {
                modelIsEditModelSix = true;
            }
            if((dirtyFlags & 0x600L) != 0) {
                if(modelIsEditModelSix) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // read model.editModel == 5 || model.editModel == 6 ? View.GONE : View.VISIBLE
                modelIsEditModelFiveOrSixViewGONEViewVISIBLE = ((modelIsEditModelSix) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // One presenter is applied to the two image views' clicks and to all eight includes, so
        // the whole screen routes events to the same presenter.
        if ((dirtyFlags & 0x500L) != 0) {

            // Both image views share one listener, which passes the clicked view to
            // presenter.onClick.
            this.ivAddMaterial.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.ivPlay.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.layoutEditClip.setPresenter(presenter);
            this.layoutEditDuration.setPresenter(presenter);
            this.layoutEditFilter.setPresenter(presenter);
            this.layoutEditPartition.setPresenter(presenter);
            this.layoutEditSort.setPresenter(presenter);
            this.layoutEditTransition.setPresenter(presenter);
            this.layoutExportOptions.setPresenter(presenter);
            this.layoutHeader.setPresenter(presenter);
        }
        // When editModel equals OPT_NORMAL_MODEL, the seek bar and both time texts are VISIBLE,
        // otherwise GONE; ivPlay is GONE in cut or split mode and VISIBLE in every other mode,
        // including normal.
        if ((dirtyFlags & 0x600L) != 0) {

            this.ivPlay.setVisibility(modelIsEditModelFiveOrSixViewGONEViewVISIBLE);
            this.layoutEditClip.setModel(model);
            this.layoutEditDuration.setModel(model);
            this.layoutEditFilter.setModel(model);
            this.layoutEditPartition.setModel(model);
            this.layoutEditSort.setModel(model);
            this.layoutEditTransition.setModel(model);
            this.layoutExportOptions.setModel(model);
            this.layoutHeader.setModel(model);
            this.sbPlayer.setVisibility(modelIsEditModelZeroViewVISIBLEViewGONE);
            // The adapter sets the text on tvTimeEnd, with tvTimeStart following the same way
            // below; with a null model both receive null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeEnd, modelDurationTime);
            this.tvTimeEnd.setVisibility(modelIsEditModelZeroViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeStart, modelNowTime);
            this.tvTimeStart.setVisibility(modelIsEditModelZeroViewVISIBLEViewGONE);
        }
        // These calls run on every pass whatever the flags, so pending changes in any include are
        // applied along with this layout's own views.
        executeBindingsOn(layoutHeader);
        executeBindingsOn(layoutEditFilter);
        executeBindingsOn(layoutEditClip);
        executeBindingsOn(layoutEditPartition);
        executeBindingsOn(layoutEditTransition);
        executeBindingsOn(layoutEditSort);
        executeBindingsOn(layoutEditDuration);
        executeBindingsOn(layoutExportOptions);
    }

    @NonNull
    public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; the four-argument form lets a caller
        // supply its own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_video_edit into the given parent and returns the
        // binding typed as this class.
        return DataBindingUtil.<ActivityVideoEditBinding>inflate(inflater, R.layout.activity_video_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check below also applies here.
        return bind(inflater.inflate(R.layout.activity_video_edit, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoEditBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag that the activity_video_edit layout sets; any other view,
        // including one with a null tag, throws a RuntimeException naming the tag found.
        if (!"layout/activity_video_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoEditBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Presenter that clicks are forwarded to; it is replaced on each pass where the presenter
         * group is dirty.
         */
        private VideoEditActivity.Presenter value;
        /**
         * A null presenter gives back null, so no listener is installed; otherwise the same
         * instance is returned for reuse.
         */
        public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click unchanged; value is non-null whenever this object is installed,
            // since setValue returns the listener only for a non-null presenter.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutEditFilter
        flag 1 (0x2L): layoutEditTransition
        flag 2 (0x4L): layoutEditPartition
        flag 3 (0x8L): layoutEditSort
        flag 4 (0x10L): layoutHeader
        flag 5 (0x20L): layoutExportOptions
        flag 6 (0x40L): layoutEditDuration
        flag 7 (0x80L): layoutEditClip
        flag 8 (0x100L): presenter
        flag 9 (0x200L): model
        flag 10 (0x400L): null
        flag 11 (0x800L): model.editModel == 5 is false
        flag 12 (0x1000L): model.editModel == 5 is true
        flag 13 (0x2000L): model.editModel == 5 || model.editModel == 6 is false
        flag 14 (0x4000L): model.editModel == 5 || model.editModel == 6 is true
        flag 15 (0x8000L): model.editModel == 0 is false
        flag 16 (0x10000L): model.editModel == 0 is true
    */
}
