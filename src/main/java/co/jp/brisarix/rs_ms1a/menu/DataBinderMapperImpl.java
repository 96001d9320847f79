/*
 * Data binding mapper for this module that declares no bindings of its own and reports exactly one
 * dependency, the base adapters mapper.
 */
package co.jp.brisarix.rs_ms1a.menu;

import common.DataBinderMapper;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  static {
    new SparseIntArray(0);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList result = new ArrayList(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
