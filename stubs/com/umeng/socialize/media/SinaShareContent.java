// Stand-in for Umeng share's content for one platform.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
