package com.yixia.libs.android.dao;

import java.io.Serializable;

/**
 * Base of the library's data models, which are passed between screens.
 */
public class SXBaseModel implements Serializable {
}
