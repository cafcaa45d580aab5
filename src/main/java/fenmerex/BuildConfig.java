package fenmerex;

public final class BuildConfig {
	public final static boolean DEBUG = false;
	public static final boolean ANDROID = false;
	
	private BuildConfig() {
	}
}
