/*
 * Binds the sort panel of the video editor to an EditModel and a VideoEditActivity Presenter. The
 * panel is a root LinearLayout holding a cancel image, a confirm text and a RecyclerView. Each
 * setter records its variable as a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits, then updates only the views they affect: the presenter bit drives
 * the click listeners, and the model bit drives whether the root is shown. The static inflate and
 * bind methods build instances, and bind rejects a view whose tag does not name this layout.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter;

public class LayoutEditSortBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView goes in slot 3, so the constructor can read it from bindings[3] without
        // clearing a tag.
        sViewsWithIds.put(R.id.rv_materials_order, 3);
    }

    /**
     * Bit layout: 0x1 means the presenter changed, 0x2 means the model changed and 0x4 means
     * invalidate all. The starting value of -1 is replaced by the constructor's invalidateAll
     * call.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView ivOrderCancel;
    @Nullable
    private EditModel mModel;
    @Nullable
    private Presenter mPresenter;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvMaterialsOrder;
    @NonNull
    public final TextView tvOrderSure;
    /**
     * Created on first use and then reused, so a presenter change rebinds the same listener
     * object.
     */
    private OnClickListenerImpl mPresenterOnClickListener;

    public LayoutEditSortBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the cancel image, 2 the confirm text and 3 the
        // RecyclerView. Slots 0 to 2 are found by their binding tags, which are cleared just
        // after.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivOrderCancel = (ImageView) bindings[1];
        this.ivOrderCancel.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvMaterialsOrder = (RecyclerView) bindings[3];
        this.tvOrderSure = (TextView) bindings[2];
        this.tvOrderSure.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings sets both the listeners and the
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x4 lies in both masks, 0x5 and 0x6, so the next pass
            // reapplies every binding.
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
            setModel((EditModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the model or presenter is observed, so only the setters and invalidateAll
        // make this binding dirty.
        return false;
    }

    public void setPresenter(@Nullable Presenter presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells listeners about the variable change, and requestRebind
        // schedules executeBindings to apply it.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the same lock the setters use. A setter that runs
            // during the pass then sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Presenter presenter = mPresenter;
        final EditModel model = mModel;
        int modelEditModel = 0;
        OnClickListenerImpl presenterClickListener = null;
        int modelEditModelViewVISIBLEViewGONE = 0;

        // 0x5 is the presenter bit or the invalidate bit.
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null presenter, presenterClickListener stays null and the views below lose
            // their click listeners.
            if (presenter != null) {
                // read presenter::onClick
                if (this.mPresenterOnClickListener == null) {
                    this.mPresenterOnClickListener = new OnClickListenerImpl();
                }
                presenterClickListener = this.mPresenterOnClickListener.setValue(presenter);
            }
        }
        // 0x6 is the model bit or the invalidate bit. With a null model, modelEditModel stays 0
        // and goes through the same comparison.
        if ((dirtyFlags & 0x6L) != 0) {


            if (model != null) {
                // read model.editModel
                modelEditModel = model.getEditModel();
            }


            // edit mode 4 is the sort mode
            boolean isSortMode = modelEditModel == EditModel.OPT_ORDER_MODEL;


            if((dirtyFlags & 0x6L) != 0) {
                if(isSortMode) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // For example, a mode equal to OPT_ORDER_MODEL gives VISIBLE. Any other mode gives
                // GONE, which also removes the panel from layout.
                modelEditModelViewVISIBLEViewGONE = isSortMode ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // One listener serves all three views, and each click passes its own view to
            // Presenter.onClick.
            this.ivOrderCancel.setOnClickListener(presenterClickListener);
            this.rootLayout.setOnClickListener(presenterClickListener);
            this.tvOrderSure.setOnClickListener(presenterClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rootLayout.setVisibility(modelEditModelViewVISIBLEViewGONE);
        }
    }

    @NonNull
    public static LayoutEditSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflate overloads without a component argument fall back to DataBindingUtil's
        // default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_edit_sort, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutEditSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.layout_edit_sort, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutEditSortBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutEditSortBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag written for this layout must match exactly. Otherwise the view belongs to
        // another layout and the slot casts would not fit.
        if (!"layout/layout_edit_sort_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutEditSortBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks to the Presenter it holds, which is set through setValue.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private Presenter value;
        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            // Returns null for a null presenter, so the caller passes null to setOnClickListener
            // instead of this object.
            return value == null ? null : this;
        }
                @Override
        public void onClick(android.view.View view) {
                        this.value.onClick(view); 
        }
    }
}
