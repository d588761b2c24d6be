/*
 * Holds one image folder's name, path, cover image and image list, with equality decided by path
 * alone, ignoring case.
 */
package com.quanoza.imageselector.bean;

import java.util.List;

public class YancyFolder {
    public String name;//当前文件夹的名字
    public String path;//当前文件夹的路径
    public YancyImage cover;//首页展示的图片
    public List<YancyImage> yancyImages;//当前文件下所有图片的集合

    /**
     * 只是判断了文件夹的路径是否相同。
     */
    @Override
    public boolean equals(Object obj) {
        try {
            YancyFolder other = (YancyFolder) obj;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when the cast failed; Object.equals then compares identity, so a non-folder
        // argument gives false.
        return super.equals(obj);

    }
}
