/*
 * Data holder filled from the version JSON by field name; versionCode is kept as a string.
 */
package com.galnelia.autils.upgrade;

/**
 * 远程最新版本信息（JSON），needUpgrade与forceUpgrade由Detect填写。
 */
public class LastVersionInfo {
    public String version;
    public String versionCode;
    public boolean needUpgrade;
    public boolean forceUpgrade;
}
