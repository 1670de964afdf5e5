/*
 * Plain mutable holder for a sign-in profile. Each String field has a getter and a setter that
 * store the value as given, with no checks.
 */
package cn.valvivio.dean;

/**
 * Profile of a QQ sign-in; every field starts as "", which callers read as "not signed in".
 */
public class QQinfo {
    /**
     * A setter given null replaces the "" default, so a caller testing for "" would then get null
     * instead.
     */
    private String openid = "";
    private String accessToken = "";
    private String photo = "";
    private String sex = "";
    private String nickname = "";

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
