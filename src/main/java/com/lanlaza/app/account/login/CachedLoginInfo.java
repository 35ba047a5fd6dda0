/*
 * Immutable snapshot of a NexLoginInfo, with every field final and set once by a constructor.
 * AccountManager stores it as Gson JSON in SharedPreferences and reads it back with Gson, which
 * maps JSON keys to these field names, so renaming a field stops older cached entries from being
 * read into it. The copy constructor turns any NexLoginInfo, such as a sign-in result, into this
 * plain serializable form.
 */
package com.lanlaza.app.account.login;

public class CachedLoginInfo implements NexLoginInfo {

    public CachedLoginInfo(String uid, String clientId, String email, String nickName, String gender, String birthday, String location, String imageUrl, Type type, long time) {
        this.uid = uid;
        this.clientId = clientId;
        this.email = email;
        this.nickName = nickName;
        this.gender = gender;
        this.birthday = birthday;
        this.location = location;
        this.imageUrl = imageUrl;
        this.type = type;
        this.time = time;
    }

    /**
     * Calls each getter of the source once, so later changes to the source do not reach this copy.
     */
    public CachedLoginInfo(NexLoginInfo loginInfo) {
        this.uid = loginInfo.getUid();
        this.clientId = loginInfo.getClientId();
        this.email = loginInfo.getEmail();
        this.nickName = loginInfo.getNickName();
        this.gender = loginInfo.getGender();
        this.birthday = loginInfo.getBirthday();
        this.location = loginInfo.getLocation();
        this.imageUrl = loginInfo.getImageUrl();
        this.type = loginInfo.getType();
        this.time = loginInfo.getTime();
    }

    /**
     * These field names are the keys of the cached JSON and must stay stable for stored entries to
     * load.
     */
    private final String uid;
    private final String clientId;
    private final String email;
    private final String nickName;
    private final String gender;
    private final String birthday;
    private final String location;
    private final String imageUrl;
    /**
     * Gson writes the enum by constant name, for example "GOOGLE", and not by its int code.
     */
    private final Type type;
    private final long time;

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Every field is printed, email included, and LoginResponse.toString embeds this text.
        return "CachedLoginInfo{" +
                "uid='" + uid + '\'' +
                ", clientId='" + clientId + '\'' +
                ", email='" + email + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", location='" + location + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }
}
