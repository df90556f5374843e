/*
 * Gson fills the model from a JSON object by matching keys to field names, and lineType can also
 * be set afterwards through setLineType.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A comment on a video. lineType marks where a merged list starts a section (1 the first of the
 * first part, 2 the first of the second part), where the list draws its section line.
 */
public class CommentModel implements Serializable {

    private int lineType;

    /** Null for a null object; keys the answer lacks keep their defaults. */
    public static CommentModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // A key of the wrong type makes Gson throw JsonSyntaxException rather than return null.
        return new Gson().fromJson(json, CommentModel.class);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }
}
