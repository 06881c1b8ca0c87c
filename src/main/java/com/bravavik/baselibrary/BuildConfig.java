package com.bravavik.baselibrary;

public final class BuildConfig {
}
