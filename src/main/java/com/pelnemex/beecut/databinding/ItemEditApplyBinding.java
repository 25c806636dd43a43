/*
 * Binds an EditApplyItem to a LinearLayout row that holds an icon ImageView and a name TextView. A
 * binding is created through inflate or bind: bind checks the root tag and then runs the
 * constructor. The constructor maps the three views and calls invalidateAll, so the first rebind
 * pushes whatever model is set by then. setModel and invalidateAll set bits in mDirtyFlags under
 * the object lock and request a rebind. executeBindings later takes and clears those bits and, if
 * bit 0x1 or 0x2 is set, copies the icon, name and selection from the model onto the views.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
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
import com.pelnemex.beecut.model.EditApplyItem;

public class ItemEditApplyBinding extends ViewDataBinding
{

  /**
   * Passed to mapBindings as null, so no included layouts are mapped for this row.
   */
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final LinearLayout rootLayout;

  @NonNull
  private final ImageView ivIcon;

  @NonNull
  private final TextView tvName;

  @Nullable
  private EditApplyItem mModel;

  /**
   * Bit 0x1 marks a new model and bit 0x2 a full invalidation. Starting at -1 makes
   * hasPendingBindings report true before the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ItemEditApplyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root)
  {
    // The 0 tells the base class that no observable fields are tracked, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0);

    // Three slots are filled: 0 is the root layout, 1 the icon and 2 the name. Each view's tag is
    // cleared once the view is captured.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);

    ivIcon = (ImageView) bindings[1];
    ivIcon.setTag(null);

    rootLayout = (LinearLayout) bindings[0];
    rootLayout.setTag(null);

    tvName = (TextView) bindings[2];
    tvName.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // The flags are replaced with 0x2 rather than ORed. Because executeBindings tests the mask
      // 0x3, this alone forces all three view writes.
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
    // Only variable id 1 is handled, and a value that is not an EditApplyItem throws
    // ClassCastException at the cast. Any other id returns false, so the caller can tell the
    // variable was not taken.
    switch (variableId)
    {
      case 1:
        setModel((EditApplyItem) variable);
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

  public void setModel(@Nullable EditApplyItem Model)
  {
    // The field is written outside the lock. The flag bit and the requestRebind call below are
    // what make the next executeBindings read it.
    this.mModel = Model;
    synchronized (this)
    {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Nullable
  public EditApplyItem getModel()
  {
    return mModel;
  }

  @Override
  protected void executeBindings()
  {
    long dirtyFlags = 0;

    // The flags are read and cleared in one locked step. A setModel that runs during binding
    // therefore sets a fresh bit and gets its own pass instead of being lost.
    synchronized (this)
    {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    boolean modelIsSelected = false;
    String modelName = null;
    Drawable modelIcon = null;
    Drawable modelIsSelectedDrawableShapeFgThum3 = null;
    EditApplyItem model = mModel;

    if ((dirtyFlags & 0x3L) != 0)
    {


      // With a null model the icon and name stay null and selection stays false, so both views are
      // cleared and the icon gets no background.
      if (model != null)
      {
        // read model.icon
        modelIcon = model.getIcon();
        // read model.selected
        modelIsSelected = model.isSelected();
        // read model.name
        modelName = model.getName();
      }
      if ((dirtyFlags & 0x3L) != 0)
      {
        // Further down, a selected item gets shape_fg_thum3, loaded through the icon view, as its
        // icon background. An unselected one gets null, which removes a highlight set by an
        // earlier bind.
        if (modelIsSelected)
        {
          dirtyFlags |= 0x8L;
        }
        else
        {
          dirtyFlags |= 0x4L;
        }
      }


      // read model.selected ? @drawable/shape_fg_thum3 : null
      modelIsSelectedDrawableShapeFgThum3 = modelIsSelected ? ViewDataBinding.getDrawableFromResource(ivIcon, R.drawable.shape_fg_thum3) : null;
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0)
    {


      // read model.selected ? @drawable/shape_fg_thum3 : null
      ViewBindingAdapter.setBackground(this.ivIcon, modelIsSelectedDrawableShapeFgThum3);
      // read model.icon
      ImageViewBindingAdapter.setImageDrawable(this.ivIcon, modelIcon);
      // read model.name
      TextViewBindingAdapter.setText(this.tvName, modelName);
    }
  }

  @NonNull
  public static ItemEditApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot)
  {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent)
  {
    return DataBindingUtil
        .<ItemEditApplyBinding>inflate(inflater, R.layout.item_edit_apply, root, attachToRoot,
            bindingComponent);
  }

  @NonNull
  public static ItemEditApplyBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent)
  {
    // Inflates with no parent and without attaching, then goes through bind so the tag check still
    // applies.
    return bind(inflater.inflate(R.layout.item_edit_apply, null, false), bindingComponent);
  }

  @NonNull
  public static ItemEditApplyBinding bind(@NonNull View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditApplyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent)
  {
    // A view without this layout tag is rejected with a RuntimeException instead of being bound to
    // the wrong fields.
    if (!"layout/item_edit_apply_0".equals(view.getTag()))
    {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemEditApplyBinding(bindingComponent, view);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // No observable fields are registered, so every field change notification is ignored.
    switch (localFieldId)
    {
      default:
        return false;
    }
  }
}
