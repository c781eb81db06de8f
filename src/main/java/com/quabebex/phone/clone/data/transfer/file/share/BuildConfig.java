package com.quabebex.phone.clone.data.transfer.file.share;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String ADMOB_AOPEN_AD_ID = "ADMOB_APP_OPEN_AD_ID_PLACEHOLDER";

  public static final String ADMOB_AOPEN_RESUME_AD_ID = "ADMOB_APP_OPEN_RESUME_AD_ID_PLACEHOLDER";

  public static final String ADMOB_BANNER_AD_ID = "ADMOB_BANNER_AD_ID_PLACEHOLDER";

  public static final String ADMOB_INT_AD_ID = "ADMOB_INTERSTITIAL_AD_ID_PLACEHOLDER";

  public static final String ADMOB_NATIVE_AD_ID = "ADMOB_NATIVE_AD_ID_PLACEHOLDER";

  public static final String INT_AD_UNIT_ID = "INT_AD_UNIT_ID_PLACEHOLDER";

  public static final String NATIVE_AD_UNIT_ID = "NATIVE_AD_UNIT_ID_PLACEHOLDER";

  public static final String BANNER_AD_UNIT_ID = "BANNER_AD_UNIT_ID_PLACEHOLDER";

  public static final String APP_OPEN_AD_UNIT_ID = "APP_OPEN_AD_UNIT_ID_PLACEHOLDER";

  public static final String FEEDBACK_EMAIL = "contact@mail.example";

  public static final String APPLICATION_ID = "com.quabebex.phone.clone.data.transfer.file.share";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 96;

  public static final String VERSION_NAME = "3.1.6";
}
