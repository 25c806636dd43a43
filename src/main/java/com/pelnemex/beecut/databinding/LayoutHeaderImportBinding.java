/*
 * Binds the import-screen header (a root RelativeLayout with cancel, title, directory name, arrow
 * image and next views) to a VideoImportActivity.Presenter and an ImportModel through the Android
 * data binding library. Each setter stores its variable, sets its bit in mDirtyFlags (1 presenter,
 * 2 model, 4 everything) and requests a rebind. executeBindings takes and clears those bits and
 * applies only what they cover. The presenter handles clicks on cancel, title and next, while the
 * model supplies the directory text, the arrow's rotation, and whether next is coloured and
 * clickable. Inflation uses the library's DataBindingUtil by its full name, while the imported
 * DataBindingUtil of this app supplies the text colour setter.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.ImportModel;
import com.pelnemex.beecut.ui.activity.VideoImportActivity;
import com.pelnemex.beecut.util.DataBindingUtil;

/**
 * 文件导入头部
 */
public class LayoutHeaderImportBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvNext;
    @NonNull
    public final LinearLayout tvTitle;
    @Nullable
    private VideoImportActivity.Presenter mPresenter;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    @Nullable
    private ImportModel mModel;
    /**
     * A single listener kept across rebinds; each pass only points it at the current presenter.
     */
    private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;
    /**
     * All bits stay set until invalidateAll in the constructor replaces them with the full-rebind
     * bit 4.
     */
    private long mDirtyFlags = -1;

    public LayoutHeaderImportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six tagged views map by binding index: 0 root, 1 cancel, 2 title, 3 directory text, 4
        // arrow image, 5 next.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvCancel = (TextView) bindings[1];
        this.tvCancel.setTag(null);
        this.tvNext = (TextView) bindings[5];
        this.tvNext.setTag(null);
        this.tvTitle = (LinearLayout) bindings[2];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Queues the first full rebind, which with null variables leaves no listeners and shows
        // next greyed out and not clickable.
        invalidateAll();
    }

    @NonNull
    public static LayoutHeaderImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_header_import, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutHeaderImportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks the root's tag before wrapping it.
        return bind(inflater.inflate(R.layout.layout_header_import, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutHeaderImportBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderImportBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag, including an untagged one, makes bind throw a
        // RuntimeException.
        if ("layout/layout_header_import_0".equals(view.getTag())) {
            return new LayoutHeaderImportBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setPresenter(@Nullable VideoImportActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // Locked so a bit set here cannot be lost against executeBindings reading and zeroing
            // the same field.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public VideoImportActivity.Presenter getPresenter() {
        return this.mPresenter;
    }

    public void setModel(@Nullable ImportModel Model) {
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // 1 is the model's variable id, matching case 1 of setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ImportModel getModel() {
        return this.mModel;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking the bits and clearing them in one locked step lets a setter called during
            // this pass schedule another rebind instead of being lost.
            this.mDirtyFlags = 0;
        }
        VideoImportActivity.Presenter presenter = this.mPresenter;
        ImportModel model = this.mModel;
        OnClickListenerImpl presenterOnClickListener = null;
        boolean modelSelect = false;
        String modelDirectory = null;
        int tvNextTextColor = 0;
        int boundView4Rotation = 0;
        // Mask 7 opens this block on any change, because the binding of next at the end needs both
        // the listener and modelSelect even when only the presenter changed.
        if ((dirtyFlags & 7) != 0) {
            if (presenter != null) {
                OnClickListenerImpl tmpPresenterOnClickAndroidViewViewOnClickListener = this.mPresenterOnClickAndroidViewViewOnClickListener;
                if (tmpPresenterOnClickAndroidViewViewOnClickListener == null) {
                    tmpPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    this.mPresenterOnClickAndroidViewViewOnClickListener = tmpPresenterOnClickAndroidViewViewOnClickListener;
                }
                presenterOnClickListener = tmpPresenterOnClickAndroidViewViewOnClickListener.setValue(presenter);
            }
            if (model != null) {
                // A null model reads as not selected, which gives next the disabled colour and
                // makes it not clickable.
                modelSelect = model.isSelect();
            }
            if ((dirtyFlags & 6) != 0) {
                if (modelSelect) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // Only a model change or a full rebind (mask 6) computes the colour; a presenter-only
            // pass leaves it 0 but also skips writing it below.
            if ((dirtyFlags & 6) != 0) {
                if (modelSelect) {
                    tvNextTextColor = getColorFromResource(this.tvNext, R.color.colorAccent);
                } else {
                    tvNextTextColor = getColorFromResource(this.tvNext, R.color.textColorDisable);
                }
            }
            if ((dirtyFlags & 6) != 0) {
                boolean modelOpenDirectory;
                // Without a model the directory text is set to null and the arrow stays at 0
                // degrees.
                if (model != null) {
                    modelDirectory = model.getDirectory();
                    modelOpenDirectory = model.isOpenDirectory();
                } else {
                    modelOpenDirectory = false;
                    modelDirectory = null;
                }
                if ((dirtyFlags & 6) != 0) {
                    if (modelOpenDirectory) {
                        dirtyFlags |= 16;
                    } else {
                        dirtyFlags |= 8;
                    }
                }
                // the indicator is turned upside down while the directory list is open
                boundView4Rotation = modelOpenDirectory ? 180 : 0;
            }
        }
        if ((6 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, modelDirectory);
            DataBindingUtil.setTextColor(this.tvNext, tvNextTextColor);
            // setRotation exists only from API 11 (HONEYCOMB), so on older platforms the arrow is
            // never rotated.
            if (getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.mboundView4.setRotation(boundView4Rotation);
            }
        }
        // Mask 5 rewires cancel and title only when the presenter changed or everything is
        // rebound; a null presenter removes their listeners.
        if ((5 & dirtyFlags) != 0) {
            this.tvCancel.setOnClickListener(presenterOnClickListener);
            this.tvTitle.setOnClickListener(presenterOnClickListener);
        }
        if ((dirtyFlags & 7) != 0) {
            // The adapter sets the listener and then applies clickable from modelSelect, so next
            // ignores taps until the model is selected. The order matters, because setting a
            // listener makes a view clickable again.
            ViewBindingAdapter.setOnClick(this.tvNext, presenterOnClickListener, modelSelect);
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left means a pending change, including the initial bit 4 from the
            // constructor.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone satisfies masks 5, 6 and 7, so every part of executeBindings runs.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Ids 1 and 2 are the model and the presenter; other ids return false to say the
            // variable does not belong to this layout.
            case 1:
                setModel((ImportModel) variable);
                break;
            case 2:
                setPresenter((VideoImportActivity.Presenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (0 is passed to the super constructor), so there is
        // never a field change here.
        return false;
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private VideoImportActivity.Presenter value;

        public OnClickListenerImpl setValue(VideoImportActivity.Presenter value) {
            this.value = value;
            // A null presenter yields a null listener, so executeBindings detaches the clicks
            // instead of wiring a forwarder with no target.
            return value == null ? null : this;
        }

        public void onClick(View view) {
            // Every bound view shares this forwarder; the presenter gets the clicked view to tell
            // cancel, title and next apart.
            this.value.onClick(view);
        }
    }
}
