package ru.belrolia.reader4.data.setting;

/** One error the account server answers with: its code and title. */
public class PersonalOfficeLoginError {
    private int code;
    private String title;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
