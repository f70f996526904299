/*
 * Wraps a Moshi adapter so that nulls never reach it. A null token reads as null, a null value
 * writes a JSON null, and everything else goes to the delegate.
 */
package json.nullcheck;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * 包装 Adapter：支持 null 安全
 */
public final class NullSafeAdapter extends JsonAdapter {
  private final JsonAdapter delegate;

  public NullSafeAdapter(JsonAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object fromJson(JsonReader reader)
      throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      // nextNull consumes the null token and returns null, which keeps the reader in step for the
      // next value.
      return reader.nextNull();
    }
    return delegate.fromJson(reader);
  }

  @Override
  public void toJson(JsonWriter writer, Object value)
      throws IOException {
    if (value != null) {
      delegate.toJson(writer, value);
    } else {
      writer.nullValue();
    }
  }

  @Override
  public String toString() {
    return delegate + ".nullSafe()";
  }
}
