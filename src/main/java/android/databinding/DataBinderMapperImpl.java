/*
 * Maps Android data binding layout tags and layout resource ids to binding objects, and binding
 * variable ids to variable names. The data binding library calls getLayoutId with a root view's
 * tag to find its layout id. It then calls getDataBinder with that id and the root view to build
 * the matching binding class. Both steps rely on the same 25 tag strings, which appear once in the
 * switch and once in the static tag map. convertBrIdToString turns a numeric variable id back into
 * its name through a fixed array, where each id is its position.
 */
package android.databinding;

import android.view.View;

import java.util.HashMap;

/**
 * Has no instance state; the two lookup tables sit in nested holder classes whose static
 * initializers run on first access, so neither table is built until a caller first needs it.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nothing to set up, so the library can create this mapper with no arguments.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Checks that the root view carries the tag expected for localizedLayoutId, then returns a new
   * binding built from that view and component. It throws RuntimeException when the view has no
   * tag and IllegalArgumentException when the tag belongs to a different layout. It returns null
   * when the id is not one of the 25 handled here.
   */
  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component,
      android.view.View view, int localizedLayoutId) {
    // Case labels must be compile-time constants, so each layout id used here must be a constant
    // int field; an id with no case falls past the switch to the final return.
    switch(localizedLayoutId) {
      case com.pelnemex.beecut.R.layout.activity_home: {
        // The tag is read from the root view passed in, not from any child, so callers must pass
        // the layout's root.
        final Object tag = view.getTag();
        // A missing tag means the view was not inflated from a binding layout, so the mismatch is
        // reported as a plain RuntimeException rather than as a bad argument.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Calling equals on the literal handles tags of any type: an Integer or another String tag
        // simply fails the test and reaches the throw below.
        if ("layout/activity_home_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ActivityHomeBinding(component, view);
        }
        // String concatenation calls the tag's toString, so the message shows what was actually
        // found, for example "Received: layout/activity_test_0" when a test-screen view is passed
        // with the home layout id.
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.activity_test: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_test_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ActivityTestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
      }
      // Each case compares against its own tag only, so a view tagged
      // "layout/activity_video_import_0" that is passed with the activity_video_edit id is
      // rejected here, even though that tag is valid for another case.
      case com.pelnemex.beecut.R.layout.activity_video_edit: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_video_edit_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ActivityVideoEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_edit is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.activity_video_export: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_video_export_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ActivityVideoExportBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_export is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.activity_video_import: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_video_import_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ActivityVideoImportBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_import is invalid. Received: " + tag);
      }
      // Item layouts follow the same rule as screens: the layout's root view must carry the tag,
      // and each call returns a new binding object with no caching.
      case com.pelnemex.beecut.R.layout.item_edit_apply: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_edit_apply_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemEditApplyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_edit_apply is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.item_edit_materials: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_edit_materials_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemEditMaterialsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_edit_materials is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.item_edit_sort: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_edit_sort_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemEditSortBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_edit_sort is invalid. Received: " + tag);
      }
      // Example: a view tagged "layout/item_import_directory_0" passed with this id yields a new
      // ItemImportDirectoryBinding; with a null tag the same call throws before any binding is
      // built.
      case com.pelnemex.beecut.R.layout.item_import_directory: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_import_directory_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemImportDirectoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_import_directory is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.item_import_picture: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_import_picture_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemImportPictureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_import_picture is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.item_import_video: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_import_video_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemImportVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_import_video is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.item_project: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_project_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.ItemProjectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_project is invalid. Received: " + tag);
      }
      // Adding a layout means adding a case here and a matching entry in InnerLayoutIdLookup; if
      // the two tag strings differ, getLayoutId and this check disagree and inflation fails with
      // the exception below.
      case com.pelnemex.beecut.R.layout.layout_edit_apply: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_apply_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditApplyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_apply is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_clip: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_clip_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditClipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_clip is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_duration: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_duration_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditDurationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_duration is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_filter: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_filter_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditFilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_filter is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_partition: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_partition_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditPartitionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_partition is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_sort: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_sort_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditSortBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_sort is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_edit_transition: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_edit_transition_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutEditTransitionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_transition is invalid. Received: " + tag);
      }
      // The four export layouts are handled as separate cases, so each requires its own tag and
      // yields its own binding class.
      case com.pelnemex.beecut.R.layout.layout_export_doing: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_export_doing_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutExportDoingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_export_doing is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_export_fail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_export_fail_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutExportFailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_export_fail is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_export_options: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_export_options_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutExportOptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_export_options is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_export_success: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_export_success_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutExportSuccessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_export_success is invalid. Received: " + tag);
      }
      case com.pelnemex.beecut.R.layout.layout_header_edit: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_header_edit_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutHeaderEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_header_edit is invalid. Received: " + tag);
      }
      // Last handled case; any id after it in the resource table still falls through to the null
      // return.
      case com.pelnemex.beecut.R.layout.layout_header_import: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_header_import_0".equals(tag)) {
          return new com.pelnemex.beecut.databinding.LayoutHeaderImportBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_header_import is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case; callers get null rather than an exception, so an unknown
    // layout does not stop the caller.
    return null;
  }

  /**
   * Returns the layout resource id recorded for a root-view tag, or 0 when the tag is null or not
   * in the table. For example, "layout/item_project_0" gives the item_project id, and
   * "layout/item_project_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns early so a null tag never reaches the map, and it yields the same 0 as an unknown
    // tag.
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers, so a missing key comes back as null rather than 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test has to come before unboxing, because returning a null Integer directly as int
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Treats localId as an index into the variable-name array: 0 gives "_all", 1 gives "model", 2
   * gives "presenter", and any other value gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are needed: -1 and 3 would otherwise throw ArrayIndexOutOfBoundsException
    // instead of returning null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * Handles bindings for roots made of several views; it returns null for every input, so no
   * layout here gets a multi-view binding from this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component,
      View[] views, int layoutId) {
    return null;
  }

  /**
   * Holds variable names in id order, so the position of each name is its numeric id; inserting a
   * name earlier in the array shifts every later id.
   */
  private static class InnerBrLookup {
    /**
     * Index 0 is "_all", then "model" at 1 and "presenter" at 2, which gives a length of 3 and a
     * valid id range of 0 to 2.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"model"
      ,"presenter"
    };
  }

  /**
   * Maps each tag string to its layout resource id for getLayoutId, and is filled once in the
   * static initializer below.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 25 matches the entry count; the map is only read after the
     * initializer, and the order of insertion does not affect lookups.
     */
    static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key must be the same string that getDataBinder checks for its layout, and each value
      // must be the id that the case matches; this keeps the tag-to-id and id-to-binding steps
      // consistent.
      sKeys.put("layout/layout_header_import_0", com.pelnemex.beecut.R.layout.layout_header_import);
      sKeys.put("layout/activity_video_export_0", com.pelnemex.beecut.R.layout.activity_video_export);
      sKeys.put("layout/layout_edit_duration_0", com.pelnemex.beecut.R.layout.layout_edit_duration);
      sKeys.put("layout/layout_export_options_0", com.pelnemex.beecut.R.layout.layout_export_options);
      sKeys.put("layout/layout_edit_transition_0", com.pelnemex.beecut.R.layout.layout_edit_transition);
      sKeys.put("layout/item_import_directory_0", com.pelnemex.beecut.R.layout.item_import_directory);
      sKeys.put("layout/layout_edit_filter_0", com.pelnemex.beecut.R.layout.layout_edit_filter);
      sKeys.put("layout/item_project_0", com.pelnemex.beecut.R.layout.item_project);
      sKeys.put("layout/layout_edit_clip_0", com.pelnemex.beecut.R.layout.layout_edit_clip);
      sKeys.put("layout/layout_export_doing_0", com.pelnemex.beecut.R.layout.layout_export_doing);
      sKeys.put("layout/activity_video_edit_0", com.pelnemex.beecut.R.layout.activity_video_edit);
      sKeys.put("layout/item_edit_sort_0", com.pelnemex.beecut.R.layout.item_edit_sort);
      sKeys.put("layout/layout_header_edit_0", com.pelnemex.beecut.R.layout.layout_header_edit);
      sKeys.put("layout/layout_edit_sort_0", com.pelnemex.beecut.R.layout.layout_edit_sort);
      sKeys.put("layout/layout_edit_apply_0", com.pelnemex.beecut.R.layout.layout_edit_apply);
      sKeys.put("layout/activity_video_import_0", com.pelnemex.beecut.R.layout.activity_video_import);
      sKeys.put("layout/item_edit_materials_0", com.pelnemex.beecut.R.layout.item_edit_materials);
      sKeys.put("layout/item_edit_apply_0", com.pelnemex.beecut.R.layout.item_edit_apply);
      // Keys are unique, so putting the same tag again would silently replace the earlier id
      // rather than add a second entry.
      sKeys.put("layout/activity_home_0", com.pelnemex.beecut.R.layout.activity_home);
      sKeys.put("layout/activity_test_0", com.pelnemex.beecut.R.layout.activity_test);
      sKeys.put("layout/layout_export_fail_0", com.pelnemex.beecut.R.layout.layout_export_fail);
      sKeys.put("layout/item_import_picture_0", com.pelnemex.beecut.R.layout.item_import_picture);
      sKeys.put("layout/layout_edit_partition_0", com.pelnemex.beecut.R.layout.layout_edit_partition);
      sKeys.put("layout/item_import_video_0", com.pelnemex.beecut.R.layout.item_import_video);
      sKeys.put("layout/layout_export_success_0", com.pelnemex.beecut.R.layout.layout_export_success);
    }
  }
}
