/*
 * An empty class with no fields or methods of its own.
 */
package com.example.wyd.school.bean;

public class ZhuanBean {
}
