package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by name; it hands every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quabebex.phone.clone.data.transfer.file.share.DataBinderMapperImpl());
  }
}
