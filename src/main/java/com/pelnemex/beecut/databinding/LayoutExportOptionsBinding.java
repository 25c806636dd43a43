/*
 * Binds a panel of three export text views to a VideoEditActivity.Presenter and an EditModel. The
 * presenter handles clicks on all three views. The whole panel is visible only while the model's
 * edit mode equals EditModel.OPT_EXPORT_MODEL. Setters mark the changed input with a bit in
 * mDirtyFlags and request a rebind, and executeBindings takes and clears the bits and reapplies
 * only the matching parts. The static inflate and bind methods create instances after checking the
 * root's layout tag.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.ui.activity.VideoEditActivity;

public class LayoutExportOptionsBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * No id-only views exist here; all four entries in the bindings array are bound views found
	 * through their binding tags.
	 */
	private static final SparseIntArray sViewsWithIds = null;

	@NonNull
	private final LinearLayout mboundView0;
	@NonNull
	public final TextView tvExportFast;
	@NonNull
	public final TextView tvExportNormal;
	@NonNull
	public final TextView tvExportSlow;
	// variables
	@Nullable
	private VideoEditActivity.Presenter mPresenter;
	@Nullable
	private EditModel mModel;
	// listeners
	private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;

	/**
	 * The array holds 4 views: the root at 0 and the three text views at 1 to 3. Each has its tag
	 * cleared once mapped, and invalidateAll schedules a full first pass.
	 */
	public LayoutExportOptionsBinding (@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
		this.mboundView0 = (LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.tvExportFast = (TextView) bindings[1];
		this.tvExportFast.setTag(null);
		this.tvExportNormal = (TextView) bindings[2];
		this.tvExportNormal.setTag(null);
		this.tvExportSlow = (TextView) bindings[3];
		this.tvExportSlow.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Overwriting the flags with 0x4 loses nothing, since both masks in executeBindings include
	 * 0x4, so the listeners and the visibility are all redone.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Any set bit counts as pending, including the all-ones start value.
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ids other than 2 and 1 return false; a value of the wrong type for a known id throws
	 * ClassCastException at the cast.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// variable ids: 2 = presenter, 1 = model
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

	/**
	 * Bit 0x1 makes the next pass update only the three listeners, since 0x1 & 0x6 is 0.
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
	 * Bit 0x2 makes the next pass recompute only the panel visibility.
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

	/**
	 * Nothing inside EditModel is observed, so a new edit mode reaches the view only when setModel
	 * or invalidateAll runs again.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The flags are taken and cleared in one locked step, so a setter racing this pass sets a
		// fresh bit instead of being dropped.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		com.pelnemex.beecut.ui.activity.VideoEditActivity.Presenter presenter = mPresenter;
		com.pelnemex.beecut.model.EditModel model = mModel;
		int modelEditModelInt8ViewVISIBLEViewGONE = 0;
		int modelEditModel = 0;
		boolean modelEditModelInt8 = false;
		OnClickListenerImpl presenterOnClickAndroidViewViewOnClickListener = null;

		// The cached listener is created on first use and reused; setValue points it at the
		// current presenter.
		if ((dirtyFlags & 0x5L) != 0) {
			if (presenter != null) {
				// read presenter::onClick
				presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickAndroidViewViewOnClickListener).setValue(presenter));
			}
		}
		// With no model the edit mode stays 0 and is still compared with OPT_EXPORT_MODEL. A mode
		// equal to that constant yields VISIBLE, and any other value yields GONE.
		if ((dirtyFlags & 0x6L) != 0) {


			if (model != null) {
				// read model.editModel
				modelEditModel = model.getEditModel();
			}


				// read model.editModel == 8
				modelEditModelInt8 = (modelEditModel == EditModel.OPT_EXPORT_MODEL);
			if((dirtyFlags & 0x6L) != 0) {
				if(modelEditModelInt8) {
						dirtyFlags |= 0x10L;
				}
				else {
						dirtyFlags |= 0x8L;
				}
			}


				// read model.editModel == 8 ? View.VISIBLE : View.GONE
				modelEditModelInt8ViewVISIBLEViewGONE = ((modelEditModelInt8) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}
		// If presenter is null the local listener is null, so the three views lose their click
		// handlers.
		if ((dirtyFlags & 0x5L) != 0) {

			this.tvExportFast.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.tvExportNormal.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.tvExportSlow.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
		}
		// Visibility goes on the root view, so GONE hides the three options together and frees
		// their space.
		if ((dirtyFlags & 0x6L) != 0) {

			this.mboundView0.setVisibility(modelEditModelInt8ViewVISIBLEViewGONE);
		}
	}

	/**
	 * With a parent, the platform DataBindingUtil inflates and binds in one call and attaches only
	 * if attachToRoot is true.
	 */
	@NonNull
	public static LayoutExportOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static LayoutExportOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return DataBindingUtil.<LayoutExportOptionsBinding>inflate(inflater, R.layout.layout_export_options, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static LayoutExportOptionsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Without a parent the layout is inflated detached and checked by bind.
	 */
	@NonNull
	public static LayoutExportOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return bind(inflater.inflate(R.layout.layout_export_options, null, false), bindingComponent);
	}
	@NonNull
	public static LayoutExportOptionsBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * The constructor clears the root's layout tag, so a second bind of the same view throws here.
	 */
	@NonNull
	public static LayoutExportOptionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if (!"layout/layout_export_options_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new LayoutExportOptionsBinding(bindingComponent, view);
	}

	/**
	 * One listener serves all three text views and forwards the clicked view to the presenter's
	 * onClick.
	 */
	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
		private VideoEditActivity.Presenter value;
		/**
		 * A null presenter yields null, which callers can pass straight to setOnClickListener.
		 */
		public OnClickListenerImpl setValue(VideoEditActivity.Presenter value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			// Only reached after setValue with a non-null presenter, because executeBindings
			// attaches the listener only in that case.
			this.value.onClick(arg0); 
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): presenter
		flag 1 (0x2L): model
		flag 2 (0x4L): null
	flag mapping end*/
}
