package org.cocos2dx.lib;

class AssetsPathUtil {
    // Maps an asset path to its hashed form: the directory and the file name are each md5-hashed with a prefix,
    // and only .mp3/.mp4 files keep their extension.
    public static String getMd5Path(String path) {
        String result = "";
        if (path == null || path.length() <= 0) {
            return "";
        }
        // The directory part keeps its trailing slash and is hashed with it; with no slash it is
        // empty and only the file name is hashed.
        String sub = path.substring(0, path.lastIndexOf("/") + 1);
        if (sub.length() > 0) {
            result = HashUtil.md5(String.valueOf("e34") + sub) + "/";
        }
        String sub2 = path.substring(path.lastIndexOf("/") + 1);
        int dotIndex = sub2.lastIndexOf(".");
        if (dotIndex != -1) {
            String sub3 = sub2.substring(dotIndex);
            if (sub3.equals(".mp3") || sub3.equals(".mp4")) {
                // The hash covers the full name with its extension, so "a/b.mp3" becomes
                // md5("e34a/") + "/" + md5("e34b.mp3") + ".mp3".
                return String.valueOf(result) + HashUtil.md5(String.valueOf("e34") + sub2) + sub3;
            }
            return String.valueOf(result) + HashUtil.md5(String.valueOf("e34") + sub2);
        }
        return String.valueOf(result) + HashUtil.md5(String.valueOf("e34") + sub2);
    }
}
