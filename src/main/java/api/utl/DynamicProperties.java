package api.utl;

import java.util.Map;

/**
 * A dynamic properties {@link Map} applied to key-pair Object. Dynamic properties given an
 * additional dimension to include additional information other than the key to describe it. An
 * object with many associated key-pair objects requires a way to address dynamic properties easier.
 */
public interface DynamicProperties
{
    boolean  own(String key );
    /**
     * Values are untyped Objects, so callers cast what get returns.
     */
    Object   get(String key );
    Object   get(String key, Object val);
    Map<String, Object> get (  );
    void     set(String key, Object value);
    void     set(Map<String, Object> map  );
}
