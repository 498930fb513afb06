package com.ellalin.pojos;

/**
 * Body of the create-child request: a first name and a photo path.
 */
public class CreateChildRequestBody extends Child {

    public CreateChildRequestBody(String firstName, String photoUrl) {
        setFirstName(firstName);
        setPhotoUrl(photoUrl);
    }
}
