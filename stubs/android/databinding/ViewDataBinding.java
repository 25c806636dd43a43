/*
 * Stand-in for android.databinding.ViewDataBinding of the data binding runtime
 * (com.android.databinding:library 3.x), which can't be had here: the given generated binding
 * classes need setLifecycleOwner and setContainedBinding, and the only served versions of the
 * library (1.3, 1.3.1) lack them. Only what the generated classes call is here.
 */
package android.databinding;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every generated binding: it finds the layout's views, holds the root, and runs the
 * generated executeBindings on the main thread after a variable changes.
 */
public abstract class ViewDataBinding {

    /**
     * Bound views without an id are tagged "binding_<n>" in the layout, n being their index in the
     * bindings array.
     */
    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Key of the keyed tag that holds the binding on its root view. A keyed tag leaves the plain
     * tag free for the "layout/<name>_0" strings. View.setTag(int, Object) takes only keys whose
     * package byte is 2 or more; 0x7e is no package here (the framework is 0x01, the app 0x7f), so
     * no resource id of the app can be the same key.
     */
    private static final int BINDING_TAG_KEY = 0x7e0d0b01;

    private final View mRoot;
    /**
     * The binding whose layout includes this one. While it is set, rebinds of this binding are
     * done by the containing binding's executeBindings through executeBindingsOn.
     */
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;
    private OnStartListener mOnStartListener;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * True from requestRebind until the posted rebind runs, so several changes give one pass.
     */
    private boolean mPendingRebind = false;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is the number of observed fields of the generated class (its onFieldChange
     * ids); the given classes register none, so nothing is kept for them.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Fills an array of numBindings entries from the views under root: the root itself (tagged
     * "layout/<name>_0") and each view tagged "binding_<n>" at index n, each other view whose id is
     * in viewsWithIds at the index given there, and each included layout (a direct child of the
     * view at the include's parent index, its root tagged "layout/<name>_0") as the binding the
     * mapper makes for it, at the index setIncludes gave it. A view that already has a binding is
     * left out with everything under it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        String tag = (objTag instanceof String) ? (String) objTag : null;
        // The index of this view in the bindings, or -1 when it is not a bound view.
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout/")) {
            // "layout/activity_home_0": the number after the last '_' is the root's index.
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (view.getId() > 0 && viewsWithIds != null) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        // Includes are looked for only among the children of a bound view that has some.
        boolean hasIncludes = index >= 0 && includes != null && includes.layouts[index] != null;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            int includeIndex = hasIncludes ? findInclude(child, includes.layouts[index]) : -1;
            if (includeIndex >= 0) {
                bindings[includes.indexes[index][includeIndex]] = DataBindingUtil.bind(
                        bindingComponent, child, includes.layoutIds[index][includeIndex]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /**
     * The position in layoutNames of the layout whose root the view is ("layout/<name>_0"), or -1.
     */
    private static int findInclude(View view, String[] layoutNames) {
        Object objTag = view.getTag();
        if (!(objTag instanceof String)) {
            return -1;
        }
        String tag = (String) objTag;
        if (!tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return -1;
        }
        String name = tag.substring("layout/".length(), tag.length() - "_0".length());
        for (int i = 0; i < layoutNames.length; i++) {
            if (layoutNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the root as bound by this binding, so DataBindingUtil.bind finds it again.
     */
    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /**
     * The binding whose root the view is, or null.
     */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object binding = view.getTag(BINDING_TAG_KEY);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    @NonNull
    public View getRoot() {
        return mRoot;
    }

    /**
     * An included binding is rebound by the binding that contains it.
     */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    /**
     * Runs executePendingBindings soon on the main thread, once for any number of calls before it
     * runs. An included binding asks its containing binding instead. With a lifecycle owner that
     * has not started yet, the rebind waits for its start.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        if (mLifecycleOwner != null
                && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /**
     * Binds the changed values to the views now. An included binding runs its containing
     * binding's, whose executeBindings runs this one's through executeBindingsOn.
     */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    /**
     * A generated executeBindings runs the pending bindings of each binding it includes.
     */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        // A change made while binding runs in a later pass.
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    /**
     * Pending rebinds of this binding wait until the owner has started, and run when it starts.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = new OnStartListener(this);
            }
            lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
        }
    }

    /**
     * Runs, on the owner's start, a rebind that requestRebind held back.
     */
    static class OnStartListener implements LifecycleObserver {
        private final ViewDataBinding mBinding;

        OnStartListener(ViewDataBinding binding) {
            mBinding = binding;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            boolean pending;
            synchronized (mBinding) {
                pending = mBinding.mPendingRebind;
            }
            if (pending) {
                mBinding.mRebindRunnable.run();
            }
        }
    }

    /**
     * Tells the binding's property listeners that a variable changed. The bindings here have none:
     * nothing registers one (no generated class observes another through updateRegistration), so
     * there is no one to tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The colour of the resource, resolved with the view's context (and so its theme).
     */
    protected static int getColorFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return view.getContext().getColor(resourceId);
        }
        return view.getResources().getColor(resourceId);
    }

    protected static Drawable getDrawableFromResource(View view, int drawableId) {
        return view.getContext().getDrawable(drawableId);
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * The layouts each bound view includes: for the view at a binding index, the included layouts'
     * names, their indexes in the bindings and their layout ids, in the same order.
     */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
