/*
 * Groups response bean classes: InkPassportGidData carries the shared status fields from
 * NetBaseBean plus a data object that holds one gid string.
 */
package com.sohu.library.inkapi.beans.netbean;

import java.io.Serializable;

public class ApiBeans {

    public static class InkPassportGidData extends NetBaseBean implements Serializable {

        private static final long serialVersionUID = 5468335797443850679L;

        public PassportGid data;

        public static class PassportGid implements Serializable{
            public String gid;
        }
    }

}
