/*
 * Declares the push-message permission name as a string constant.
 */
package com.example.wyd.school;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.xuexin.wyd.school.permission.JPUSH_MESSAGE";
    } 
}
