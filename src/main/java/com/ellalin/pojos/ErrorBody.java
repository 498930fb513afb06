/*
 * Wraps the list read from the JSON key "errors"; the getter hands back the held list itself, not
 * a copy.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ErrorBody {

    @SerializedName("errors")
    private ArrayList<Error> mErrors;

    public ErrorBody(ArrayList<Error> errors) {
        mErrors = errors;
    }

    public ArrayList<Error> getErrors() {
        return mErrors;
    }
}
