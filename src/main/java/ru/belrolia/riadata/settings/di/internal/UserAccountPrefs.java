package ru.belrolia.riadata.settings.di.internal;

import java.util.List;

import ru.belrolia.riadata.settings.consts.ProviderId;
import ru.belrolia.riadata.settings.model.AuthResp;
import ru.belrolia.riadata.settings.model.User;
import ru.belrolia.riadata.settings.model.UserResp;

/** The signed-in user's stored account; UserAccountPrefsImpl keeps it. */
public interface UserAccountPrefs {
    String userIdPref();

    String displayNamePref();

    String firstNamePref();

    String lastNamePref();

    String emailPref();

    String userAvatarPref();

    Long userBanEndsAt();

    boolean userIsBanned();

    String passPref();

    void setPassPref(String pass);

    List<ProviderId> visibleProvidersCached();

    void refresh(User user);

    boolean isChanged(String param);

    boolean isEmailVerified();

    AuthResp getAuthRespCache();

    UserResp getUserRespCache();

    UserResp getUserEmpty();

    String getAvatarUserPlaceHolderId();
}
