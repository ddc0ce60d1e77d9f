/*
 * Stand-in for the xly Gson holder (com.xly.gson.GsonUtil), which no registry serves.
 */
package com.xly.gson;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
