package com.example.doctorapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
