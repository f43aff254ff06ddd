package cc.lorletix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
