/*
 * Resolves layout ids and view tags to bindings for this module, names variable ids, and lists the
 * mappers of dependent library modules. Both getDataBinder overloads look the layout up in
 * INTERNAL_LAYOUT_ID_LOOKUP, which is empty, so they return null for every layout id. getLayoutId
 * reads the empty InnerLayoutIdLookup and returns 0 for every tag. convertBrIdToString reads
 * InnerBrLookup, which mirrors BR.
 */
package io.syveren;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so the "<= 0" checks below treat any unlisted
   * layout as unknown.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Returning null here, before the view is read, means an unknown layout never reaches the tag
    // check.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    // Only a listed layout reaches this check, and its root view must carry a tag, otherwise an
    // exception is thrown.
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty input returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId <= 0) {
      return null;
    }
    // Only the first view's tag is checked.
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check stops a missing key from throwing on unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 29 give null; for example, 17 gives "media".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.gad.sdk.DataBinderMapperImpl());
    result.add(new com.iamport.sdk.DataBinderMapperImpl());
    result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * The static block runs on first use of this class, so the table is built on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 30 fits ids 0 to 29; the keys must match io.syveren.BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "advertisement");
      sKeys.put(2, "album");
      sKeys.put(3, "background");
      sKeys.put(4, "buttonBackground");
      sKeys.put(5, "buttonDrawableOnly");
      sKeys.put(6, "buttonGravity");
      sKeys.put(7, "buttonText");
      sKeys.put(8, "buttonTextColor");
      sKeys.put(9, "callback");
      sKeys.put(10, "duration");
      sKeys.put(11, "imageCountFormat");
      sKeys.put(12, "isAlbumOpened");
      sKeys.put(13, "isOpened");
      sKeys.put(14, "isSelected");
      sKeys.put(15, "items");
      sKeys.put(16, "listener");
      sKeys.put(17, "media");
      sKeys.put(18, "mediaCountText");
      sKeys.put(19, "mission");
      sKeys.put(20, "reward");
      sKeys.put(21, "selectType");
      sKeys.put(22, "selectedAlbum");
      sKeys.put(23, "selectedNumber");
      sKeys.put(24, "showButton");
      sKeys.put(25, "showDuration");
      sKeys.put(26, "showZoom");
      sKeys.put(27, "text");
      sKeys.put(28, "textColor");
      sKeys.put(29, "uri");
    }
  }

  /**
   * Left empty, so getLayoutId returns 0 for every non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
