/*
 * Wraps a Moshi adapter so that a JSON null is an error in both directions. Reading a null token
 * or writing a null value throws JsonDataException with the current path, and anything else goes
 * to the delegate.
 */
package json.nullcheck;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * 非空 Adapter：读写 null 时抛 JsonDataException
 */
public final class NonNullAdapter extends JsonAdapter {
  private final JsonAdapter delegate;

  public NonNullAdapter(JsonAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object fromJson(JsonReader reader) throws IOException {
    // peek leaves the token unread, so the delegate still reads a non-null value from its start.
    if (reader.peek() == JsonReader.Token.NULL) {
      throw new JsonDataException("Unexpected null at " + reader.getPath());
    }
    return delegate.fromJson(reader);
  }

  @Override
  public void toJson(JsonWriter writer, Object value)
      throws IOException {
    if (value == null) {
      throw new JsonDataException("Unexpected null at " + writer.getPath());
    }

    delegate.toJson(writer, value);
  }

  @Override
  public String toString() {
    return delegate + ".nonNull()";
  }
}
