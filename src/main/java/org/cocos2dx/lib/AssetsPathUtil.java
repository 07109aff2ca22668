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
        String dir = path.substring(0, path.lastIndexOf("/") + 1);
        if (dir.length() > 0) {
            result = HashUtil.md5("e34" + dir) + "/";
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex != -1) {
            String extension = fileName.substring(dotIndex);
            if (extension.equals(".mp3") || extension.equals(".mp4")) {
                // The hash covers the full name with its extension, so "a/b.mp3" becomes
                // md5("e34a/") + "/" + md5("e34b.mp3") + ".mp3".
                return result + HashUtil.md5("e34" + fileName) + extension;
            }
            return result + HashUtil.md5("e34" + fileName);
        }
        return result + HashUtil.md5("e34" + fileName);
    }
}
