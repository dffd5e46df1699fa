package in.quanelio.japamala;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
