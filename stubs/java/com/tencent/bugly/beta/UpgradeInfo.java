// Stands in for Bugly's UpgradeInfo (com.tencent.bugly.beta): an offered upgrade.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
