/*
 * Builds JSON text by hand from an ordered map of entries or a list of JsonModel objects, and
 * parses a JSON array back into a list of model instances. Insertion order is kept, because only
 * linked collections are accepted.
 */
package at.privatra.sdk.token;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BCTokenJsonUtil {

  /**
   * Writes entries in map order. A plain entry with a non-null value is escaped and quoted, while
   * an entry flagged as an object is written raw. A null value becomes the literal null. For
   * example {a: "x"} and {b: "[1]" as an object} give {"a":"x","b":[1]}; an empty map gives {}.
   */
  public static String toJsonObject(LinkedHashMap<String, BCJsonEntry> sourceMap) {
    boolean first = true;

    StringBuilder sb = new StringBuilder();
    sb.append("{");

    for(Map.Entry<String, BCJsonEntry> e : sourceMap.entrySet()) {
      if (first) {
        first = false;
      } else {
        sb.append(",");
      }

      sb.append(JSONObject.quote(e.getKey()));
      sb.append(":");

      BCJsonEntry bcJsonEntry = e.getValue();

      if (!bcJsonEntry.isObject() && bcJsonEntry.getValue() != null) {
        sb.append(JSONObject.quote(bcJsonEntry.getValue()));
      } else {
        sb.append(bcJsonEntry.getValue());
      }
    }

    sb.append("}");

    return sb.toString();
  }

  /**
   * Joins each model's toJson output with commas inside brackets, without validating it; an empty
   * list gives [].
   */
  public static <T extends JsonModel> String toJsonArray(LinkedList<T> models) {
    boolean first = true;

    StringBuilder sb = new StringBuilder();
    sb.append("[");

    for(T t : models) {
      if(first) {
        first = false;
      } else {
        sb.append(",");
      }

      sb.append(t.toJson());
    }

    sb.append("]");

    return sb.toString();
  }

  /**
   * Each element is turned back into text and re-parsed as a JSONObject, so an element that is not
   * an object fails. The model class needs an accessible no-argument constructor. Any failure
   * discards the partial list and is wrapped in BCTokenJsonException.
   */
  public static <T extends JsonModel> LinkedList<T> parseJsonArray(Class<T> clazz, String jsonArray) throws BCTokenJsonException {
    LinkedList<T> result = new LinkedList<>();

    try {
      JSONArray jsonContent = new JSONArray(jsonArray);

      for(int i = 0; i < jsonContent.length(); i++) {
        String json = jsonContent.get(i).toString();

        T model = clazz.newInstance();
        model.fromJson(new JSONObject(json));

        result.add(model);
      }
    } catch (Exception e) {
      throw new BCTokenJsonException(e);
    }

    return result;
  }

  /**
   * A raw string value plus a flag saying whether toJsonObject may insert it unquoted as
   * already-valid JSON.
   */
  public static class BCJsonEntry {
    public final String value;
    public final boolean object;

    /**
     * Plain string value; it will be quoted.
     */
    public BCJsonEntry(String value) {
      this.value = value;
      this.object = false;
    }

    public BCJsonEntry(String value, boolean object) {
      this.value = value;
      this.object = object;
    }

    public String getValue() {
      return value;
    }

    public boolean isObject() {
      return object;
    }
  }
}
