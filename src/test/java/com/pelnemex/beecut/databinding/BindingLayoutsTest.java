/*
 * Checks the generated data binding classes against their layouts. One test binds a project row to
 * a model and a presenter, then checks the shown texts and the delete tap. The other test walks
 * every layout id the generated mapper knows, inflates each one and requires every public instance
 * field of its binding to be non-null.
 */
package com.pelnemex.beecut.databinding;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.ProjectItem;
import com.pelnemex.beecut.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The data binding runtime stand-in with the generated classes, and the layouts behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * Layouts are inflated with the app theme around the application context, so attributes they
     * take from the theme resolve.
     */
    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void projectRowShowsItsModelAndSendsTheDeleteTapToThePresenter() {
        final String[] deleted = new String[1];
        // The activity is built but never set up: it only serves as the outer instance that the
        // inner Presenter class needs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        HomeActivity.Presenter presenter = home.new Presenter() {
            @Override
            public void onItemClick(View view, String id) {
                deleted[0] = id;
            }
        };
        ProjectItem item = new ProjectItem();
        item.setId(7);
        item.setDuration("00:01:05");
        item.setLastTime("2019-03-08 14:05");

        ItemProjectBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_project, null, false);
        binding.setModel(item);
        binding.setPresenter(presenter);
        // Applies the model and presenter at once, so the texts and the click listener are set
        // before the asserts run.
        binding.executePendingBindings();

        assertEquals("00:01:05", binding.tvDuration.getText().toString());
        assertEquals("2019-03-08 14:05", binding.tvLastTime.getText().toString());
        // Binding an already bound root must return the existing binding object, not a new one.
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
        binding.ivDeleteProject.performClick();
        // The presenter receives the id as a string, so id 7 arrives as "7".
        assertEquals("7", deleted[0]);
    }

    @Test
    public void everyBindingLayoutInflatesWithAllItsViews() throws Exception {
        // The static sKeys map of the mapper's lookup class, read by reflection, lists each
        // binding layout by name with its resource id.
        Field keys = Class.forName("android.databinding.DataBinderMapperImpl$InnerLayoutIdLookup").getDeclaredField("sKeys");
        keys.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Integer> layouts = (Map<String, Integer>) keys.get(null);
        // The count pins the number of binding layouts, so it has to change whenever a binding
        // layout is added or removed.
        assertEquals(25, layouts.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
            // A parent is given so that the root's layout params resolve, and attach is false so
            // the view is not added to it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getValue(), new FrameLayout(mContext), false);
            assertNotNull(layout.getKey(), binding);
            // The public fields are the layout's views and the bindings of its includes.
            for (Field field : binding.getClass().getFields()) {
                // Static fields are skipped, so only the per-instance view and include fields are
                // checked.
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(layout.getKey() + " " + field.getName(), field.get(binding));
                }
            }
        }
    }
}
