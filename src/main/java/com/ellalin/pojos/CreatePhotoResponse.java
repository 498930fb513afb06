/*
 * Holds a photo creation result (url, status, id), exposed through getters with no setters.
 */
package com.ellalin.pojos;

public class CreatePhotoResponse {

    private String url;

    private String status;

    private String id;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
