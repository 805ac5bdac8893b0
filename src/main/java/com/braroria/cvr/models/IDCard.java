/*
 * Plain data holder for one decoded identity card. Every field is a public String that starts as
 * "" rather than null, and clear() restores that state so one instance can be reused. toJson and
 * fromJson convert it to and from JSON with Gson, and the field names become the JSON keys.
 */
package com.braroria.cvr.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class IDCard {
    public String id;
    public String name;
    public String sex;
    public String sexCode;
    public String nation;
    public String nationCode;
    public String birthday;
    public String address;
    public String organ;
    public String startDate;
    public String endDate;
    public String photoPath;


    /**
     * Decode sets this to the JPEG written under the root path, while photoPath gets the copy
     * written under the caller's photo path.
     */
    public String photoPathNew;

    public String base64Image;

    public IDCard() {
        id = "";
        name = "";
        sex = "";
        sexCode = "";
        nation = "";
        nationCode = "";
        birthday = "";
        address = "";
        organ = "";
        startDate = "";
        endDate = "";
        photoPath = "";
        photoPathNew = "";
        base64Image = "";
    }

    public void clear(){
        id = "";
        name = "";
        sex = "";
        sexCode = "";
        nation = "";
        nationCode = "";
        birthday = "";
        address = "";
        organ = "";
        startDate = "";
        endDate = "";
        photoPath = "";
        photoPathNew = "";
        base64Image = "";
    }

    /**
     * A null card yields an empty string, not the JSON literal null.
     */
    public static String toJson(IDCard item){
        if(item == null) return "";
        Gson gson = new Gson();
        return gson.toJson(item);
    }

    /**
     * Gson builds the object through the no-arg constructor, so keys absent from the JSON stay ""
     * instead of null.
     */
    public static IDCard fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<IDCard>(){}.getType());
    }

}
