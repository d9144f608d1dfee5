package ru.belrolia.reader;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.belrolia.inosmi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "inosmi";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "3.2.1";
}
