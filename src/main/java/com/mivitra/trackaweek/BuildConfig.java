package com.mivitra.trackaweek;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
