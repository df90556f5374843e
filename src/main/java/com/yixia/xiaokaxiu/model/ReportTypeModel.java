package com.yixia.xiaokaxiu.model;

import java.io.Serializable;

/**
 * A reason a user can give when reporting (read by Gson from the report type list).
 */
public class ReportTypeModel implements Serializable {
}
