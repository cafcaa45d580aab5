package rallera;

public final class BuildConfig {
  private BuildConfig() {}
  public static final boolean DEBUG = false;
  public static final boolean ANDROID = false;
}
