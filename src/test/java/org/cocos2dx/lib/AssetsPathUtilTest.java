/*
 * Checks AssetsPathUtil.getMd5Path on one path with a folder and a kept .mp3 extension, and one
 * with no folder whose .png extension is dropped.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AssetsPathUtilTest {

    @Test
    public void hashesFolderAndNameKeepingOnlyMediaExtensions() {
        // md5("e34a/") + "/" + md5("e34b.mp3") + ".mp3"
        assertEquals("7c93430338b915356723046bbb7228f9/9b64d12f2938e753f5bb3b93580ce7bd.mp3",
                AssetsPathUtil.getMd5Path("a/b.mp3"));
        // md5("e34icon.png"), no folder and no extension
        assertEquals("c5fb84261e041375d0650f8ca8a163a1", AssetsPathUtil.getMd5Path("icon.png"));
    }
}
