package d.b.a;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in: fastjson's JSONObject under the short name the SDK calls; it is a JSONObject.
 */
public class e_2 extends JSONObject {

    public e_2() {
    }

    public e_2(Map<String, Object> map) {
        super(map);
    }

    public int A(String key) {
        return getIntValue(key);
    }

    public Integer B(String key) {
        return getInteger(key);
    }

    public String C(String key) {
        return getString(key);
    }

    public String e() {
        return toJSONString();
    }
}
