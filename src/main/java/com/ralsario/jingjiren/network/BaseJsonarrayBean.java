package com.ralsario.jingjiren.network;

import java.io.Serializable;

/**
 * Base of beans that Gson fills from the whole response body rather than from its "data" field
 * (see NetworkProxy.getbean).
 */
public class BaseJsonarrayBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
