/*
 * Binds an EditSortItem to a FrameLayout cell with a thumbnail, a duration label and an order
 * number. The usual flow is inflate or bind, then setModel, which sets bit 0x1 in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the flags and, when bit 0x1 or 0x2 is set,
 * does four things. It loads the thumbnail from the item's path, writes the duration and the
 * order, and shows the order only while the item is being dragged.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditSortItem;
import com.pelnemex.beecut.util.DataBindingUtil;

public class ItemEditSortBinding extends ViewDataBinding
{

  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final FrameLayout rootLayout;

  @NonNull
  public final ImageView ivThum;

  @NonNull
  private final TextView tvDuration;

  @NonNull
  private final TextView tvOrder;

  @Nullable
  private EditSortItem mModel;

  /**
   * Bit 0x1 means a new model and bit 0x2 a full invalidation. The initial -1 reports pending
   * bindings until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ItemEditSortBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root)
  {
    super(bindingComponent, root, 0);

    // Four slots are filled: 0 is the root layout, 1 the thumbnail, 2 the duration and 3 the order
    // text.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

    ivThum = (ImageView) bindings[1];
    ivThum.setTag(null);

    rootLayout = (FrameLayout) bindings[0];
    rootLayout.setTag(null);

    tvDuration = (TextView) bindings[2];
    tvDuration.setTag(null);

    tvOrder = (TextView) bindings[3];
    tvOrder.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // Overwriting the flags with 0x2 is enough to pass the 0x3 test, so all four view writes run
      // on the next pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (mDirtyFlags != 0)
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)
  {
    boolean result = true;
    // Only id 1 maps to the model. A wrong type fails the EditSortItem cast, and unknown ids
    // return false.
    switch (variableId)
    {
      case 1:
        setModel((EditSortItem) variable);
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

  public void setModel(@Nullable EditSortItem Model)
  {
    // Assigned before the lock. The bit set below and requestRebind are what get the new item onto
    // the views.
    this.mModel = Model;
    synchronized (this)
    {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Nullable
  public EditSortItem getModel()
  {
    return mModel;
  }

  @Override
  protected void executeBindings()
  {
    long dirtyFlags = 0;

    // The flags are snapshotted and cleared atomically, so a setModel arriving mid-bind triggers a
    // later pass.
    synchronized (this)
    {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String modelOrdinalString = null;
    String modelDuration = null;
    int modelOrdinal = 0;
    String modelThumPath = null;
    boolean modelDragging = false;
    EditSortItem model = mModel;

    // Unlike the materials row, loadImagePath receives only the thumbnail path string. With a null
    // model that path is null.
    if ((dirtyFlags & 0x3L) != 0)
    {


      // With a null model the ordinal is 0, giving the text "0", and the duration is null.
      // dragging stays false, so the order text is hidden anyway.
      if (model != null)
      {
        // read model.ordinal
        modelOrdinal = model.getOrdinal();
        // read model.duration
        modelDuration = model.getDuration();
        // read model.thumPath
        modelThumPath = model.getThumPath();
        // read model.dragging
        modelDragging = model.isDragging();
      }
      // read String.valueOf(model.ordinal)
      modelOrdinalString = String.valueOf(modelOrdinal);
      // Further down, dragging shows the order text, and otherwise GONE removes it from the layout
      // entirely. For example, ordinal 2 while dragging shows "2".
      if ((dirtyFlags & 0x3L) != 0)
      {
        if (modelDragging)
        {
          dirtyFlags |= 0x8L;
        }
        else
        {
          dirtyFlags |= 0x4L;
        }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0)
    {


      // read model.getThumPath()
      DataBindingUtil.loadImagePath(this.ivThum, modelThumPath);
      // read model.duration
      TextViewBindingAdapter.setText(this.tvDuration, modelDuration);
      // read String.valueOf(model.ordinal)
      TextViewBindingAdapter.setText(this.tvOrder, modelOrdinalString);
      // read model.dragging ? View.VISIBLE : View.GONE
      this.tvOrder.setVisibility((modelDragging) ? (View.VISIBLE) : (View.GONE));
    }
  }

  @NonNull
  public static ItemEditSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot)
  {
    // Uses the framework DataBindingUtil by its full name, since the imported name refers to the
    // project's helper that provides loadImagePath.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent)
  {
    return android.databinding.DataBindingUtil
        .<ItemEditSortBinding>inflate(inflater, R.layout.item_edit_sort, root, attachToRoot,
            bindingComponent);
  }

  @NonNull
  public static ItemEditSortBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent)
  {
    // The view is inflated detached from any parent and then validated and wrapped by bind.
    return bind(inflater.inflate(R.layout.item_edit_sort, null, false), bindingComponent);
  }

  @NonNull
  public static ItemEditSortBinding bind(@NonNull View view)
  {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditSortBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent)
  {
    // Only a root tagged with this layout's tag can be wrapped. Any other view throws a
    // RuntimeException that names the tag it found.
    if (!"layout/item_edit_sort_0".equals(view.getTag()))
    {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemEditSortBinding(bindingComponent, view);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // There are no observed fields, so field change callbacks never request a rebind.
    switch (localFieldId)
    {
      default:
        return false;
    }
  }
}
