package d.e.d.a0;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in: Gson's TypeToken under the short name the SDK subclasses anonymously. Gson's own
 * TypeToken accepts direct subclasses only, so this reads the type argument itself.
 */
public abstract class a<T> {

    public Type getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return TypeToken.get(type).getType();
    }
}
