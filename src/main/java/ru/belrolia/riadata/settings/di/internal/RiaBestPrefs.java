package ru.belrolia.riadata.settings.di.internal;

/** The app's stored flags and id lists (chat, catalog, quiz); RiaBestPrefsImpl keeps them. */
public interface RiaBestPrefs {
    boolean getSwipeHintShownFlag();

    void setSwipeHintShownFlag();

    boolean isChatPushNotificationsEnabled();

    void setChatPushNotificationsEnabled(boolean value);

    long getDecisionUpdateAppTime();

    void setDecisionUpdateAppTime(long value);

    String getLoggedSelfUpdates();

    void setLoggedSelfUpdates(String value);

    String chatUserAvatar(String userId);

    void setChatUserAvatar(String userId, String resName);

    String getPinnedChatIds();

    void setPinnedChatIds(String value);

    String getHiddenChatIds();

    void setHiddenChatIds(String value);

    String getChatNotificationStates();

    void setChatNotificationStates(String value);

    String getChatDraftMessageText(String articleId);

    void setChatDraftMessageText(String articleId, String text);

    String getChatLastViewedCommentId(String articleId);

    void setChatLastViewedCommentId(String articleId, String commentId);

    void cleanChatDraftMessageText(String articleId);

    boolean isListUiMode();

    boolean isUiModeSelected();

    void setBlockedUserIds(String value);

    String getBlockedUserIds();

    void setModerationChatMessageIds(String articleId, String param);

    String getModerationChatMessageIds(String articleId);

    void setChatComplainIds(String articleId, String param);

    String getChatComplainIds(String articleId);

    void setChatComplainsUserIds(String value);

    String getChatComplainsUserIds();

    void setChatComplaintArticlesIds(String value);

    String getChatComplaintArticlesIds();

    void setChatBlockedIds(String articleId, String param);

    String getChatBlockedIds(String articleId);

    String getSavedCatalogPos();

    void setSavedCatalogPos(String value);

    void setShowTutorial(String value);

    String getShowTutorial();

    int getQuizResult(String articleId);

    void setQuizResult(String articleId, int result);
}
