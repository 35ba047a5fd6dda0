package com.lanlaza.app.vasset.global.account.facebook;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class FacebookLoginInfoTest {

    @Test
    public void readsTheGraphMeFieldsIncludingLocation() {
        FacebookLoginInfo info = new Gson().fromJson("{\"id\":\"42\",\"name\":\"Kim\",\"email\":\"kim@example.com\","
                + "\"location\":{\"id\":\"7\",\"name\":\"Busan\"}}", FacebookLoginInfo.class);

        assertEquals("42", info.getUid());
        assertEquals("Kim", info.getNickName());
        assertEquals("Busan", info.getLocation());
    }
}
