/*
 * Binds the edit-screen header (a root RelativeLayout holding save-project and export TextViews)
 * to a VideoEditActivity.Presenter and an EditModel through the Android data binding library. Each
 * setter stores its variable, sets its bit in mDirtyFlags (1 presenter, 2 model, 4 everything) and
 * requests a rebind. executeBindings later takes those bits, clears them and pushes only the
 * affected values onto the views. The presenter becomes the click listener of both buttons, and
 * the model decides whether the header is visible and which background the export button gets. The
 * static inflate and bind methods all end in the constructor.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;

public class LayoutHeaderEditBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView tvExport;
    @NonNull
    public final TextView tvSaveProject;
    @Nullable
    private VideoEditActivity.Presenter mPresenter;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private EditModel mModel;
    /**
     * Cached adapter reused across rebinds, so a new presenter only changes its target instead of
     * allocating another listener.
     */
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set; the constructor then narrows it to the full-rebind bit 4 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    public LayoutHeaderEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the three tagged views by binding index: 0 the root, 1 save project, 2 export.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the binding tag the layout left on each view once it has been mapped.
        this.mboundView0.setTag(null);
        this.tvExport = (TextView) bindings[2];
        this.tvExport.setTag(null);
        this.tvSaveProject = (TextView) bindings[1];
        this.tvSaveProject.setTag(null);
        setRootTag(root);
        // Schedules the first full binding, so the views reflect the initial null presenter and
        // model.
        invalidateAll();
    }

    @NonNull
    public static LayoutHeaderEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through the data binding utility, which picks this class
        // from the layout id.
        return DataBindingUtil.inflate(inflater, R.layout.layout_header_edit, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutHeaderEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the resulting root directly; bind then checks the
        // root's tag.
        return bind(inflater.inflate(R.layout.layout_header_edit, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutHeaderEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderEditBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's binding tag is accepted; any other tag, or none, ends
        // in a RuntimeException.
        if ("layout/layout_header_edit_0".equals(view.getTag())) {
            return new LayoutHeaderEditBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setPresenter(@Nullable VideoEditActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // Locked so a bit set here cannot be lost between executeBindings reading the flags
            // and zeroing them.
            this.mDirtyFlags |= 1;
        }
        // 2 is this binding's id for the presenter variable, matching case 2 of setVariable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public VideoEditActivity.Presenter getPresenter() {
        return this.mPresenter;
    }

    public void setModel(@Nullable EditModel Model) {
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public EditModel getModel() {
        return this.mModel;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the flags and zeroing them in one locked step means a setter called during
            // this pass marks a fresh bit and triggers another rebind instead of being dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        VideoEditActivity.Presenter presenter = this.mPresenter;
        EditModel model = this.mModel;
        OnClickListenerImpl presenterOnClickListener = null;
        Drawable tvExportBackground = null;
        boolean modelEditModelIsZero = false;
        int modelEditModel = 0;
        int boundView0Visibility = 0;
        // Mask 5 covers a presenter change or a full rebind; with a null presenter the listener
        // stays null, and the buttons are left with no click listener.
        if ((dirtyFlags & 5) != 0 && presenter != null) {
            OnClickListenerImpl tmpPresenterOnClickAndroidViewViewOnClickListener = this.mPresenterOnClickAndroidViewViewOnClickListener;
            if (tmpPresenterOnClickAndroidViewViewOnClickListener == null) {
                tmpPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.mPresenterOnClickAndroidViewViewOnClickListener = tmpPresenterOnClickAndroidViewViewOnClickListener;
            }
            presenterOnClickListener = tmpPresenterOnClickAndroidViewViewOnClickListener.setValue(presenter);
        }
        if ((dirtyFlags & 6) != 0) {
            boolean modelEmpty = false;
            if (model != null) {
                // A null model leaves edit mode 0 and empty false, so the export button gets the
                // enabled background.
                modelEditModel = model.getEditModel();
                modelEmpty = model.isEmpty();
            }
            if ((dirtyFlags & 6) != 0) {
                if (modelEmpty) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            modelEditModelIsZero = modelEditModel == EditModel.OPT_NORMAL_MODEL;
            if (modelEmpty) {
                // An empty model only swaps export to the disabled shape; the button keeps its
                // click listener.
                tvExportBackground = getDrawableFromResource(this.tvExport, R.drawable.shape_bg_btn_disable);
            } else {
                tvExportBackground = getDrawableFromResource(this.tvExport, R.drawable.shape_bg_btn3);
            }
            if ((dirtyFlags & 6) != 0) {
                if (modelEditModelIsZero) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
        }
        // Bit 32 is set above only during a model or full rebind where the mode is not
        // OPT_NORMAL_MODEL, so the export-mode comparison counts only as a fallback after the
        // normal check fails.
        boolean modelEditModelIsEight = (dirtyFlags & 32) != 0 && modelEditModel == EditModel.OPT_EXPORT_MODEL;
        if ((dirtyFlags & 6) != 0) {
            // the header stays visible only for edit model 0 or 8
            boolean showHeader = modelEditModelIsZero ? true : modelEditModelIsEight;
            if ((dirtyFlags & 6) != 0) {
                if (showHeader) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // INVISIBLE rather than GONE keeps the header's space in the parent layout while it is
            // hidden.
            boundView0Visibility = showHeader ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 6) != 0) {
            // Visibility and background are written only when the model changed or everything is
            // rebound; a presenter-only change leaves them as they were.
            this.mboundView0.setVisibility(boundView0Visibility);
            ViewBindingAdapter.setBackground(this.tvExport, tvExportBackground);
        }
        if ((dirtyFlags & 5) != 0) {
            // Both buttons share one listener, so the presenter receives the clicked view and must
            // tell the buttons apart itself.
            this.tvExport.setOnClickListener(presenterOnClickListener);
            this.tvSaveProject.setOnClickListener(presenterOnClickListener);
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including the initial or full-rebind bit, means the views are out
            // of date.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone makes both masks in executeBindings (5
            // and 6) match.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Ids 1 and 2 are this layout's model and presenter; any other id returns false to
            // signal that the variable is not part of this layout.
            case 1:
                setModel((EditModel) variable);
                break;
            case 2:
                setPresenter((VideoEditActivity.Presenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so there is never a
        // field change to react to.
        return false;
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private VideoEditActivity.Presenter value;

        public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
            this.value = value;
            // Returning null for a null presenter lets executeBindings clear the click listeners
            // instead of installing one that would dereference null.
            return value == null ? null : this;
        }

        public void onClick(View view) {
            // Forwards the view to the presenter; the view tells which header button fired.
            this.value.onClick(view);
        }
    }
}
