package d.b.a;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in: fastjson's JSON under the short name the SDK calls; hands on to fastjson.
 */
public class a {

    public static Object n(String text) {
        Object value = JSON.parse(text);
        return value instanceof JSONObject ? new e_2((JSONObject) value) : value;
    }

    public static e_2 p(String text) {
        JSONObject object = JSON.parseObject(text);
        return object == null ? null : new e_2(object);
    }

    public static <T> T q(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static Object u(Object javaObject) {
        return JSON.toJSON(javaObject);
    }
}
