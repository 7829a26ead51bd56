/*
 * Carries one user's profile between the lists and the detail screen; User_likes_F passes it in a
 * Bundle as a Serializable. Fields are public and also have setters. Birthday, gender and age have
 * setters but no getters.
 */
package com.fenritra.imatch.Users;

import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user as the lists and profiles show it. The strings start as "" so that users with fewer
 * fields (search results) follow the same display rules. linearLayout holds an ad slot's view and
 * is transient, so Gson and Serializable skip it.
 */
public class Nearby_User_Get_Set implements Serializable {

    /**
     * The user's id; User_likes_F fills it from the reply's "fb_id".
     */
    public String fb_id = "";
    public String first_name = "";
    public String last_name = "";
    public String name = "";
    public String job_title = "";
    public String company = "";
    public String school = "";
    public String birthday = "";
    public String about = "";
    /**
     * User_likes_F stores the reply's "distance" text here.
     */
    public String location = "";
    public String gender = "";
    public String swipe = "";
    public String age = "";
    /**
     * Starts null, unlike the strings, so getImagesurl returns null unless it was set.
     * User_likes_F sets a one-element list.
     */
    public ArrayList<String> imagesurl;
    /**
     * User_likes_F marks an ad row with first_name "adItem" and puts the ad's view here. A copy
     * passed through a Bundle comes back with this field null.
     */
    public transient LinearLayout linearLayout;

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSwipe() {
        return swipe;
    }

    public void setSwipe(String swipe) {
        this.swipe = swipe;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public ArrayList<String> getImagesurl() {
        return imagesurl;
    }

    public void setImagesurl(ArrayList<String> imagesurl) {
        this.imagesurl = imagesurl;
    }
}
