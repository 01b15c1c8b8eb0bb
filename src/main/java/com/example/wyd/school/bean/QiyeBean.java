/*
 * A company page: picture entries in lb, text tips and desc, and its open jobs in qz. Nothing here
 * is Serializable, so neither this class nor its nested ones can be put into a Bundle or Intent
 * with putSerializable.
 */
package com.example.wyd.school.bean;

import java.util.List;

/** A company with its pictures and open jobs. */
public class QiyeBean {
    private List<LbBean> lb;
    private List<String> tips;
    private String desc;
    private List<QzBean> qz;

    public List<LbBean> getLb() {
        return lb;
    }

    public List<String> getTips() {
        return tips;
    }

    public String getDesc() {
        return desc;
    }

    public List<QzBean> getQz() {
        return qz;
    }

    public static class LbBean {
        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class QzBean {
        private String id;
        private String eid;
        private String name;
        /**
         * jz is an int, while the neighbouring lang and money are text.
         */
        private int jz;
        private String lang;
        private String money;
        /**
         * Each job carries its own tips list, apart from the company's tips above.
         */
        private List<String> tips;

        public String getId() {
            return id;
        }

        public String getEid() {
            return eid;
        }

        public String getName() {
            return name;
        }

        public int getJz() {
            return jz;
        }

        public String getLang() {
            return lang;
        }

        public String getMoney() {
            return money;
        }

        public List<String> getTips() {
            return tips;
        }
    }
}
