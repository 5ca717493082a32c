/*
 * Response holder whose object payload is a list of Advertisement entries, on top of the fields it
 * inherits from RootEntity.
 */
package com.dorrolor.gzrb.bean;

import java.util.List;

public class AdvertisementEntity extends RootEntity {
    private List<Advertisement> object;

    public List<Advertisement> getObject() {
        return object;
    }

    public void setObject(List<Advertisement> object) {
        this.object = object;
    }
}
