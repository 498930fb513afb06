/*
 * Copies just the first name and photo URL from the given Child.
 */
package com.ellalin.pojos;

public class UpdateChildRequestBody extends Child {
    public UpdateChildRequestBody(Child c) {
        setFirstName(c.getFirstName());
        setPhotoUrl(c.getPhotoUrl());
    }
}
