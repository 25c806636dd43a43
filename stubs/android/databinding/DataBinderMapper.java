/*
 * Stand-in for android.databinding.DataBinderMapper of the data binding runtime
 * (com.android.databinding:library 3.x), which can't be had here: the served versions (1.3,
 * 1.3.1) have no abstract DataBinderMapper for the given DataBinderMapperImpl to extend.
 */
package android.databinding;

import android.view.View;

/**
 * Makes the generated binding of a layout; DataBinderMapperImpl is the app's.
 */
public abstract class DataBinderMapper {

    /**
     * The binding of the layout whose root is view, or null for a layout the mapper does not know.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * The binding of a layout with several root views (a merge), or null.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * The layout id for a root view's tag ("layout/<name>_0"), 0 when none.
     */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
