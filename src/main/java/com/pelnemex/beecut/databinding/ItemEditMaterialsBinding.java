/*
 * Binds an EditMaterialItem to a RelativeLayout row with a thumbnail, a duration label, a
 * transition icon, an order number and a delete icon. mapBindings finds five views by binding tag
 * and the delete icon by its id. The delete icon is exposed as a public field, but executeBindings
 * never writes to it. setModel or invalidateAll mark mDirtyFlags under the lock and request a
 * rebind. executeBindings then reads every model property in one pass, derives visibility, text
 * and drawables, and writes them to the views. The thumbnail image is handed to the project's
 * DataBindingUtil.loadImagePath together with the whole model.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.DataBindingUtil;

public class ItemEditMaterialsBinding extends ViewDataBinding
{

  private static final IncludedLayouts sIncludes = null;

  /**
   * Maps R.id.iv_delete to slot 5, the only view here that is located by id rather than by binding
   * tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static
  {
    sViewsWithIds.put(R.id.iv_delete, 5);
  }

  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivThum;

  @NonNull
  public final ImageView ivTransition;

  @NonNull
  private final TextView tvDuration;

  @NonNull
  public final TextView tvOrder;

  @Nullable
  private EditMaterialItem mModel;

  /**
   * Bit 0x1 marks a new model and bit 0x2 a full invalidation. The initial -1 keeps
   * hasPendingBindings true until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ItemEditMaterialsBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root)
  {
    super(bindingComponent, root, 0);

    // Six slots are filled: 0 root, 1 thumbnail, 2 duration, 3 transition icon, 4 order text and 5
    // delete icon.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);

    // Its tag is not cleared, unlike the views that mapBindings reached through their binding
    // tags.
    ivDelete = (ImageView) bindings[5];

    ivThum = (ImageView) bindings[1];
    ivThum.setTag(null);

    ivTransition = (ImageView) bindings[3];
    ivTransition.setTag(null);

    rootLayout = (RelativeLayout) bindings[0];
    rootLayout.setTag(null);

    tvDuration = (TextView) bindings[2];
    tvDuration.setTag(null);

    tvOrder = (TextView) bindings[4];
    tvOrder.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // Setting the flags to 0x2 satisfies the 0x3 mask in executeBindings, so every bound view is
      // rewritten on the next pass.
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
    // Id 1 is the only variable. A value of any other type than EditMaterialItem fails the cast,
    // and other ids return false.
    switch (variableId)
    {
      case 1:
        setModel((EditMaterialItem) variable);
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

  public void setModel(@Nullable EditMaterialItem Model)
  {
    this.mModel = Model;
    synchronized (this)
    {
      // Bit 0x1 is ORed in so that a pending invalidation bit is kept. Either bit makes the next
      // executeBindings rewrite all views.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Nullable
  public EditMaterialItem getModel()
  {
    return mModel;
  }

  @Override
  protected void executeBindings()
  {
    long dirtyFlags = 0;

    synchronized (this)
    {
      // The flags are taken and reset under the lock, so changes made while binding are queued for
      // a later pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    boolean modelLast = false;
    int modelFileType = 0;
    int modelTransition = 0;
    int modelOrdinal = 0;
    boolean modelSelected = false;
    String modelDuration = null;
    int modelLastViewINVISIBLEViewVISIBLE = 0;
    boolean modelFileTypeInt1 = false;
    boolean modelTransitionInt0 = false;
    String modelOrdinalString = null;
    Drawable modelSelectedDrawableShapeFgThum3 = null;
    int modelFileTypeInt1ViewINVISIBLEViewVISIBLE = 0;
    Drawable modelTransitionInt0DrawableImgTrans = null;
    EditMaterialItem model = mModel;

    if ((dirtyFlags & 0x3L) != 0)
    {


      // A null model leaves last and selected false, fileType, transition and ordinal at 0, and
      // duration null. The transition icon then shows img_trans_none and stays visible, and the
      // order text reads 0.
      if (model != null)
      {
        // read model.last
        modelLast = model.isLast();
        // read model.fileType
        modelFileType = model.getFileType();
        // read model.transition
        modelTransition = model.getTransition();
        // read model.ordinal
        modelOrdinal = model.getOrdinal();
        // read model.selected
        modelSelected = model.isSelected();
        // read model.duration
        modelDuration = model.getDuration();
      }
      // Further down, the last item gets INVISIBLE for its transition icon, which keeps the icon's
      // space in the layout, while others get VISIBLE. An ordinal of 3 becomes the text "3" with
      // no offset.
      if ((dirtyFlags & 0x3L) != 0)
      {
        if (modelLast)
        {
          dirtyFlags |= 0x8L;
        }
        else
        {
          dirtyFlags |= 0x4L;
        }
      }
      // Further down, a selected item gets shape_fg_thum3, loaded through the thumbnail view, as
      // the thumbnail background. Otherwise the background is null, which clears an earlier
      // highlight.
      if ((dirtyFlags & 0x3L) != 0)
      {
        if (modelSelected)
        {
          dirtyFlags |= 0x200L;
        }
        else
        {
          dirtyFlags |= 0x100L;
        }
      }


      // read model.last ? View.INVISIBLE : View.VISIBLE
      modelLastViewINVISIBLEViewVISIBLE = (modelLast) ? (View.INVISIBLE) : (View.VISIBLE);
      // read model.fileType == 1
      modelFileTypeInt1 = (modelFileType) == (Constant.FileType.PIC_TYPE);
      // read model.transition == 0
      modelTransitionInt0 = (modelTransition) == (0);
      // read String.valueOf(model.ordinal)
      modelOrdinalString = String.valueOf(modelOrdinal);
      // read model.selected ? @drawable/shape_fg_thum3 : null
      modelSelectedDrawableShapeFgThum3 = modelSelected ? ViewDataBinding.getDrawableFromResource(ivThum, R.drawable.shape_fg_thum3) : null;
      if ((dirtyFlags & 0x3L) != 0)
      {
        if (modelFileTypeInt1)
        {
          dirtyFlags |= 0x20L;
        }
        else
        {
          dirtyFlags |= 0x10L;
        }
      }
      // Further down, only a fileType equal to Constant.FileType.PIC_TYPE hides the duration
      // label, using INVISIBLE. A transition of 0 picks img_trans_none, and any other value,
      // negative ones included, picks img_trans_added.
      if ((dirtyFlags & 0x3L) != 0)
      {
        if (modelTransitionInt0)
        {
          dirtyFlags |= 0x80L;
        }
        else
        {
          dirtyFlags |= 0x40L;
        }
      }


      // read model.fileType == 1 ? View.INVISIBLE : View.VISIBLE
      modelFileTypeInt1ViewINVISIBLEViewVISIBLE = (modelFileTypeInt1) ? (View.INVISIBLE) : (View.VISIBLE);
      // read model.transition == 0 ? @drawable/img_trans_none : @drawable/img_trans_added
      modelTransitionInt0DrawableImgTrans = (modelTransitionInt0) ? (ViewDataBinding.getDrawableFromResource(ivTransition, R.drawable.img_trans_none)) : (ViewDataBinding.getDrawableFromResource(ivTransition, R.drawable.img_trans_added));
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0)
    {


      // read model.selected ? @drawable/shape_fg_thum3 : null
      ViewBindingAdapter.setBackground(this.ivThum, modelSelectedDrawableShapeFgThum3);
      // The whole model, which may be null, is passed instead of a path, so what is shown depends
      // on how loadImagePath reads the item. The background is set before this call.
      DataBindingUtil.loadImagePath(this.ivThum, model);
      // read model.transition == 0 ? @drawable/img_trans_none : @drawable/img_trans_added
      ImageViewBindingAdapter.setImageDrawable(this.ivTransition, modelTransitionInt0DrawableImgTrans);
      // read model.last ? View.INVISIBLE : View.VISIBLE
      this.ivTransition.setVisibility(modelLastViewINVISIBLEViewVISIBLE);
      // read model.duration
      TextViewBindingAdapter.setText(this.tvDuration, modelDuration);
      // read model.fileType == 1 ? View.INVISIBLE : View.VISIBLE
      this.tvDuration.setVisibility(modelFileTypeInt1ViewINVISIBLEViewVISIBLE);
      // read String.valueOf(model.ordinal)
      TextViewBindingAdapter.setText(this.tvOrder, modelOrdinalString);
    }
  }

  @NonNull
  public static ItemEditMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot)
  {
    // Refers to the framework DataBindingUtil by its full name because the imported
    // DataBindingUtil is the project's own helper class.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent)
  {
    return android.databinding.DataBindingUtil
        .<ItemEditMaterialsBinding>inflate(inflater, R.layout.item_edit_materials, root, attachToRoot,
            bindingComponent);
  }

  @NonNull
  public static ItemEditMaterialsBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent)
  {
    // Inflates without a parent, then reuses bind so the layout tag check is not skipped.
    return bind(inflater.inflate(R.layout.item_edit_materials, null, false), bindingComponent);
  }

  @NonNull
  public static ItemEditMaterialsBinding bind(@NonNull View view)
  {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEditMaterialsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent)
  {
    // A view not inflated with this layout tag throws a RuntimeException rather than mapping wrong
    // views into the slots.
    if (!"layout/item_edit_materials_0".equals(view.getTag()))
    {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemEditMaterialsBinding(bindingComponent, view);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // Nothing is observed field by field, so every notification returns false and causes no
    // rebind.
    switch (localFieldId)
    {
      default:
        return false;
    }
  }
}
