/*
 * Holds the music library's category tree after Gson has read it by field name. The outer model
 * keeps two lists, one with the first-level classes and one with the classes that carry labels.
 * Each nested bean has only getters. Opening a first-level class and opening a label both take a
 * classid and a classtype.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The music library's categories as the server sends them (read by Gson by field name): the
 * first-level classes shown as icons, and the classes with a second level of labels.
 */
public class MusicLibCategoryModel implements Serializable {

    /**
     * Starts empty, so a missing key leaves an empty list instead of null, since Gson runs the
     * no-argument constructor; an explicit JSON null still sets it to null.
     */
    private List<OneLevelClassBean> one_level_class = new ArrayList<>();
    /**
     * Same rule as the first-level list: empty by default when the answer lacks the key.
     */
    private List<MoreLevelClassBean> more_level_class = new ArrayList<>();

    public List<OneLevelClassBean> getOne_level_class() {
        return one_level_class;
    }

    public List<MoreLevelClassBean> getMore_level_class() {
        return more_level_class;
    }

    /** A first-level class; classtype "1" is an album list, any other an album's content. */
    public static class OneLevelClassBean implements Serializable {
        private String classid;
        /**
         * A string, so the check for an album list compares it with "1" as text.
         */
        private String classtype;
        private String name;
        private String icon;

        public String getClassid() {
            return classid;
        }

        public String getClasstype() {
            return classtype;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** A class with a title, an icon and its labels. */
    public static class MoreLevelClassBean implements Serializable {
        private String name;
        private String icon;
        /**
         * Empty when the class has no "label_list" key in the answer.
         */
        private List<LabelListBean> label_list = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<LabelListBean> getLabel_list() {
            return label_list;
        }

        /** A label opens a class the way a first-level class does. */
        public static class LabelListBean implements Serializable {
            /**
             * A label's classid and classtype have the same meaning as those of a first-level
             * class, so one opening path can serve both.
             */
            private String classid;
            private String classtype;
            private String name;

            public String getClassid() {
                return classid;
            }

            public String getClasstype() {
                return classtype;
            }

            public String getName() {
                return name;
            }
        }
    }
}
