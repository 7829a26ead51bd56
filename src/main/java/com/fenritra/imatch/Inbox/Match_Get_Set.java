/*
 * Holds one match row: the other user's id, name and picture. Each starts as "", so unset fields
 * read as empty rather than null.
 */
package com.fenritra.imatch.Inbox;

public class Match_Get_Set {

    public String u_id = "";
    public String username = "";
    public String picture = "";

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
