/*
 * Serializable wrapper whose PushBean extends NetBaseBean and carries a Custom object whose class
 * declares no fields.
 */
package com.sohu.module.push.beans;

import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;

public class PushBeans implements Serializable{


    public static class PushBean extends NetBaseBean implements java.io.Serializable{

        public Custom custom;

        public class Custom{
        }


    }





}
