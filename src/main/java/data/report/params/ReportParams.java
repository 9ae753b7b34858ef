package data.report.params;

import com.alibaba.fastjson.JSONObject;

/**
 * 数据上报的 labels 参数
 */
public class ReportParams extends JSONObject {
}
