/*
 * Binds the export-success screen to a VideoExportActivity.Presenter and an ExportModel. The
 * presenter handles clicks on the thumbnail, edit, share and home views, and the model's success
 * thumbnail path is loaded into the thumbnail through the app's own DataBindingUtil.loadImagePath.
 * Setters record the changed input as a bit in mDirtyFlags and request a rebind, and
 * executeBindings takes and clears the bits and redoes only the affected views. The app's
 * DataBindingUtil import shadows the platform class of that name, so the static inflate and bind
 * methods spell the platform one out in full.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.ExportModel;
import com.pelnemex.beecut.ui.activity.VideoExportActivity;
import com.pelnemex.beecut.util.DataBindingUtil;

public class LayoutExportSuccessBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Id-only views with no bound expression, placed in slots 5 to 8 after the bound views at 0 to
	 * 4.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.iv_export_success_logo, 5);
		sViewsWithIds.put(R.id.tv_export_success, 6);
		sViewsWithIds.put(R.id.tv_export_success_tip, 7);
		sViewsWithIds.put(R.id.ll_edit, 8);
	}

	@NonNull
	public final ImageView ivExportSuccessLogo;
	@NonNull
	public final ImageView ivExportThum;
	@NonNull
	public final ImageView ivToEdit;
	@NonNull
	public final ImageView ivToShare;
	@NonNull
	public final LinearLayout llEdit;
	@NonNull
	private final RelativeLayout mboundView0;
	@NonNull
	public final TextView tvExportSuccess;
	@NonNull
	public final TextView tvExportSuccessTip;
	@NonNull
	public final TextView tvToHome;
	// variables
	@Nullable
	private VideoExportActivity.Presenter mPresenter;
	@Nullable
	private ExportModel mModel;
	// listeners
	private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;

	/**
	 * The 0 given to super means no observable fields. mapBindings fills 9 slots, and bound views
	 * have their tags cleared after mapping while the four id-only views keep theirs.
	 * invalidateAll then forces a full first pass.
	 */
	public LayoutExportSuccessBinding (@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
		this.ivExportSuccessLogo = (ImageView) bindings[5];
		this.ivExportThum = (ImageView) bindings[2];
		this.ivExportThum.setTag(null);
		this.ivToEdit = (ImageView) bindings[3];
		this.ivToEdit.setTag(null);
		this.ivToShare = (ImageView) bindings[4];
		this.ivToShare.setTag(null);
		this.llEdit = (LinearLayout) bindings[8];
		this.mboundView0 = (RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.tvExportSuccess = (TextView) bindings[6];
		this.tvExportSuccessTip = (TextView) bindings[7];
		this.tvToHome = (TextView) bindings[1];
		this.tvToHome.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Setting 0x4 replaces any pending bits without loss, since 0x4 is inside both the 0x5 and 0x6
	 * masks.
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
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false for ids other than 2 and 1; a wrong type for a known id throws
	 * ClassCastException.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// variable ids: 2 = presenter, 1 = model
		boolean variableSet = true;
		if (2 == variableId) {
			setPresenter((VideoExportActivity.Presenter) variable);
		}
		else if (1 == variableId) {
			setModel((ExportModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Bit 0x1 redoes only the four click listeners on the next pass; a null presenter leaves them
	 * all without a handler.
	 */
	public void setPresenter(@Nullable VideoExportActivity.Presenter Presenter) {
		this.mPresenter = Presenter;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	@Nullable
	public VideoExportActivity.Presenter getPresenter() {
		return mPresenter;
	}
	/**
	 * Bit 0x2 redoes only the thumbnail load on the next pass, because 0x2 & 0x5 is 0.
	 */
	public void setModel(@Nullable ExportModel Model) {
		this.mModel = Model;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	@Nullable
	public ExportModel getModel() {
		return mModel;
	}

	/**
	 * No fields are observed, so a changed thumbnail path inside the model is shown only after
	 * setModel or invalidateAll.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Taking and clearing the flags together under the lock keeps bits set by a concurrent
		// setter for the following pass.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String modelSuccessThumPath = null;
		com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter presenter = mPresenter;
		com.pelnemex.beecut.model.ExportModel model = mModel;
		OnClickListenerImpl presenterOnClickAndroidViewViewOnClickListener = null;

		// Mask 0x5 is presenter or invalidate-all; the one cached listener is reused and repointed
		// by setValue.
		if ((dirtyFlags & 0x5L) != 0) {
			if (presenter != null) {
				// read presenter::onClick
				presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickAndroidViewViewOnClickListener).setValue(presenter));
			}
		}
		// With no model the path stays null, and that null is still passed to loadImagePath below.
		if ((dirtyFlags & 0x6L) != 0) {

			if (model != null) {
				// read model.successThumPath
				modelSuccessThumPath = model.getSuccessThumPath();
			}
		}
		// The thumbnail shares the same listener as the three buttons, so a tap on it also reaches
		// the presenter's onClick.
		if ((dirtyFlags & 0x5L) != 0) {

			this.ivExportThum.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.ivToEdit.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.ivToShare.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.tvToHome.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
		}
		if ((dirtyFlags & 0x6L) != 0) {

			// Runs on every model change or full invalidate, even when the path is unchanged.
			com.pelnemex.beecut.util.DataBindingUtil.loadImagePath(this.ivExportThum, modelSuccessThumPath);
		}
	}

	@NonNull
	public static LayoutExportSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// The platform DataBindingUtil is written out in full because the imported name refers to
		// the app's own class.
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static LayoutExportSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return android.databinding.DataBindingUtil.<LayoutExportSuccessBinding>inflate(inflater, R.layout.layout_export_success, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static LayoutExportSuccessBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Without a parent the layout is inflated detached and then checked and wrapped by bind.
	 */
	@NonNull
	public static LayoutExportSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return bind(inflater.inflate(R.layout.layout_export_success, null, false), bindingComponent);
	}
	@NonNull
	public static LayoutExportSuccessBinding bind(@NonNull View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	/**
	 * The root's tag must match this layout, and the constructor clears it, so the same root
	 * cannot be bound twice.
	 */
	@NonNull
	public static LayoutExportSuccessBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if (!"layout/layout_export_success_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new LayoutExportSuccessBinding(bindingComponent, view);
	}

	/**
	 * Shared by the thumbnail and three button views; each click is forwarded to the presenter
	 * with the clicked view.
	 */
	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
		private VideoExportActivity.Presenter value;
		/**
		 * Null in gives null out, so a missing presenter clears the click handlers rather than
		 * attaching a listener with nothing behind it.
		 */
		public OnClickListenerImpl setValue(VideoExportActivity.Presenter value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			// Attached only after setValue with a non-null presenter, so value is set whenever a
			// click arrives.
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
