package es.ixdevan.tel.gco.EVALCOA;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
