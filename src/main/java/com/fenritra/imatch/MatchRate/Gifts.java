/*
 * Plain holder for one gift's id, name, image path and value, all as strings, plus a LinearLayout
 * slot for a view. The fields are public and start as null.
 */
package com.fenritra.imatch.MatchRate;

import android.widget.LinearLayout;

public class Gifts {

    public String id;
    public String name;
    public String path;
    public String value;
    public LinearLayout linearLayout;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
