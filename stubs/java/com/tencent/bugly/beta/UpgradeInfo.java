// Stands in for Bugly's UpgradeInfo (com.tencent.bugly.beta): an offered upgrade.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String versionName;
    public String newFeature;
    public String apkUrl;
}
