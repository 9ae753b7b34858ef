package d.b.a;

import com.alibaba.fastjson.JSONArray;

/**
 * Stand-in: fastjson's JSONArray under the short name the SDK calls; it is a JSONArray.
 */
public class b_2 extends JSONArray {
}
