package ru.belrolia.reader4.data.setting;

import java.util.List;

/** The errors the account server answers with ({"errors": [{"code", "title"}]}). */
public class PersonalOfficeLoginErrors {
    private List<PersonalOfficeLoginError> errors;

    public List<PersonalOfficeLoginError> getErrors() {
        return errors;
    }
}
