/*
 * Binds the export-failure screen's views to a VideoExportActivity.Presenter and an ExportModel.
 * The presenter becomes the click handler of the edit, retry and cancel views, and the model's
 * fail code is formatted into the progress text. Each setter records which input changed as a bit
 * in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * touches only the views whose inputs changed. Instances come from the static inflate and bind
 * methods, which check the root's layout tag before the constructor maps views by index.
 */
package com.pelnemex.beecut.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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

public class LayoutExportFailBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Views that have an id but no bound expression, mapped to their slots in the bindings array;
	 * slots 5 to 7 follow the bound views at 0 to 4.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.iv_export_fail, 5);
		sViewsWithIds.put(R.id.tv_fail_tip, 6);
		sViewsWithIds.put(R.id.ll_edit, 7);
	}

	@NonNull
	public final ImageView ivExportFail;
	@NonNull
	public final ImageView ivToEdit;
	@NonNull
	public final ImageView ivToRetry;
	@NonNull
	public final LinearLayout llEdit;
	@NonNull
	private final RelativeLayout mboundView0;
	@NonNull
	public final TextView tvCancel;
	@NonNull
	public final TextView tvFailTip;
	@NonNull
	public final TextView tvProgress;
	// variables
	@Nullable
	private VideoExportActivity.Presenter mPresenter;
	@Nullable
	private ExportModel mModel;
	// listeners
	private OnClickListenerImpl mPresenterOnClickAndroidViewViewOnClickListener;

	/**
	 * The 0 passed to super means no observable fields are watched, which is why onFieldChange has
	 * nothing to handle. mapBindings fills an array of 8 views. Bound views have their tag cleared
	 * once it has served to locate them, while id-only views keep theirs. invalidateAll at the end
	 * makes the first executeBindings set every listener and the text.
	 */
	public LayoutExportFailBinding (@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
		this.ivExportFail = (ImageView) bindings[5];
		this.ivToEdit = (ImageView) bindings[3];
		this.ivToEdit.setTag(null);
		this.ivToRetry = (ImageView) bindings[4];
		this.ivToRetry.setTag(null);
		this.llEdit = (LinearLayout) bindings[7];
		this.mboundView0 = (RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.tvCancel = (TextView) bindings[1];
		this.tvCancel.setTag(null);
		this.tvFailTip = (TextView) bindings[6];
		this.tvProgress = (TextView) bindings[2];
		this.tvProgress.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// Assigning rather than OR-ing discards any pending presenter or model bits without loss,
		// because 0x4 is in both masks used by executeBindings: 0x4 & 0x5 = 0x4 and 0x4 & 0x6 =
		// 0x4.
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
	 * Returns false for ids other than 2 and 1, so the caller can tell this layout has no such
	 * variable; a value of the wrong type for a known id fails at the cast with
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
	 * The field is written before bit 0x1 is set, so the rebind reads the new presenter. A null
	 * presenter removes the click handlers of all three views on the next pass.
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
	 * Bit 0x2 limits the next pass to the progress text, since 0x2 & 0x5 is 0 and the listeners
	 * are left as they are.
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
	 * Nothing is observed field by field, so a change inside the model shows only after setModel
	 * or invalidateAll runs again.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Read and clear under the lock, so a setter running during this pass sets a fresh bit and
		// its rebind is not lost.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String modelFailCode = null;
		com.pelnemex.beecut.ui.activity.VideoExportActivity.Presenter presenter = mPresenter;
		com.pelnemex.beecut.model.ExportModel model = mModel;
		java.lang.String tvProgressAndroidStringExportExportFailModelFailCode = null;
		OnClickListenerImpl presenterOnClickAndroidViewViewOnClickListener = null;

		// Mask 0x5 is presenter or invalidate-all. The listener object is made once and reused;
		// setValue repoints it at the current presenter.
		if ((dirtyFlags & 0x5L) != 0) {
			if (presenter != null) {
				// read presenter::onClick
				presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnClickAndroidViewViewOnClickListener).setValue(presenter));
			}
		}
		// Mask 0x6 is model or invalidate-all. With no model the fail code is null, yet the string
		// is still built with null as its format argument.
		if ((dirtyFlags & 0x6L) != 0) {



				// read model.failCode
				modelFailCode = (model != null) ? model.getFailCode() : null;

				// read @android:string/export_export_fail_modelFailCode
				tvProgressAndroidStringExportExportFailModelFailCode = tvProgress.getResources().getString(R.string.export_export_fail, modelFailCode);
		}
		// When presenter is null the local listener stays null, so this step clears the click
		// handlers.
		if ((dirtyFlags & 0x5L) != 0) {

			this.ivToEdit.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.ivToRetry.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
			this.tvCancel.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
		}
		if ((dirtyFlags & 0x6L) != 0) {

			TextViewBindingAdapter.setText(this.tvProgress, tvProgressAndroidStringExportExportFailModelFailCode);
		}
	}

	/**
	 * With a parent, the platform DataBindingUtil inflates and binds in one call and attaches only
	 * when attachToRoot is true.
	 */
	@NonNull
	public static LayoutExportFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static LayoutExportFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return DataBindingUtil.<LayoutExportFailBinding>inflate(inflater, R.layout.layout_export_fail, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static LayoutExportFailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Without a parent the layout is inflated detached and handed to bind.
	 */
	@NonNull
	public static LayoutExportFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return bind(inflater.inflate(R.layout.layout_export_fail, null, false), bindingComponent);
	}
	@NonNull
	public static LayoutExportFailBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * The root must still carry this layout's tag. The constructor clears that tag on view 0, so
	 * binding the same root a second time fails here with RuntimeException.
	 */
	@NonNull
	public static LayoutExportFailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if (!"layout/layout_export_fail_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new LayoutExportFailBinding(bindingComponent, view);
	}

	/**
	 * One listener shared by every clickable view in this layout; each click goes to the
	 * presenter's onClick with the clicked view passed along.
	 */
	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
		private VideoExportActivity.Presenter value;
		/**
		 * Returns null for a null presenter, so the result can go straight to setOnClickListener.
		 */
		public OnClickListenerImpl setValue(VideoExportActivity.Presenter value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			// value is non-null here, because executeBindings attaches this listener only after
			// setValue with a non-null presenter.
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
