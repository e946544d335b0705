package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bounds of a view as JSON: x, y, width and height.
 */
public class RectJson {

    public static JSONObject create(int x, int y, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
