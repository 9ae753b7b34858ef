package d.e.d;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stand-in: Gson under the short name the SDK calls; hands on to Gson.
 */
public class f_2 {
    private final Gson gson = new Gson();

    public <T> T k(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T l(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public Object t(Object src) {
        return gson.toJsonTree(src);
    }
}
