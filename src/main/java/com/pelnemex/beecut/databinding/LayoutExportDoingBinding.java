/*
 * Binds the export progress panel to an ExportModel and a VideoExportActivity Presenter. The panel
 * shows a cancel text, a progress text and an exporting image. The setters set the presenter bit
 * (0x1) or the model bit (0x2) in mDirtyFlags and request a rebind. executeBindings then puts the
 * presenter's listener on the cancel text and formats the model's progress into the progress text
 * through the app's DataBindingUtil.setTextForProgress. The image is only exposed as a field, and
 * no binding here changes it.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.ExportModel;
import com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter;
import com.pelnemex.beecut.util.DataBindingUtil;

public class LayoutExportDoingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No layouts are included.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The exporting image is found by id in slot 3, so its tag is not cleared.
        sViewsWithIds.put(R.id.iv_exporting, 3);
    }

    /**
     * Bit layout: 0x1 means the presenter changed, 0x2 the model changed and 0x4 invalidate all.
     * The -1 start is replaced by the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView ivExporting;
    @Nullable
    private ExportModel mModel;
    @Nullable
    private Presenter mPresenter;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvProgress;
    private OnClickListenerImpl mPresenterOnClickListener;

    public LayoutExportDoingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 is the root, 1 the cancel text, 2 the progress text and 3 the image. The three
        // views found by tag have their tags cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivExporting = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[1];
        this.tvCancel.setTag(null);
        this.tvProgress = (TextView) bindings[2];
        this.tvProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both masks, 0x5 and 0x6, so the next pass sets both the listener and the
            // progress text.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
            setModel((ExportModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observer is registered on the model. The progress text refreshes when setModel or
        // invalidateAll marks it dirty, not when the model's progress changes by itself.
        return false;
    }

    public void setPresenter(@Nullable Presenter presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the presenter variable as changed, and requestRebind schedules the pass that
        // applies it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    public void setModel(@Nullable ExportModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Reports the model variable as changed, and requestRebind schedules the pass that applies
        // it.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ExportModel getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the setters' lock, so a change made during the
            // pass triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Presenter presenter = mPresenter;
        final ExportModel model = mModel;
        // Stays 0.0F for a null model, so setTextForProgress is then called with zero.
        float modelProgress = 0.0F;
        OnClickListenerImpl presenterClickListener = null;

        // 0x5 is the presenter bit or the invalidate bit.
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null presenter, the listener stays null and the cancel text loses its click
            // listener.
            if (presenter != null) {
                // read presenter::onClick
                if (this.mPresenterOnClickListener == null) {
                    this.mPresenterOnClickListener = new OnClickListenerImpl();
                }
                presenterClickListener = this.mPresenterOnClickListener.setValue(presenter);
            }
        }
        // 0x6 is the model bit or the invalidate bit.
        if ((dirtyFlags & 0x6L) != 0) {


            if (model != null) {
                // read model.progress
                modelProgress = model.getProgress();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.tvCancel.setOnClickListener(presenterClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The fully qualified name points to the app's util class, which turns the float into
            // the text shown.
            com.pelnemex.beecut.util.DataBindingUtil.setTextForProgress(this.tvProgress, modelProgress);
        }
    }

    @NonNull
    public static LayoutExportDoingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The library class is written out in full because the imported name DataBindingUtil
        // refers to the app's util class.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutExportDoingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_export_doing, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutExportDoingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutExportDoingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.layout_export_doing, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutExportDoingBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutExportDoingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout exactly before the constructor casts its slots.
        if (!"layout/layout_export_doing_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutExportDoingBinding(bindingComponent, view);
    }

    /**
     * Forwards a click on the cancel text to the Presenter it holds.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            // Returns null for a null presenter, so setOnClickListener gets null instead of this
            // object.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
}
